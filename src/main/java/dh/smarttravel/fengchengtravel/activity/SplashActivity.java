/*
 * Shows a four-page guide the first time the app runs, with one SplashFragment per page. The enter
 * button appears only on the last page. Tapping it records that the guide has been seen, opens
 * MainActivity and closes the guide.
 */
package dh.smarttravel.fengchengtravel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import dh.smarttravel.fengchengtravel.R;
import dh.smarttravel.fengchengtravel.base.BaseActivity;
import dh.smarttravel.fengchengtravel.config.NewConfig;
import dh.smarttravel.fengchengtravel.fragment.SplashFragment;
import dh.smarttravel.fengchengtravel.utils.AppManager;

/**
 * 描述：首次启动的引导页，四页 SplashFragment，最后一页进入首页
 */
public class SplashActivity extends BaseActivity {
    private ViewPager splash_pager;
    private TextView tv_enter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
    }

    @Override
    protected void findView() {
        splash_pager = (ViewPager) findViewById(R.id.splash_pager);
        tv_enter = (TextView) findViewById(R.id.tv_enter);
    }

    @Override
    protected void initView() {
        splash_pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // FragmentPagerAdapter calls getItem only when it holds no fragment for that
                // position, so each page is built once with its index.
                return SplashFragment.newInstance(position);
            }

            @Override
            public int getCount() {
                // Must agree with the position == 3 check below, which is the last index of these
                // 4 pages.
                return 4;
            }
        });
        // The enter button shows on the last page only.
        splash_pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // onPageSelected fires only after the page changes, so before any swipe the
                // button's visibility comes from the layout.
                tv_enter.setVisibility(position == 3 ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    protected void setOnClick() {
        tv_enter.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tv_enter) {
            // Start_Activity shows this guide while "isFrist" is empty; storing it ends the first run.
            new NewConfig(this).setConfing("isFrist", String.valueOf(false));
            startActivity(new Intent(this, MainActivity.class));
            // Finishing the guide takes it off the back stack, so Back in MainActivity does not
            // return here.
            AppManager.getAppManager().finishActivity(this);
        }
    }
}
