/*
 * Lets a signed-in user change their password through three masked fields, each with a row that
 * switches its text between plain and masked. A submit button stays dimmed and disabled until
 * every field holds at least six characters. findView looks up the views, then initView configures
 * them and attaches one shared TextWatcher, and setOnClick routes taps to onClick; initView and
 * setOnClick dereference the fields findView assigns, so findView must run first. Submitting posts
 * uid, the old password, the new password twice, a time value and a sign through HttpManager. A
 * response with code 1 sends the user to Login_Activity and closes this screen.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import dh.smarttravel.fengchengtravel.R;
import dh.smarttravel.fengchengtravel.base.BaseActivity;
import dh.smarttravel.fengchengtravel.entity.LoginAccount;
import dh.smarttravel.fengchengtravel.http.CreateSign;
import dh.smarttravel.fengchengtravel.http.HttpManager;
import dh.smarttravel.fengchengtravel.utils.AppManager;
import dh.smarttravel.fengchengtravel.utils.GetDate;
import dh.smarttravel.fengchengtravel.utils.ToastUtil;
import dh.smarttravel.fengchengtravel.widgets.ClearEditText;

import java.util.HashMap;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 更改密码
 */
public class ChangePasswordActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout loading;
    private ImageView Left_img_header;   //返回
    private TextView Title;//标题栏
    private Button btnLogin;  //提交
    private ClearEditText edit_old_password;//用户原密码
    private ClearEditText edit_new_password;//新密码
    private ClearEditText editPassword;//确认新密码
    /**
     * Each flag is true while its field is masked, which is the state the fields start in. onClick
     * flips the flag together with the icon and the transformation method, so the three stay in
     * step.
     */
    private boolean isnotShowOldpw = true;
    private boolean isnotShowNewpw = true;
    private boolean isnotShowNewSec = true;
    private ImageView iv_displaypw_old, iv_displaypw_new, iv_displaypw;
    private RelativeLayout rl_display_password_old, rl_display_password, rl_display_password_new;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
    }

    private ImageView Right_img_header;

    @Override
    protected void findView() {
        Left_img_header = (ImageView) findViewById(R.id.Left_img_header);
        iv_displaypw_old = (ImageView) findViewById(R.id.iv_displaypw_old);
        iv_displaypw_new = (ImageView) findViewById(R.id.iv_displaypw_new);
        iv_displaypw = (ImageView) findViewById(R.id.iv_displaypw);
        Title = (TextView) findViewById(R.id.title);
        btnLogin = (Button) findViewById(R.id.btnLogin);
        edit_old_password = (ClearEditText) findViewById(R.id.edit_old_password);
        edit_new_password = (ClearEditText) findViewById(R.id.edit_new_password);
        editPassword = (ClearEditText) findViewById(R.id.editPassword);
        loading = (LinearLayout) findViewById(R.id.loading);
        rl_display_password_old = (RelativeLayout) findViewById(R.id.rl_display_password_old);
        rl_display_password = (RelativeLayout) findViewById(R.id.rl_display_password);
        rl_display_password_new = (RelativeLayout) findViewById(R.id.rl_display_password_new);
    }
    @Override
    protected void initView() {
        Left_img_header.setVisibility(View.VISIBLE);
        Title.setText("修改密码");
        // Starts at 0.3 alpha and disabled because all fields start empty; the watcher restores
        // alpha 1 and enables the button once the length rule is met.
        btnLogin.setAlpha((float) 0.3);
        btnLogin.setEnabled(false);

        // One watcher is attached to all three fields, so an edit in any field re-checks the
        // lengths of all three.
        edit_old_password.addTextChangedListener(watcher);
        edit_new_password.addTextChangedListener(watcher);
        editPassword.addTextChangedListener(watcher);
    }

    @Override
    protected void setOnClick() {
        Left_img_header.setOnClickListener(this);
        rl_display_password_old.setOnClickListener(this);
        rl_display_password.setOnClickListener(this);
        rl_display_password_new.setOnClickListener(this);
        btnLogin.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Each display row toggles only its own field. The first tap reveals the text with
        // HideReturnsTransformationMethod and swaps the icon to displaypw; the next tap masks it
        // again with PasswordTransformationMethod and the displaypws icon.
        switch (view.getId()) {
            case R.id.rl_display_password_old:
                if (isnotShowOldpw) {
                    isnotShowOldpw = false;
                    iv_displaypw_old.setBackgroundResource(R.mipmap.displaypw);
                    edit_old_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    // After the transformation is swapped, the cursor is put back at the end of
                    // the text so further typing appends.
                    edit_old_password.setSelection(edit_old_password.length());
                } else {
                    isnotShowOldpw = true;
                    iv_displaypw_old.setBackgroundResource(R.mipmap.displaypws);
                    edit_old_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    edit_old_password.setSelection(edit_old_password.length());
                }

                break;
            case R.id.rl_display_password_new:
                if (isnotShowNewpw) {
                    isnotShowNewpw = false;
                    iv_displaypw_new.setBackgroundResource(R.mipmap.displaypw);
                    edit_new_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    edit_new_password.setSelection(edit_new_password.length());
                } else {
                    isnotShowNewpw = true;
                    iv_displaypw_new.setBackgroundResource(R.mipmap.displaypws);
                    edit_new_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    edit_new_password.setSelection(edit_new_password.length());
                }
                break;
            case R.id.rl_display_password:
                if (isnotShowNewSec) {
                    isnotShowNewSec = false;
                    iv_displaypw.setBackgroundResource(R.mipmap.displaypw);
                    editPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    editPassword.setSelection(editPassword.length());
                } else {
                    isnotShowNewSec = true;
                    iv_displaypw.setBackgroundResource(R.mipmap.displaypws);
                    editPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    editPassword.setSelection(editPassword.length());
                }
                break;
            case R.id.btnLogin:
                // The spinner is shown before the request is queued and is hidden again in both
                // onResponse and onFailure.
                loading.setVisibility(View.VISIBLE);
                HashMap<String, String> map = new HashMap<>();
                map.put("uid", LoginAccount.getInstance().uid);
                map.put("old_password", edit_old_password.getText().toString());
                map.put("password", edit_new_password.getText().toString());
                map.put("password1", editPassword.getText().toString());
                map.put("time", GetDate.getLongTime());
                // The sign is computed last, from the map once uid, the three passwords and time
                // are in it, and is then stored under its own key.
                map.put("sign", CreateSign.GetSign(map));
                HttpManager.getInstance()
                        .getHttpService()
                        .ChangePassword(map)
                        .enqueue(new Callback<ResponseBody>() {
                            @Override
                            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                // If the body is null or is not JSON with an int code and a string
                                // msg, the spinner is already hidden and the catch shows a busy
                                // message.
                                try {
                                    loading.setVisibility(View.GONE);
                                    String Rsp = response.body().string();
                                    JSONObject jsonObject = new JSONObject(Rsp);
                                    int code = jsonObject.getInt("code");
                                    String msg = jsonObject.getString("msg");
                                    // Code 1 is the only success: the user is sent to
                                    // Login_Activity, this screen is finished, and the server's
                                    // msg is shown. Any other code only shows msg and leaves the
                                    // fields as typed.
                                    if (code == 1) {
                                        Intent intent = new Intent(ChangePasswordActivity.this, Login_Activity.class);
                                        startActivity(intent);
                                        AppManager.getAppManager().finishActivity(ChangePasswordActivity.this);
                                        ToastUtil.showSystemToast(ChangePasswordActivity.this, msg);
                                    } else {
                                        ToastUtil.showSystemToast(ChangePasswordActivity.this, msg);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    ToastUtil.showSystemToast(ChangePasswordActivity.this, "系统繁忙，请稍后再试");
                                }
                            }
                            @Override
                            public void onFailure(Call<ResponseBody> call, Throwable t) {
                                // A transport failure only hides the spinner. No message is shown
                                // and the button stays enabled, so the user can tap again.
                                loading.setVisibility(View.GONE);
                            }
                        });
                break;
            case R.id.Left_img_header:
                // The header back arrow finishes this screen through AppManager without sending
                // anything.
                AppManager.getAppManager().finishActivity(this);
                break;
        }
    }

    /**
     * Created by a field initializer, so it already exists when initView attaches it to the
     * fields.
     */
    TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            s.toString().toUpperCase();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Six characters is the minimum for every field. For example, old 6, new 5 and confirm
            // 8 keeps the button disabled until the new field reaches 6. onTextChanged runs after
            // the edit is applied, so the lengths read here include it.
            if (edit_old_password.getText().length() >= 6 && edit_new_password.getText().length() >= 6 && editPassword.getText().length() >= 6) {
                btnLogin.setAlpha(1);
                btnLogin.setEnabled(true);
            } else {
                btnLogin.setAlpha((float) 0.3);
                btnLogin.setEnabled(false);
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    };

}
