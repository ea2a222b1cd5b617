/*
 * Builds the settings screen: a restriction switch saved through Config, rows that open other
 * screens, and bottom popups for sharing, cache clearing, logout and updates. One onClick handles
 * both the screen's rows and the buttons inside the popups, because BottomPopWindow and
 * ReductionPopupWindow are given this activity as their listener. The cache and logout rows share
 * one lazily created BottomPopWindow, which is switched into the right mode just before each show.
 * CheckVersionUpdate fills Download_url and builds the update popup, and that popup's confirm
 * button later reads the field in onClick. The share SDK is released in onDestroy and passed
 * activity results in onActivityResult.
 */
package dh.smarttravel.fengchengtravel.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.kyleduo.switchbutton.SwitchButton;
import com.umeng.socialize.UMShareAPI;

import dh.smarttravel.fengchengtravel.R;
import dh.smarttravel.fengchengtravel.base.BaseActivity;
import dh.smarttravel.fengchengtravel.config.Config;
import dh.smarttravel.fengchengtravel.entity.CheckNewVersion;
import dh.smarttravel.fengchengtravel.entity.LoginAccount;
import dh.smarttravel.fengchengtravel.entity.LoginState;
import dh.smarttravel.fengchengtravel.http.HttpManager;
import dh.smarttravel.fengchengtravel.utils.AppManager;
import dh.smarttravel.fengchengtravel.utils.GetLoginUid;
import dh.smarttravel.fengchengtravel.utils.GsonUtil;
import dh.smarttravel.fengchengtravel.utils.MySharedPreferences;
import dh.smarttravel.fengchengtravel.utils.ToastUtil;
import dh.smarttravel.fengchengtravel.widgets.BottomPopWindow;
import dh.smarttravel.fengchengtravel.widgets.BottomSharePopWindow;
import dh.smarttravel.fengchengtravel.widgets.ReductionPopupWindow;

import java.util.HashMap;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 *描述：设置中心
 */

public class SettingActivity extends BaseActivity implements View.OnClickListener{

    private ImageView Left_img_header,Right_img_header;
    private TextView Title;
    private BottomSharePopWindow bottomSharePopWindow;
    private RelativeLayout rl_out_login,rl_about_us,rl_advice_report,rl_forget_password,rl_clear_cache,rl_check_version,rl_share_friends;
    /**
     * Created on the first cache or logout tap and reused after that; the tv_clean_cache and
     * tv_outlogin branches dereference it, so they rely on one of those taps having happened
     * first.
     */
    private BottomPopWindow bottomPopWindow;
    /**
     * Stays empty until a version check reports an update; the tv_confirm branch opens whatever it
     * holds.
     */
    public  String Download_url = "";
    /**
     * Rebuilt on every update check that finds a new version; only the tv_confirm branch dismisses
     * it.
     */
    private ReductionPopupWindow reductionPopupWindow;
    private Config config;
    private SwitchButton switchButton;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
    }

    @Override
    protected void findView() {
        Left_img_header = (ImageView) findViewById(R.id.Left_img_header);
        Title = (TextView) findViewById(R.id.title);
        rl_out_login = (RelativeLayout) findViewById(R.id.rl_out_login);
        rl_forget_password = (RelativeLayout) findViewById(R.id.rl_forget_password);
        rl_advice_report = (RelativeLayout) findViewById(R.id.rl_advice_report);
        rl_about_us = (RelativeLayout) findViewById(R.id.rl_about_us);
        rl_clear_cache = (RelativeLayout) findViewById(R.id.rl_clear_cache);
        rl_check_version = (RelativeLayout) findViewById(R.id.rl_check_version);
        rl_share_friends = (RelativeLayout) findViewById(R.id.rl_share_friends);
        switchButton = (SwitchButton)findViewById(R.id.intercalate_restrictions_switchbutton);
    }

    @Override
    protected void initView() {
        config = new Config(this);
        Left_img_header.setVisibility(View.VISIBLE);
        switchButton.setThumbColorRes(R.color.custom_thumb_color);
        switchButton.setBackColorRes(R.color.custom_back_color);
        // Reads the saved "limitLine" flag, defaulting to false when nothing has been stored yet,
        // so the switch shows the last choice.
        boolean isLimitLine = (boolean)Config.getSetting(SettingActivity.this,"limitLine",false);
        switchButton.setChecked(isLimitLine);
        switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each toggle is written straight back under the same key, so the choice survives
                // leaving the screen.
                Config.putSetting(SettingActivity.this,"limitLine",isChecked);
                switchButton.setChecked(isChecked);
            }
        });
        // With an empty uid the logout and change-password rows are hidden, so their branches in
        // onClick can't be reached from this screen.
        if(GetLoginUid.getUid(this).equals("")){
            rl_out_login.setVisibility(View.GONE);
            rl_forget_password.setVisibility(View.GONE);
        }
        Title.setText("设置");
    }

    @Override
    protected void setOnClick() {
        Left_img_header.setOnClickListener(this);
        rl_out_login.setOnClickListener(this);
        rl_forget_password.setOnClickListener(this);
        rl_advice_report.setOnClickListener(this);
        rl_about_us.setOnClickListener(this);
        rl_clear_cache.setOnClickListener(this);
        rl_check_version.setOnClickListener(this);
        rl_share_friends.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // One Intent serves whichever branch starts a screen; the other branches ignore it.
        Intent intent = new Intent();
        switch (view.getId()){
            case R.id.Left_img_header:
                //退出设置中心
                AppManager.getAppManager().finishActivity(SettingActivity.this);
                break;
            case R.id.rl_forget_password:
                //修改密码
                intent.setClass(SettingActivity.this,ChangePasswordActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_share_friends:
                //分享到朋友
                bottomSharePopWindow = new BottomSharePopWindow(SettingActivity.this);
                bottomSharePopWindow.setSoftInputMode(WindowManager.LayoutParams.
                        SOFT_INPUT_ADJUST_RESIZE);
                //显示窗口
                bottomSharePopWindow.showAtLocation(findViewById(R.id.main_content),
                        Gravity.CLIP_VERTICAL|Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.rl_advice_report:
                //意见反馈
                intent.setClass(SettingActivity.this,UserFeedbackActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_check_version:
                //检测版本更新
                CheckVersionUpdate();
                break;
            case R.id.rl_clear_cache:
                //清除缓存
                if(bottomPopWindow == null){
                    bottomPopWindow = new BottomPopWindow(SettingActivity.this);
                }
                // CleanCache() is called on every show, which puts the shared popup back into
                // cache mode even if it last showed the logout prompt.
                bottomPopWindow.CleanCache();
                bottomPopWindow.setClickListener(this);
                bottomPopWindow.setSoftInputMode(WindowManager.LayoutParams.
                        SOFT_INPUT_ADJUST_RESIZE);
                //显示窗口
                bottomPopWindow.showAtLocation(findViewById(R.id.main_content),
                        Gravity.CLIP_VERTICAL|Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.rl_about_us:
                //关于我们
                intent.setClass(SettingActivity.this,AboutUsActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_out_login:
                //退出登录
                if(bottomPopWindow == null){
                    bottomPopWindow = new BottomPopWindow(SettingActivity.this);
                }
                // The same shared popup is switched with OutoLogin(); setClickListener(this) sends
                // its tv_outlogin button back into this method.
                bottomPopWindow.OutoLogin();
                bottomPopWindow.setClickListener(this);
                bottomPopWindow.setSoftInputMode(WindowManager.LayoutParams.
                        SOFT_INPUT_ADJUST_RESIZE);
                //显示窗口
                bottomPopWindow.showAtLocation(findViewById(R.id.main_content),
                        Gravity.CLIP_VERTICAL|Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            // Reached from the popup, not from the screen. Glide's memory cache is cleared on the
            // main thread, but clearDiskCache runs on a new thread because Glide forbids calling
            // it on the main thread; the toast therefore appears before the disk clear finishes.
            case R.id.tv_clean_cache:
                //执行清理
                bottomPopWindow.dismiss();
                Glide.get(this).clearMemory();
                ToastUtil.showSystemToast("已清理");
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Glide.get(getApplicationContext()).clearDiskCache();
                    }
                }).start();
                break;
            case R.id.tv_outlogin:
                //执行退出登录
                MySharedPreferences.setData(SettingActivity.this,
                        LoginAccount.sharedPreferences,"");
                LoginAccount.setInstance(null);
                EventBus.getDefault().post(new LoginState(false));
                bottomPopWindow.dismiss();
                AppManager.getAppManager().finishActivity(SettingActivity.this);
                break;
            // Reached from the update popup's confirm button; ACTION_VIEW hands Download_url to
            // whatever app the system picks for that link.
            case R.id.tv_confirm:
                reductionPopupWindow.dismiss();
                Intent intentURL = new Intent(Intent.ACTION_VIEW);
                intentURL.setData(Uri.parse(Download_url));
                startActivity(intentURL);
                break;
        }
    }
    /**
     * 检测版本更新
     **/
    private void CheckVersionUpdate(){
        // The installed version name is sent under the "version_code" key.
        HashMap<String,String> map = new HashMap<>();
        map.put("version_code", AppManager.getVerName(this));
        Call<ResponseBody> call = HttpManager.getInstance().getHttpService().CheckAndroidNew(map);
        // Runs asynchronously; Retrofit on Android delivers these callbacks on the main thread,
        // which the popup and toasts below depend on.
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // Any failure here, such as a null body, bad JSON or a missing field, lands in
                    // the catch below, which shows a busy message.
                    String Rsp = response.body().string();
                    JSONObject jsonObject = new JSONObject(Rsp);
                    // A code of 1 means a newer version exists. In that case the same text is
                    // parsed again with Gson into CheckNewVersion to read the link and release
                    // notes. Any other code is shown as already up to date.
                    if(jsonObject.getInt("code") == 1){
                        CheckNewVersion checkNewVersion = GsonUtil.getGsonInstance().
                                fromJson(Rsp,CheckNewVersion.class);
                        //执行版本更新
                        Download_url = checkNewVersion.data.download_url;
                        reductionPopupWindow = new ReductionPopupWindow(SettingActivity.this);
                        reductionPopupWindow.SetText(checkNewVersion.data.remark);
                        reductionPopupWindow.setBackground(R.mipmap.popup_update);
                        reductionPopupWindow.setConfirmText("立即升级");
                        reductionPopupWindow.setTitleText("发现全新版本");
                        reductionPopupWindow.setConfirm(SettingActivity.this);
                        //显示窗口
                        reductionPopupWindow.showAtLocation(findViewById(R.id.main_content),
                                Gravity.CLIP_VERTICAL|Gravity.CENTER_HORIZONTAL, 0, 0);
                    }else {
                        ToastUtil.showSystemToast("当前已是最新版本");
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    ToastUtil.showSystemToast("系统繁忙，请稍后再试");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                ToastUtil.showSystemToast("网络异常，请检查网络后再试");
            }
        });
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the share SDK's resources held for this activity.
        UMShareAPI.get(SettingActivity.this).release();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes results on to the share SDK so it can finish share flows started from the share
        // popup.
        UMShareAPI.get(SettingActivity.this).onActivityResult(requestCode, resultCode, data);
    }
}
