/*
 * Collects a vehicle's plate, engine number and frame number. It then either opens the violation
 * query screen with those values or binds the vehicle to the logged-in account through a signed
 * HTTP request. The plate is a province picked from a bottom popup plus a typed suffix. The
 * "EnterType" extra sets the mode: "Query" only forwards the values, and any other value binds. A
 * single TextWatcher keeps the submit button disabled until all three fields have the required
 * lengths. A login event posted on EventBus triggers a refresh of the two reduction fields that
 * are later forwarded to MyCarInfoActivity.
 */
package dh.smarttravel.fengchengtravel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kyleduo.switchbutton.SwitchButton;

import dh.smarttravel.fengchengtravel.R;
import dh.smarttravel.fengchengtravel.base.BaseActivity;
import dh.smarttravel.fengchengtravel.config.Config;
import dh.smarttravel.fengchengtravel.entity.LoginAccount;
import dh.smarttravel.fengchengtravel.entity.LoginState;
import dh.smarttravel.fengchengtravel.entity.ReductionStateRsp;
import dh.smarttravel.fengchengtravel.entity.UpdateCarInfo;
import dh.smarttravel.fengchengtravel.http.CreateSign;
import dh.smarttravel.fengchengtravel.http.HttpManager;
import dh.smarttravel.fengchengtravel.utils.AllCapTransformationMethod;
import dh.smarttravel.fengchengtravel.utils.AppManager;
import dh.smarttravel.fengchengtravel.utils.GetDate;
import dh.smarttravel.fengchengtravel.utils.GsonUtil;
import dh.smarttravel.fengchengtravel.utils.ToastUtil;
import dh.smarttravel.fengchengtravel.widgets.BottomProSelectPopWindow;
import dh.smarttravel.fengchengtravel.widgets.BottomSelectPopWindow;
import dh.smarttravel.fengchengtravel.widgets.ClearEditText;
import dh.smarttravel.fengchengtravel.widgets.LimitPopWindow;
import dh.smarttravel.fengchengtravel.widgets.ShowExamplePopWindow;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyDriverCarActivity extends BaseActivity implements View.OnClickListener {
    private ImageView Left_img_header;
    private TextView Title;
    private ClearEditText editUser;
    private ClearEditText editfilenum;
    private ClearEditText editlicense_number;
    private Button BindDriver;
    private Button ShowMyCar;
    private ShowExamplePopWindow popupWindow;
    private ImageView iv_license_tip;
    private ImageView iv_file_tip;
    private BottomSelectPopWindow bottomSelectPopWindow;
    /**
     * Plate-class code sent as "vehicle_type" when binding: "0" small, "1" large, "9" other. It is
     * set by the rows of the plate-type popup and starts at "0" until a row is picked.
     */
    private String vehicle_type = "0";
    private LimitPopWindow limitPopWindow;
    /**
     * Filled from the "EnterType" extra in initView. Only "MyCar", "Reduction" and "Query" are
     * compared against it.
     */
    private String EnterType = "";
    /**
     * Both reduction fields start from intent extras, may be replaced by CheckReductionState after
     * a login, and are forwarded unchanged to MyCarInfoActivity.
     */
    public String ReductionState = "";
    public String CurrentReduCar = "";

    private TextView top_notice;

    // 车牌省份
    private TextView tv_license_pro;
    private RelativeLayout rl_license_pro;
    // 车牌省份

    // 车牌级别
    private RelativeLayout rl_license_plate_type;
    private TextView tv_license_plate_type;
    // 车牌级别

    // Loading
    private LinearLayout loading;
    // Loading

    // 车牌限行
    private SwitchButton switchButton;
    /**
     * Used by the determine_button case to store that the large-vehicle limit notice was
     * confirmed.
     */
    private Config config;
    // 车牌限行

    private Timer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_mydriver_car);
        // Registration lets HasLogin receive LoginState events. onDestroy unregisters, so the
        // activity is not kept alive by the bus.
        EventBus.getDefault().register(this);
        timer = new Timer();//设置定时器
        // The example popup is shown 500 ms later rather than directly in onCreate, when the
        // anchor view is not yet attached to a window. TimerTask runs off the main thread, so the
        // popup is shown via runOnUiThread. onDestroy cancels the timer.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (popupWindow == null) {
                            popupWindow = new ShowExamplePopWindow(MyDriverCarActivity.this);
                        }
                        //显示窗口
                        popupWindow.showAtLocation(MyDriverCarActivity.this.findViewById(R.id.main_content), Gravity.CLIP_VERTICAL | Gravity.CENTER_HORIZONTAL, 0, 0);
                    }
                });
            }
        }, 500);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling drops the delayed popup task if the screen closes within its 500 ms delay.
        timer.cancel();
        // This clears only the field. The three edit texts still hold the listener added in
        // initView.
        watcher = null;
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void findView() {
        Left_img_header = (ImageView) findViewById(R.id.Left_img_header);
        iv_license_tip = (ImageView) findViewById(R.id.iv_license_tip);
        iv_file_tip = (ImageView) findViewById(R.id.iv_file_tip);
        BindDriver = (Button) findViewById(R.id.BindDriver);
        ShowMyCar = (Button) findViewById(R.id.ShowMyCar);
        Title = (TextView) findViewById(R.id.title);
        top_notice = (TextView) findViewById(R.id.top_notice);

        // 车牌省份
        tv_license_pro = (TextView) findViewById(R.id.tv_license_pro);
        // 车牌省份

        // 车牌级别
        tv_license_plate_type = (TextView) findViewById(R.id.tv_license_plate_type);
        // 车牌级别

        rl_license_pro = (RelativeLayout) findViewById(R.id.rl_license_pro);
        rl_license_plate_type = (RelativeLayout) findViewById(R.id.rl_license_plate_type);

        // Loading
        loading = (LinearLayout) findViewById(R.id.loading);
        // Loading

        editUser = (ClearEditText) findViewById(R.id.editUser);
        editfilenum = (ClearEditText) findViewById(R.id.editfilenum);
        editlicense_number = (ClearEditText) findViewById(R.id.editlicense_number);
    }

    @Override
    protected void initView() {

        // 车牌限行设置
        config = new Config(this);

        // getStringExtra returns null when the caller passed no such extra, and that null is what
        // gets forwarded later.
        ReductionState = getIntent().getStringExtra("ReductionState");
        CurrentReduCar = getIntent().getStringExtra("CurrentReduCar");

        Left_img_header.setVisibility(View.VISIBLE);
        EnterType = getIntent().getStringExtra("EnterType");
        // The final else covers "Query" and any other value. It is the only mode that relabels the
        // submit button and shows the ShowMyCar button.
        if (EnterType.equals("MyCar")) {
            Title.setText("我的机动车");
            top_notice.setVisibility(View.GONE);
        } else if (EnterType.equals("Reduction")) {
            Title.setText("违停减免");
            top_notice.setVisibility(View.VISIBLE);
        } else {
            Title.setText("违章查询");
            BindDriver.setText("违章查询");
            ShowMyCar.setVisibility(View.VISIBLE);
        }
        // The submit button starts dimmed and disabled; only the watcher enables it.
        BindDriver.setAlpha(0.3f);
        BindDriver.setEnabled(false);
        editUser.setTransformationMethod(new AllCapTransformationMethod(true));
        editfilenum.setTransformationMethod(new AllCapTransformationMethod(true));
        editlicense_number.setTransformationMethod(new AllCapTransformationMethod(true));
        // The same watcher is attached to all three fields, and on each change it rechecks every
        // field, not just the one that changed.
        editUser.addTextChangedListener(watcher);
        editfilenum.addTextChangedListener(watcher);
        editlicense_number.addTextChangedListener(watcher);
    }

    @Override
    protected void setOnClick() {
        Left_img_header.setOnClickListener(this);
        BindDriver.setOnClickListener(this);
        iv_license_tip.setOnClickListener(this);
        iv_file_tip.setOnClickListener(this);
        rl_license_pro.setOnClickListener(this);
        rl_license_plate_type.setOnClickListener(this);
        ShowMyCar.setOnClickListener(this);
    }


    /**
     * Gates the submit button on exact field lengths. Only onTextChanged affects state.
     */
    TextWatcher watcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            s.toString().toUpperCase();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Needs exactly 6 characters for the plate suffix and 4 each for the engine and frame
            // fields. For example "A12345", "1234", "5678" enables the button, and adding a fifth
            // character to either short field disables it again.
            if (editUser.getText().length() == 6 && editfilenum.getText().length() == 4 && editlicense_number.getText().length() == 4) {
                BindDriver.setAlpha(1f);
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

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.Left_img_header:
                AppManager.getAppManager().finishActivity(this);
                break;
            case R.id.BindDriver:
                if (EnterType.equals("Query")) {
                    // startActivity returns without waiting for the next screen, so the loading
                    // view is hidden again within this same click.
                    loading.setVisibility(View.VISIBLE);

                    Intent queryintent = new Intent(MyDriverCarActivity.this, IllegalRecordActivity.class);
                    // The plate is the chosen province text plus the typed suffix, e.g. a province
                    // character followed by "A12345". The suffix, frame and engine numbers are
                    // uppercased explicitly: the transformation method only changes how they are
                    // displayed.
                    queryintent.putExtra("vehicle_number", tv_license_pro.getText() + editUser.getText().toString().toUpperCase());
                    queryintent.putExtra("vehicle_frame_number", editlicense_number.getText().toString().toUpperCase());
                    queryintent.putExtra("engine_number", editfilenum.getText().toString().toUpperCase());
                    startActivity(queryintent);

                    loading.setVisibility(View.GONE);
                } else {
                    // Large vehicles ("1") must pass the limit notice first; other classes bind
                    // immediately.
                    if (vehicle_type.equals("1")) {

                        // 大型汽车需先确认限行提示
                        if ((boolean) Config.getSetting(this, "limitLine", false)) {
                            loading.setVisibility(View.VISIBLE);
                            BindMyCar();
                        } else {
                            limitPopWindow = new LimitPopWindow(this);
                            // Routes the notice's confirm button to this onClick, where it arrives
                            // as the determine_button case.
                            limitPopWindow.setDetermineOnClick(this);
                            //显示窗口
                            limitPopWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
                        }

                    } else {
                        loading.setVisibility(View.VISIBLE);
                        BindMyCar();
                    }
                }
                break;
            case R.id.ShowMyCar:
                // An empty uid means no login: the login screen opens with a marker extra.
                // Otherwise the car list opens with the current reduction values.
                if (TextUtils.isEmpty(LoginAccount.getInstance().uid)) {
                    Intent intent = new Intent(MyDriverCarActivity.this, Login_Activity.class);
                    intent.putExtra("MyDriverCar", "MyDriverCar");
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(MyDriverCarActivity.this, MyCarInfoActivity.class);
                    intent.putExtra("ReductionState", ReductionState);
                    intent.putExtra("CurrentReduCar", CurrentReduCar);
                    startActivity(intent);
                }
                break;
            case R.id.iv_license_tip:
                // Reuses the popup created by the delayed task in onCreate, only swapping the
                // image it shows.
                popupWindow.SetBackgroundPic(R.mipmap.vehicle_frame);
                //显示窗口
                popupWindow.showAtLocation(MyDriverCarActivity.this.findViewById(R.id.main_content), Gravity.CLIP_VERTICAL | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.iv_file_tip:
                popupWindow.SetBackgroundPic(R.mipmap.vehicle_engine);
                //显示窗口
                popupWindow.showAtLocation(MyDriverCarActivity.this.findViewById(R.id.main_content), Gravity.CLIP_VERTICAL | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.rl_license_plate_type:
                // A new popup is built on each click. setClickListener(this) sends its rows back
                // here as the rl_smart_car, rl_big_car and rl_other_car cases.
                bottomSelectPopWindow = new BottomSelectPopWindow(MyDriverCarActivity.this);
                bottomSelectPopWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                bottomSelectPopWindow.setClickListener(this);
                //显示窗口
                bottomSelectPopWindow.showAtLocation(MyDriverCarActivity.this.findViewById(R.id.main_content), Gravity.CLIP_VERTICAL | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            // Each row sets the visible label and the matching vehicle_type code, then closes the
            // popup.
            case R.id.rl_smart_car:
                tv_license_plate_type.setText("小型汽车");
                vehicle_type = "0";
                bottomSelectPopWindow.dismiss();
                break;
            case R.id.rl_big_car:
                tv_license_plate_type.setText("大型汽车");
                vehicle_type = "1";
                bottomSelectPopWindow.dismiss();
                break;
            case R.id.rl_other_car:
                tv_license_plate_type.setText("其他");
                vehicle_type = "9";
                bottomSelectPopWindow.dismiss();
                break;
            case R.id.rl_license_pro:

                // Declared final so the grid listener can read the provinces list and dismiss the
                // popup. The tapped position indexes provinces directly.
                final BottomProSelectPopWindow bottomProSelectPopWindow = new BottomProSelectPopWindow(MyDriverCarActivity.this);
                bottomProSelectPopWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                bottomProSelectPopWindow.setGridViewClick(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        tv_license_pro.setText(bottomProSelectPopWindow.provinces.get(position));
                        bottomProSelectPopWindow.dismiss();
                    }
                });
                //显示窗口
                bottomProSelectPopWindow.showAtLocation(MyDriverCarActivity.this.findViewById(R.id.main_content), Gravity.CLIP_VERTICAL | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;

            case R.id.determine_button:
                // Persists the confirmation before binding, so later large-vehicle binds skip the
                // notice.
                config.putSetting(this, "limitLine", true);
                limitPopWindow.dismiss();
                loading.setVisibility(View.VISIBLE);
                BindMyCar();
                break;
        }
    }

    /*
         绑定机动车
     */
    private void BindMyCar() {
        // Sends the entered vehicle to the binding service for the current uid. The values are
        // uppercased the same way as in the query path.
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", LoginAccount.getInstance().uid);
        map.put("vehicle_type", vehicle_type);
        map.put("vehicle_number", tv_license_pro.getText() + editUser.getText().toString().toUpperCase());
        map.put("vehicle_frame_number", editlicense_number.getText().toString().toUpperCase());
        map.put("engine_number", editfilenum.getText().toString().toUpperCase());
        map.put("time", GetDate.getLongTime());
        // GetSign receives the map as filled so far, so "sign" is added last and is not part of
        // its own input.
        map.put("sign", CreateSign.GetSign(map));
        HttpManager.getInstance().getHttpService().BindMyCar(map).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // A missing body or malformed JSON throws and lands in the catch, which hides
                    // the loading view and shows a busy message.
                    String Rsp = response.body().string();
                    JSONObject jsonObject = new JSONObject(Rsp);
                    int code = jsonObject.getInt("code");
                    // Code 1 is success: open the car list, close this screen and post
                    // UpdateCarInfo(true) to subscribers. Any other code shows the server's "msg"
                    // text.
                    if (code == 1) {
                        Intent intent = new Intent(MyDriverCarActivity.this, MyCarInfoActivity.class);
                        intent.putExtra("ReductionState", ReductionState);
                        intent.putExtra("CurrentReduCar", CurrentReduCar);
                        startActivity(intent);
                        AppManager.getAppManager().finishActivity(MyDriverCarActivity.this);
                        EventBus.getDefault().post(new UpdateCarInfo(true));
                    } else {
                        String msg = jsonObject.getString("msg");
                        ToastUtil.showSystemToast(MyDriverCarActivity.this, msg);
                    }
                    loading.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                    loading.setVisibility(View.GONE);
                    ToastUtil.showSystemToast(MyDriverCarActivity.this, "系统繁忙，请稍后再试");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // On a network failure the loading view is hidden and no message is shown.
                loading.setVisibility(View.GONE);
            }
        });
    }

    /*
    登录
    */
    @Subscribe
    public void HasLogin(LoginState loginState) {
        // A login that started from the ShowMyCar path refreshes the reduction values, so the next
        // car-list launch passes current data.
        if (loginState.isLogin) {
            CheckReductionState();
        }
    }

    /*
      查询违停减免资格
     */
    private void CheckReductionState() {
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", LoginAccount.getInstance().uid);
        map.put("time", GetDate.getLongTime());
        map.put("sign", CreateSign.GetSign(map));
        HttpManager.getInstance().getHttpService().CheckReductionState(map).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    String Rsp = response.body().string();
                    JSONObject jsonObject = new JSONObject(Rsp);
                    int code = jsonObject.getInt("code");
                    // The body is read twice: JSONObject for "code" and "msg", and Gson into
                    // ReductionStateRsp for the data fields.
                    if (code == 1) {
                        ReductionStateRsp reductionRsp = GsonUtil.getGsonInstance().fromJson(Rsp, ReductionStateRsp.class);
                        ReductionState = reductionRsp.data.status;
                        CurrentReduCar = reductionRsp.data.vehicle_number;
                    } else {
                        String msg = jsonObject.getString("msg");
                        ToastUtil.showSystemToast(MyDriverCarActivity.this, msg);
                    }
                } catch (Exception e) {
                    // Errors are only printed, so both reduction fields keep their previous
                    // values.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });
    }
}
