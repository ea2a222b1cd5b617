/*
 * Collects a phone number and password and sends them to the login endpoint through the Retrofit
 * service from HttpManager. On success it stores the returned profile in the LoginAccount
 * singleton and in shared preferences, posts a LoginState(true) event on the default EventBus and
 * finishes. A single TextWatcher on both fields keeps the login button dimmed and disabled until
 * the input lengths fit. The header back button closes the screen, and two text links open the
 * forgot-password and register screens. findView must run before initView and setOnClick, which
 * use the views it binds.
 */
package dh.smarttravel.fengchengtravel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import dh.smarttravel.fengchengtravel.R;
import dh.smarttravel.fengchengtravel.base.BaseActivity;
import dh.smarttravel.fengchengtravel.entity.LoginAccount;
import dh.smarttravel.fengchengtravel.entity.LoginState;
import dh.smarttravel.fengchengtravel.entity.RegisterInfo;
import dh.smarttravel.fengchengtravel.http.HttpManager;
import dh.smarttravel.fengchengtravel.utils.AppManager;
import dh.smarttravel.fengchengtravel.utils.GetDate;
import dh.smarttravel.fengchengtravel.utils.GsonUtil;
import dh.smarttravel.fengchengtravel.utils.MySharedPreferences;
import dh.smarttravel.fengchengtravel.utils.ToastUtil;
import dh.smarttravel.fengchengtravel.widgets.LoadToast;

import java.util.HashMap;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Description:登录
 */

public class Login_Activity extends BaseActivity {
    private TextView title;
    private LinearLayout loading;
    private Button btnLogin;
    private EditText editPassword, editUser;
    private String phone, password;
    private TextView txtForgetPassword, txtRegister;
    private LoadToast loadToast;
    private RelativeLayout RelaPassword, rl_display_password;
    ImageView iv_displaypw, ReturnBack;
    /**
     * True means the next click on the eye toggle will reveal the password; each click flips it.
     */
    private boolean isnotShowpw = true;
    private String enterType = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
    }

    @Override
    protected void findView() {
        ReturnBack = (ImageView) findViewById(R.id.Left_img_header);
        title = (TextView) findViewById(R.id.title);
        editUser = (EditText) findViewById(R.id.editUser);
        editPassword = (EditText) findViewById(R.id.editPassword);
        btnLogin = (Button) findViewById(R.id.btnLogin);
        txtRegister = (TextView) findViewById(R.id.txtRegister);
        txtForgetPassword = (TextView) findViewById(R.id.txtForgetPassword);
        RelaPassword = (RelativeLayout) findViewById(R.id.RelaPassword);
        rl_display_password = (RelativeLayout) findViewById(R.id.rl_display_password);
        iv_displaypw = (ImageView) findViewById(R.id.iv_displaypw);
        loading = (LinearLayout) findViewById(R.id.loading);
    }

    @Override
    protected void initView() {
        title.setText("登录");
        ReturnBack.setVisibility(View.VISIBLE);
        enterType = getIntent().getStringExtra("MyDriverCar");
        // The button starts at 0.3 alpha and disabled; only the watcher turns it on.
        btnLogin.setAlpha(0.3f);
        btnLogin.setEnabled(false);
    }

    @Override
    protected void setOnClick() {
        rl_display_password.setOnClickListener(this);
        btnLogin.setOnClickListener(this);
        txtRegister.setOnClickListener(this);
        txtForgetPassword.setOnClickListener(this);
        ReturnBack.setOnClickListener(this);
        editUser.addTextChangedListener(watcher);
        editPassword.addTextChangedListener(watcher);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // One Intent is made per click, and only the two link cases give it a target class.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.rl_display_password:
                // Each click switches between plain and masked text and swaps the eye icon to
                // match.
                if (isnotShowpw) {
                    isnotShowpw = false;
                    iv_displaypw.setBackgroundResource(R.mipmap.displaypw);
                    //显示我们输入的密码
                    editPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    isnotShowpw = true;
                    iv_displaypw.setBackgroundResource(R.mipmap.displaypws);
                    //隐藏我们输入的密码
                    editPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                // Changing the transformation method moves the cursor to the start, so the
                // selection is put back at the end of the text.
                editPassword.setSelection(editPassword.length());
                break;
            case R.id.btnLogin:
                phone = editUser.getText().toString();
                password = editPassword.getText().toString();
                // A second check besides the watcher's length rule; an empty field shows a toast
                // and sends nothing.
                if (phone.equals("") || password.equals("")) {
                    ToastUtil.showSystemToast(Login_Activity.this,"用户名或密码不能为空");
                } else {
                    loading.setVisibility(View.VISIBLE);
                    HashMap<String, String> hashMap = new HashMap<String, String>();
                    hashMap.put("phone", phone);
                    hashMap.put("password", password);
                    // Request fields are phone, password, from_type fixed at "2", and time from
                    // GetDate.getLongTime().
                    hashMap.put("from_type", "2");
                    hashMap.put("time", GetDate.getLongTime());
                    // The call is asynchronous; the loading view shown above is hidden in every
                    // outcome of onResponse and in onFailure.
                    final Call<ResponseBody> call = HttpManager.getInstance().getHttpService().Loginmain(hashMap);
                    // On Android, Retrofit delivers these callbacks on the main thread, so the
                    // views are updated here directly.
                    call.enqueue(new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                            try {
                                // Retrofit gives a null body for non-2xx replies, so this throws
                                // and the catch shows the busy message; so do unparsable JSON and
                                // a missing code or msg key.
                                String Rsp = response.body().string();
                                JSONObject jsonObject = new JSONObject(Rsp);
                                int code = jsonObject.getInt("code");
                                String msg = jsonObject.getString("msg");
                                // Only code 1 counts as success; any other code shows the server's
                                // msg as a toast.
                                if (code == 1) {
                                    // The raw text is parsed a second time, now with Gson, to
                                    // reach the data object that holds the profile fields.
                                    RegisterInfo registerInfo = GsonUtil.getGsonInstance().fromJson(Rsp, RegisterInfo.class);
                                    // The fields are filled before the save and before the
                                    // LoginState post, so listeners of that event read a complete
                                    // account.
                                    LoginAccount loginAccount = LoginAccount.getInstance();
                                    loginAccount.uid = registerInfo.data.getUid();
                                    loginAccount.phone = registerInfo.data.getPhone();
                                    loginAccount.uname = registerInfo.data.getUname();
                                    loginAccount.head_img = registerInfo.data.getHead_img();
                                    loginAccount.phone_client_id = registerInfo.data.getPhone_client_id();
                                    loginAccount.realname = registerInfo.data.getRealname();
                                    loginAccount.role = registerInfo.data.getRole();
                                    //保存个人信息
                                    MySharedPreferences.setData(Login_Activity.this, LoginAccount.sharedPreferences, loginAccount);
                                    LoginAccount.setInstance(loginAccount);
                                    //发送登录成功事件
                                    EventBus.getDefault().post(new LoginState(true));
                                    AppManager.getAppManager().finishActivity(Login_Activity.this);
                                    loading.setVisibility(View.GONE);
                                } else {
                                    loading.setVisibility(View.GONE);
                                    ToastUtil.showSystemToast(Login_Activity.this, msg);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                loading.setVisibility(View.GONE);
                                ToastUtil.showSystemToast(Login_Activity.this, "系统繁忙，请稍后再试");
                            }
                        }

                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                            // A network failure only removes the loading view; no message is
                            // shown, and the button keeps its enabled state for a retry.
                            loading.setVisibility(View.GONE);
                        }
                    });
                }
                break;
            case R.id.Left_img_header:
                AppManager.getAppManager().finishActivity(this);
                break;
            case R.id.txtForgetPassword:
                intent.setClass(this, ForgetPasswordActivity.class);
                startActivity(intent);
                break;
            case R.id.txtRegister:
                intent.setClass(this, Register_Activity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the activity's own reference to the watcher before the base teardown runs.
        watcher = null;
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Shared by editUser and editPassword, so a change in either field rechecks both lengths,
     * whatever text s holds.
     */
    TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            s.toString().toUpperCase();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Enables the button only for exactly 11 characters of user name and a password of 6
            // to 20 characters. For example, 11 and 5 stays disabled, 11 and 6 enables, 11 and 21
            // disables again, and 10 and 8 disables.
            if (editUser.getText().length() == 11 && editPassword.getText().length() > 5 && editPassword.getText().length() < 21) {
                btnLogin.setAlpha(1.0f);
                btnLogin.setEnabled(true);
            } else {
                btnLogin.setAlpha(0.3f);
                btnLogin.setEnabled(false);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
}
