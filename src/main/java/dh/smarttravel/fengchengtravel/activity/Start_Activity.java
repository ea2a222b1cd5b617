/*
 * Shows a launch image fading in, then opens SplashActivity on a first launch or MainActivity
 * otherwise, and closes itself. onCreate registers with AppManager and runs findView, initView and
 * setOnClick in that order. initView reads the first-run flag from NewConfig and starts the
 * animation, and the animation's end listener uses isFrist to choose the next screen.
 */
package dh.smarttravel.fengchengtravel.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import dh.smarttravel.fengchengtravel.R;
import dh.smarttravel.fengchengtravel.config.NewConfig;
import dh.smarttravel.fengchengtravel.utils.AppManager;

/**
 * 描述：启动页
 */

public class Start_Activity extends Activity {
    private RelativeLayout rl_start_activity;
    private ImageView iv_start_pic;
    /**
     * Set in initView before the animation starts and read when it ends.
     */
    private boolean isFrist = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.start_activity);
        AppManager.getAppManager().addActivity(this);
        findView();
        initView();
        setOnClick();

    }

    protected void findView() {
        rl_start_activity = (RelativeLayout) findViewById(R.id.rl_start_activity);
        iv_start_pic = (ImageView) findViewById(R.id.iv_start_pic);
    }

    protected void initView() {
        //沉浸模式，隐藏导航栏
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Immersive mode with the navigation bar hidden, so the bar stays away until the user
        // swipes from the edge.
        params.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE |
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        window.setAttributes(params);
        NewConfig newConfig = new NewConfig(this);
        // An empty result, which is the default when the key is unset, counts as a first launch.
        String isfrist = newConfig.getConfing("isFrist", "");
        iv_start_pic.setBackgroundResource(R.mipmap.start_page);
        if (isfrist.equals("")) {
            isFrist = true;
            // On a first launch "remindLimit" is stored as the string "true".
            newConfig.setConfing("remindLimit",String.valueOf(true));
        } else {
            isFrist = false;
        }


        animView();
    }

    private void animView() {
        //设置动画的透明度变化
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.2F, 1.0F);
        alphaAnimation.setDuration(2500);
        rl_start_activity.startAnimation(alphaAnimation);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Intent intent = new Intent();
                if (isFrist) {
                    intent.setClass(Start_Activity.this, SplashActivity.class);
                    startActivity(intent);
                } else {
                    intent.setClass(Start_Activity.this, MainActivity.class);
                    startActivity(intent);
                }
                // Done after the next screen has been started, so this one closes once it is no
                // longer needed.
                AppManager.getAppManager().finishActivity(Start_Activity.this);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    protected void setOnClick() {

    }

}
