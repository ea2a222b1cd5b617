/*
 * Lets the user enter a real name and a driver licence number and sends them to the server. A text
 * watcher enables the submit button only when both fields look valid. A signed request goes to
 * resetBindDriverCard when the intent carried existing licence data, and to BindDriverCard
 * otherwise. On a reply with code 1, the data returned by the server is opened in
 * MyDriverLicenseActivity. Every outcome restores the button and hides the loading view.
 */
package dh.smarttravel.fengchengtravel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import dh.smarttravel.fengchengtravel.R;
import dh.smarttravel.fengchengtravel.base.BaseActivity;
import dh.smarttravel.fengchengtravel.entity.LoginAccount;
import dh.smarttravel.fengchengtravel.entity.UserDriverInfoRsp;
import dh.smarttravel.fengchengtravel.http.CreateSign;
import dh.smarttravel.fengchengtravel.http.HttpManager;
import dh.smarttravel.fengchengtravel.utils.AllCapTransformationMethod;
import dh.smarttravel.fengchengtravel.utils.AppManager;
import dh.smarttravel.fengchengtravel.utils.GetDate;
import dh.smarttravel.fengchengtravel.utils.GsonUtil;
import dh.smarttravel.fengchengtravel.utils.ToastUtil;
import dh.smarttravel.fengchengtravel.widgets.ClearEditText;

import java.util.HashMap;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BindMyDriverLicenseActivity extends BaseActivity implements View.OnClickListener {
    private ImageView Left_img_header;
    private TextView Title;
    private ClearEditText editUser, editlicense_number;
    private Button BindDriver;
    /**
     * Non-null when the screen was opened with an existing binding; this decides both the
     * pre-filled text and which endpoint the submit uses.
     */
    UserDriverInfoRsp.DataEntity userInfo;
    private LinearLayout loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_mydriver_license);
    }

    @Override
    protected void findView() {
        Left_img_header = (ImageView) findViewById(R.id.Left_img_header);
        Title = (TextView) findViewById(R.id.title);
        BindDriver = (Button) findViewById(R.id.BindDriver);
        editUser = (ClearEditText) findViewById(R.id.editUser);
        editlicense_number = (ClearEditText) findViewById(R.id.editlicense_number);
        loading = (LinearLayout) findViewById(R.id.loading);
    }

    @Override
    protected void initView() {
        // Reads the "UserDriverInfo" extra, the same key this screen uses when it starts
        // MyDriverLicenseActivity.
        userInfo = (UserDriverInfoRsp.DataEntity) getIntent().getSerializableExtra("UserDriverInfo");
        Left_img_header.setVisibility(View.VISIBLE);
        Title.setText("我的驾驶证");
        if (userInfo != null) {
            editUser.setText(userInfo.real_name);
            editlicense_number.setText(userInfo.driver_number);
        }
        // Starts disabled even when the fields are pre-filled; only a text change runs the watcher
        // that can enable it.
        BindDriver.setAlpha(0.3f);
        BindDriver.setEnabled(false);
        // Both fields display in capitals, but the stored text keeps the case the user typed, so
        // the licence number is upper-cased again before sending.
        editUser.setTransformationMethod(new AllCapTransformationMethod(true));
        editlicense_number.setTransformationMethod(new AllCapTransformationMethod(true));
    }

    @Override
    protected void setOnClick() {
        Left_img_header.setOnClickListener(this);
        BindDriver.setOnClickListener(this);
        editUser.addTextChangedListener(watcher);
        editlicense_number.addTextChangedListener(watcher);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.Left_img_header:
                AppManager.getAppManager().finishActivity(this);
                break;
            case R.id.BindDriver:
                // Guards against empty fields; the stricter length rule lives in the watcher.
                if (TextUtils.isEmpty(editUser.getText()) || TextUtils.isEmpty(editlicense_number.getText())) {
                    ToastUtil.showSystemToast(this, "请输入完整的用户信息");
                } else {
                    // Disabling the button while the request runs prevents duplicate submissions;
                    // every callback path below turns it back on.
                    BindDriver.setAlpha(0.3f);
                    BindDriver.setEnabled(false);
                    loading.setVisibility(View.VISIBLE);
                    HashMap<String, String> map = new HashMap<>();
                    map.put("uid", LoginAccount.getInstance().uid);
                    map.put("real_name", editUser.getText().toString().trim());
                    // Example: "abc123" typed with lower-case letters is sent as "ABC123",
                    // matching what the field showed.
                    map.put("driver_number", editlicense_number.getText().toString().trim().toUpperCase());
                    map.put("time", GetDate.getLongTime());
                    // Added last, so the signature is computed over uid, real_name, driver_number
                    // and time; a field put after this line would be sent but not signed.
                    map.put("sign", CreateSign.GetSign(map));
                    if (userInfo != null) {
                        // Editing an existing binding goes to the reset endpoint with the same
                        // signed parameters.
                        HttpManager.getInstance().getHttpService().resetBindDriverCard(map).enqueue(new Callback<ResponseBody>() {
                            @Override
                            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                try {
                                    // For a non-2xx reply Retrofit gives a null body, so this
                                    // throws and the catch below shows the busy message.
                                    String Rsp = response.body().string();
                                    JSONObject jsonObject = new JSONObject(Rsp);
                                    int code = jsonObject.getInt("code");
                                    String msg = jsonObject.getString("msg");
                                    // The server marks success with code 1; any other code shows
                                    // the server's msg. A missing code or msg key throws a
                                    // JSONException into the catch.
                                    if (code == 1) {
                                        UserDriverInfoRsp reportRsp = GsonUtil.getGsonInstance().fromJson(Rsp, UserDriverInfoRsp.class);
                                        // Closes this screen and asks AppManager to finish
                                        // MyDriverLicenseActivity, then starts a new
                                        // MyDriverLicenseActivity carrying the data the server
                                        // returned.
                                        AppManager.getAppManager().finishActivity(BindMyDriverLicenseActivity.this);
                                        AppManager.getAppManager().finishActivity(MyDriverLicenseActivity.class);
                                        Intent intent = new Intent(BindMyDriverLicenseActivity.this, MyDriverLicenseActivity.class);
                                        intent.putExtra("UserDriverInfo", reportRsp.data);
                                        startActivity(intent);
                                    } else {
                                        ToastUtil.showSystemToast(BindMyDriverLicenseActivity.this, msg);
                                    }
                                    // Restores the button for both the success and the error-code
                                    // branches.
                                    BindDriver.setAlpha(1.0f);
                                    BindDriver.setEnabled(true);
                                    loading.setVisibility(View.GONE);
                                } catch (Exception e) {
                                    // Covers a null body, JSON that fails to parse, and Gson
                                    // mapping errors; the UI is restored the same way as on a
                                    // normal reply.
                                    e.printStackTrace();
                                    ToastUtil.showSystemToast(BindMyDriverLicenseActivity.this, "系统繁忙，请稍后再试");
                                    BindDriver.setAlpha(1.0f);
                                    BindDriver.setEnabled(true);
                                    loading.setVisibility(View.GONE);
                                }
                            }

                            @Override
                            public void onFailure(Call<ResponseBody> call, Throwable t) {
                                // Network or transport failure: only the UI is restored, with no
                                // message shown to the user.
                                loading.setVisibility(View.GONE);
                                BindDriver.setAlpha(1.0f);
                                BindDriver.setEnabled(true);
                            }
                        });
                    } else {
                        // First-time binding: this path has no earlier licence screen to close, so
                        // it starts MyDriverLicenseActivity and then finishes itself.
                        HttpManager.getInstance().getHttpService().BindDriverCard(map).enqueue(new Callback<ResponseBody>() {
                            @Override
                            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                try {
                                    String Rsp = response.body().string();
                                    JSONObject jsonObject = new JSONObject(Rsp);
                                    int code = jsonObject.getInt("code");
                                    String msg = jsonObject.getString("msg");
                                    if (code == 1) {
                                        UserDriverInfoRsp reportRsp = GsonUtil.getGsonInstance().fromJson(Rsp, UserDriverInfoRsp.class);
                                        Intent intent = new Intent(BindMyDriverLicenseActivity.this, MyDriverLicenseActivity.class);
                                        intent.putExtra("UserDriverInfo", reportRsp.data);
                                        startActivity(intent);
                                        AppManager.getAppManager().finishActivity(BindMyDriverLicenseActivity.this);
                                    } else {
                                        ToastUtil.showSystemToast(BindMyDriverLicenseActivity.this, msg);
                                    }
                                    BindDriver.setAlpha(1.0f);
                                    BindDriver.setEnabled(true);
                                    loading.setVisibility(View.GONE);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    ToastUtil.showSystemToast(BindMyDriverLicenseActivity.this, "系统繁忙，请稍后再试");
                                    BindDriver.setAlpha(1.0f);
                                    BindDriver.setEnabled(true);
                                    loading.setVisibility(View.GONE);
                                }
                            }

                            @Override
                            public void onFailure(Call<ResponseBody> call, Throwable t) {
                                BindDriver.setAlpha(1.0f);
                                BindDriver.setEnabled(true);
                                loading.setVisibility(View.GONE);
                            }
                        });
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * One watcher is shared by both fields, so a change in either field re-checks both.
     */
    TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            s.toString().toUpperCase();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // Enabled only when the name is non-empty and the licence number is exactly 15 or 18
            // characters. For example, 17 characters keeps the button at alpha 0.3 and disabled.
            if (editUser.getText().length() > 0 && (editlicense_number.getText().length() == 15 || editlicense_number.getText().length() == 18)) {
                BindDriver.setAlpha(1.0f);
                BindDriver.setEnabled(true);
            } else {
                BindDriver.setAlpha(0.3f);
                BindDriver.setEnabled(false);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
}
