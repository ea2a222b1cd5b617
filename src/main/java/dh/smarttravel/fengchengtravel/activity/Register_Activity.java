/*
 * Runs the phone-number registration screen. The user enters an 11-digit number, asks for an SMS
 * code, and then submits the number, a 6-digit code and a password. One TextWatcher shared by the
 * three input fields keeps the submit button dimmed and disabled until the lengths fit, and
 * onClick checks the trimmed values again before sending. A code request that the server answers
 * with code 1 starts an SmsTimer on the code label, and onDestroy removes that timer's callback. A
 * successful registration saves the returned account to shared preferences and to the LoginAccount
 * singleton, posts a LoginState event on EventBus, and closes this screen and Login_Activity.
 */
package dh.smarttravel.fengchengtravel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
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
import dh.smarttravel.fengchengtravel.entity.RegisterRsp;
import dh.smarttravel.fengchengtravel.http.HttpManager;
import dh.smarttravel.fengchengtravel.utils.AppManager;
import dh.smarttravel.fengchengtravel.utils.GetDate;
import dh.smarttravel.fengchengtravel.utils.GsonUtil;
import dh.smarttravel.fengchengtravel.utils.MySharedPreferences;
import dh.smarttravel.fengchengtravel.utils.ToastUtil;
import dh.smarttravel.fengchengtravel.widgets.LoadToast;
import dh.smarttravel.fengchengtravel.widgets.SmsTimer;

import java.util.HashMap;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Register_Activity extends BaseActivity {
    private ImageView ReturnBack;
    private TextView title, tv_getVerify;
    private Button Confirmregister;
    private EditText editUser, editVerification_code, editPassword;
    private LinearLayout ll_user_agreement;
    private SmsTimer smsTimer;
    private String editPhone;
    /**
     * Starts true and nothing in this class sets it to false, so the agreement branch in onClick
     * passes; tapping the agreement row only opens the agreement page.
     */
    private boolean check_agreement = true;
    /**
     * True means the password is masked. Each tap on rl_display_password flips it and switches the
     * icon and the transformation method with it.
     */
    private boolean isnotShowpw = true;
    private RelativeLayout rl_display_password;
    private ImageView iv_displaypw;
    /**
     * Overlay shown while a registration request is in flight. Every outcome of that request's
     * callbacks hides it again.
     */
    private LinearLayout loading;
    /**
     * Holds the toast for the latest verification-code request, so the callbacks can mark it as
     * success or error.
     */
    private LoadToast loadToast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the layout whose ids findView looks up.
        setContentView(R.layout.activity_register);
    }

    @Override
    protected void findView() {
        ReturnBack = (ImageView) findViewById(R.id.Left_img_header);
        title = (TextView) findViewById(R.id.title);
        tv_getVerify = (TextView) findViewById(R.id.tv_getVerify);
        editUser = (EditText) findViewById(R.id.editUser);
        editVerification_code = (EditText) findViewById(R.id.editVerification_code);
        editPassword = (EditText) findViewById(R.id.editPassword);
        Confirmregister = (Button) findViewById(R.id.btnLogin);
        rl_display_password = (RelativeLayout) findViewById(R.id.rl_display_password);
        ll_user_agreement = (LinearLayout) findViewById(R.id.ll_user_agreement);
        iv_displaypw = (ImageView) findViewById(R.id.iv_displaypw);
        loading = (LinearLayout) findViewById(R.id.loading);
    }

    @Override
    protected void initView() {
        title.setText("注册");
        ReturnBack.setVisibility(View.VISIBLE);
        // Submit starts at 30% alpha and disabled, the same state the watcher uses for incomplete
        // input, so an empty form cannot be sent.
        Confirmregister.setAlpha(0.3f);
        Confirmregister.setEnabled(false);
    }

    @Override
    protected void setOnClick() {
        ReturnBack.setOnClickListener(this);
        tv_getVerify.setOnClickListener(this);
        Confirmregister.setOnClickListener(this);
        rl_display_password.setOnClickListener(this);
        ll_user_agreement.setOnClickListener(this);

        // One watcher serves all three fields, so editing any of them checks all three lengths
        // together.
        editUser.addTextChangedListener(watcher);
        editVerification_code.addTextChangedListener(watcher);
        editPassword.addTextChangedListener(watcher);
    }

    TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            charSequence.toString().toUpperCase();
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // Enables submit only when the phone is exactly 11 characters, the code exactly 6 and
            // the password at least 6. For example, a 5-character password keeps the button off
            // and a sixth character turns it on. These lengths are untrimmed and have no upper
            // limit of 20, while onClick trims the values and checks the 6 to 20 range before
            // sending.
            if (editUser.getText().length() == 11 && editVerification_code.getText().length() == 6 && editPassword.getText().length() > 5) {
                Confirmregister.setAlpha(1);
                Confirmregister.setEnabled(true);
            } else {
                Confirmregister.setAlpha(0.3f);
                Confirmregister.setEnabled(false);
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // smsTimer exists only after a successful code request, so a screen closed before that has
        // no timer to clean up.
        if (smsTimer != null) {
            smsTimer.removeCallback();
        }
    }


    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Read trimmed on every click, before the switch, so both the code request and
        // registration use the field's current value.
        editPhone = editUser.getText().toString().trim();
        switch (view.getId()) {
            case R.id.rl_display_password:
                if (isnotShowpw) {
                    isnotShowpw = false;
                    iv_displaypw.setBackgroundResource(R.mipmap.displaypw);
                    // HideReturnsTransformationMethod shows the password as plain text. The next
                    // line puts the cursor back at the end of the text after the swap.
                    editPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    editPassword.setSelection(editPassword.getText().length());
                } else {
                    isnotShowpw = true;
                    iv_displaypw.setBackgroundResource(R.mipmap.displaypws);
                    editPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    editPassword.setSelection(editPassword.getText().length());
                }
                break;
            case R.id.btnLogin:
                if (check_agreement) {
                    final String Verification_code = editVerification_code.getText().toString().trim();
                    final String password = editPassword.getText().toString().trim();
                    // The checks run in order and the toast names the first field that fails:
                    // phone length, then code length, then a password length outside 6 to 20.
                    if (editPhone.length() != 11) {
                        ToastUtil.showSystemToast(this, "请输入正确的11位手机号");
                    } else if (editPhone.length() == 11 && Verification_code.length() != 6) {
                        ToastUtil.showSystemToast(this, "请输入6位验证码");
                    } else if (editPhone.length() == 11 && Verification_code.length() == 6 && password.length() < 6 || password.length() > 20) {
                        ToastUtil.showSystemToast(this, "请输入6~20位的密码");
                    } else {
                        // The overlay goes up before the asynchronous call, and every branch of
                        // onResponse and onFailure hides it.
                        loading.setVisibility(View.VISIBLE);
                        HashMap<String, String> map = new HashMap<>();
                        map.put("phone", editPhone);  //手机号码
                        map.put("verify_code", Verification_code);        //验证码
                        map.put("password", password);        //密码
                        // The same password is sent as both password and password1, the
                        // confirmation value, because the form has only one password field.
                        map.put("password1", password);        //确认密码
                        map.put("from_type", "2");
                        // A time value from GetDate.getLongTime() goes with each request, as it
                        // also does for the code request.
                        map.put("time", GetDate.getLongTime());
                        HttpManager.getInstance().getHttpService().RegisterInfo(map).enqueue(new Callback<ResponseBody>() {
                            @Override
                            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                try {
                                    // If the body is null, this throws and the catch hides the
                                    // loading view and shows a busy message.
                                    String Rsp = response.body().string();
                                    JSONObject jsonObject = new JSONObject(Rsp);
                                    // code and msg are read with the plain JSON parser. Only a
                                    // code of 1 parses the body a second time into RegisterInfo
                                    // with Gson. A missing key throws and ends in the catch.
                                    int code = jsonObject.getInt("code");
                                    String msg = jsonObject.getString("msg");
                                    if (code == 1) {
                                        RegisterInfo registerInfo = GsonUtil.getGsonInstance().fromJson(Rsp, RegisterInfo.class);
                                        LoginAccount loginAccount = new LoginAccount();
                                        // Copies seven fields of registerInfo.data into a new
                                        // LoginAccount.
                                        loginAccount.uid = registerInfo.data.getUid();
                                        loginAccount.phone = registerInfo.data.getPhone();
                                        loginAccount.uname = registerInfo.data.getUname();
                                        loginAccount.head_img = registerInfo.data.getHead_img();
                                        loginAccount.phone_client_id = registerInfo.data.getPhone_client_id();
                                        loginAccount.realname = registerInfo.data.getRealname();
                                        loginAccount.role = registerInfo.data.getRole();
                                        // The account is saved to preferences and then set as the
                                        // in-memory instance, so both match before the
                                        // LoginState(true) event reaches subscribers.
                                        MySharedPreferences.setData(Register_Activity.this, LoginAccount.sharedPreferences, loginAccount);
                                        LoginAccount.setInstance(loginAccount);
                                        EventBus.getDefault().post(new LoginState(true));
                                        // Finishes this screen and also asks AppManager to finish
                                        // Login_Activity, so neither form stays open after
                                        // registering.
                                        AppManager.getAppManager().finishActivity(Register_Activity.this);
                                        AppManager.getAppManager().finishActivity(Login_Activity.class);
                                        loading.setVisibility(View.GONE);
                                        ToastUtil.showSystemToast(Register_Activity.this, msg);
                                    } else {
                                        ToastUtil.showSystemToast(Register_Activity.this, msg);
                                        loading.setVisibility(View.GONE);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    loading.setVisibility(View.GONE);
                                    ToastUtil.showSystemToast(Register_Activity.this, "系统繁忙，请稍后再试");
                                }
                            }

                            @Override
                            public void onFailure(Call<ResponseBody> call, Throwable t) {
                                // A network failure only hides the overlay and logs the message.
                                // No toast is shown.
                                loading.setVisibility(View.GONE);
                                Log.d("onFailure", t.getMessage());
                            }
                        });
                    }
                } else {
                    ToastUtil.showSystemToast(this, "请同意用户协议再注册");
                }
                break;
            case R.id.Left_img_header:
                AppManager.getAppManager().finishActivity(this);
                break;
            case R.id.tv_getVerify:
                // Besides being 11 characters long, the number must start with "1". For example,
                // an 11-digit number that begins with 2 gets the toast and no request is made.
                if (editPhone.length() == 11 && editPhone.startsWith("1")) {
                    loadToast = new LoadToast(this).setText("正在请求验证码...").setTranslationY(150).show();
                    HashMap<String, String> map = new HashMap<>();
                    map.put("phone", editPhone);  //手机号码
                    map.put("time", GetDate.getLongTime());
                    HttpManager.getInstance().getHttpService().SendVerifyCode(map).enqueue(new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                            try {
                                // Gson parses the whole body into RegisterRsp. A null body or bad
                                // JSON ends in the catch, which marks the toast as an error with
                                // no message.
                                RegisterRsp registerRsp = GsonUtil.getGsonInstance().fromJson(response.body().string(), RegisterRsp.class);
                                if (registerRsp.code == 1) {
                                    loadToast.success();
                                    // Each success creates a new SmsTimer bound to tv_getVerify.
                                    // The field keeps only the latest one, and that is the one
                                    // onDestroy cleans up.
                                    smsTimer = new SmsTimer(Register_Activity.this, tv_getVerify);
                                    smsTimer.startTime();
                                } else {
                                    loadToast.error();
                                    ToastUtil.showSystemToast(Register_Activity.this, registerRsp.msg);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                loadToast.error();
                            }
                        }

                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                            loadToast.error();
                        }
                    });
                } else {
                    ToastUtil.showSystemToast(this, "请输入正确的11位手机号");
                }
                break;
            case R.id.ll_user_agreement:
                // Opens the agreement page. check_agreement is not changed here.
                Intent intent = new Intent(this, UserAgreementActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
