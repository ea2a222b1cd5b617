/*
 * Builds the user's personal page, with an avatar, a phone or login label, a label for the
 * reduction status and rows that open other screens. onCreateView inflates the layout, then
 * findView, setOnClick and initView run in turn. If a stored account has a uid, initView asks the
 * server for the reduction status. The reply fills bindCount, reductionState and currentReduCar,
 * which onClick later passes as intent extras. EventBus login, logout and car-update events fetch
 * the status again or clear it, and MainActivity's loading view is shown and hidden around each
 * request.
 */
package dh.smarttravel.fengchengtravel.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import dh.smarttravel.fengchengtravel.R;
import dh.smarttravel.fengchengtravel.activity.BindMyDriverLicenseActivity;
import dh.smarttravel.fengchengtravel.activity.CollectionActivity;
import dh.smarttravel.fengchengtravel.activity.ConvenienceInfoActivity;
import dh.smarttravel.fengchengtravel.activity.ConvenienceListActivity;
import dh.smarttravel.fengchengtravel.activity.Login_Activity;
import dh.smarttravel.fengchengtravel.activity.MainActivity;
import dh.smarttravel.fengchengtravel.activity.MyCarInfoActivity;
import dh.smarttravel.fengchengtravel.activity.MyDriverCarActivity;
import dh.smarttravel.fengchengtravel.activity.MyDriverLicenseActivity;
import dh.smarttravel.fengchengtravel.activity.Report_Detail_Activity;
import dh.smarttravel.fengchengtravel.activity.SettingActivity;
import dh.smarttravel.fengchengtravel.entity.LoginAccount;
import dh.smarttravel.fengchengtravel.entity.LoginState;
import dh.smarttravel.fengchengtravel.entity.MyCarInfosRsp;
import dh.smarttravel.fengchengtravel.entity.ReductionStateRsp;
import dh.smarttravel.fengchengtravel.entity.UpdateCarInfo;
import dh.smarttravel.fengchengtravel.entity.UserDriverInfoRsp;
import dh.smarttravel.fengchengtravel.http.CreateSign;
import dh.smarttravel.fengchengtravel.http.HttpManager;
import dh.smarttravel.fengchengtravel.utils.CommonStatus;
import dh.smarttravel.fengchengtravel.utils.GetDate;
import dh.smarttravel.fengchengtravel.utils.GetLoginUid;
import dh.smarttravel.fengchengtravel.utils.GsonUtil;
import dh.smarttravel.fengchengtravel.utils.ToastUtil;
import dh.smarttravel.fengchengtravel.widgets.IllegalReducePopWindow;

import java.util.HashMap;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyFragment extends BaseFragment {
 
    private View view;
    private ViewGroup collection;
    private ViewGroup myDriverLicense;
    private ViewGroup myVehicle;
    private ViewGroup illegallyReduce;
    private ViewGroup illegallyQuery;
    private ViewGroup detailedReport;
    private ViewGroup convenienceInformation;
    private ViewGroup officeNetwork;
    private ViewGroup loginButton;
    private ImageView personIcon;
    private TextView loginPhone;
    /**
     * Created once in initView and shown when the reduce row is tapped; it is never rebuilt, even
     * after a login or logout.
     */
    private IllegalReducePopWindow illegalReducePopWindow;
    private TextView reduceStatus;
    private ImageView setting;

    /**
     * Set from stored data in initView, reloaded on a login event and set to null on logout.
     * onClick treats null or an empty uid as logged out and sends driver-license and vehicle taps
     * to the login screen.
     */
    private LoginAccount loginAccount;
    /**
     * These three hold the last values from CheckreductionState and are passed as intent extras.
     * They stay "" until a response with code 1 arrives, and keep old values if a later call
     * fails; logout sets the state and car back to "".
     */
    private String reductionState = "";
    private String currentReduCar = "";
    private String bindCount = "";

    /**
     * Both parameters are ignored; the fragment gets an empty arguments bundle, so nothing is
     * restored from arguments.
     */
    public static MyFragment newInstance(String param1, String param2) {
        MyFragment fragment = new MyFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public MyFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    @Nullable
    public View onCreateView (LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_my, container, false);
        // The order matters: view must be assigned before findView reads it, and setOnClick and
        // initView dereference the fields that findView fills.
        findView();
        setOnClick();
        initView();
        return view;
    }

    @Override
    protected void findView() {
        // Each cast assumes the layout declares these rows as ViewGroups; a different view type
        // there would throw ClassCastException when the view is created.
        collection = (ViewGroup) view.findViewById(R.id.collection);
        myDriverLicense = (ViewGroup) view.findViewById(R.id.my_driver_license);
        myVehicle = (ViewGroup) view.findViewById(R.id.my_vehicle);
        illegallyReduce = (ViewGroup) view.findViewById(R.id.illegally_reduce);
        illegallyQuery = (ViewGroup) view.findViewById(R.id.illegally_query);
        detailedReport = (ViewGroup) view.findViewById(R.id.detailed_report);
        convenienceInformation = (ViewGroup) view.findViewById(R.id.convenience_information);
        officeNetwork = (ViewGroup) view.findViewById(R.id.office_network);
        loginButton = (ViewGroup) view.findViewById(R.id.login_button);
        personIcon = (ImageView) view.findViewById(R.id.person_pic);
        loginPhone = (TextView) view.findViewById(R.id.login_phone);
        reduceStatus = (TextView) view.findViewById(R.id.illegally_reduce_situation);
        setting = (ImageView) view.findViewById(R.id.setting);
    }

    @Override
    protected void setOnClick() {
        super.setOnClick();
        // All ten rows go to this fragment's onClick, which tells them apart by view id; the
        // avatar image has no listener of its own.
        myDriverLicense.setOnClickListener(this);
        myVehicle.setOnClickListener(this);
        illegallyReduce.setOnClickListener(this);
        illegallyQuery.setOnClickListener(this);
        detailedReport.setOnClickListener(this);
        convenienceInformation.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        setting.setOnClickListener(this);
        officeNetwork.setOnClickListener(this);
        collection.setOnClickListener(this);

    }

    @Override
    protected void initView() {
        // Registered each time the view is created and unregistered in onDestroy, so HasLogin and
        // UpdateInfo receive events only between those two points.
        EventBus.getDefault().register(this);
        illegalReducePopWindow = new IllegalReducePopWindow(getActivity());
        loginAccount = GetLoginUid.getLoginAccount(getActivity());
        // When logged in, the login row is disabled so tapping the header does nothing.
        // setInstance runs before CheckreductionState because that request reads the uid from
        // LoginAccount.getInstance().
        if (loginAccount.uid != null && !TextUtils.isEmpty(loginAccount.uid)) {
            loginButton.setEnabled(false);
            personIcon.setImageResource(R.mipmap.home_heads);
            LoginAccount.setInstance(loginAccount);
            loginPhone.setText(loginAccount.phone);
            CheckreductionState();
        }

        else {
            personIcon.setImageResource(R.mipmap.home_head);
            loginButton.setEnabled(true);
        }
    }


    /**
     * Fetches the reduction status for the current uid. It casts the host to MainActivity to show
     * its loading view, so the fragment must be attached to a MainActivity when this is called. It
     * sends a signed request, and the callbacks hide the loading view again and update the status
     * label and the three reduction fields.
     */
    private void CheckreductionState() {
        final MainActivity activity = (MainActivity) getActivity();
        activity.loading.setVisibility(View.VISIBLE);

        HashMap<String,String> map = new HashMap<>();
        map.put("uid", LoginAccount.getInstance().uid);
        map.put("time", GetDate.getLongTime());
        // The signature is computed after uid and time are added, so the map passed to GetSign
        // holds exactly those two entries; a parameter put after this line would not be included
        // in it.
        map.put("sign", CreateSign.GetSign(map));
        HttpManager.getInstance().getHttpService().CheckReductionState(map).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // The callback can arrive after the fragment has detached, e.g. when the
                    // activity was recreated or closed; there is then nothing left to update.
                    MainActivity activity = (MainActivity) getActivity();
                    if (activity == null) {
                        return;
                    }
                    activity.loading.setVisibility(View.GONE);

                    // For a non-2xx reply Retrofit's body() returns null. The resulting
                    // NullPointerException, like a missing "code" key or bad JSON, falls into the
                    // catch below, which shows the generic error toast.
                    String rsp = response.body().string();
                    JSONObject jsonObject = new JSONObject(rsp);
                    if (jsonObject.getInt("code") == 1) {
                        // The same string is parsed again, this time with Gson into the typed
                        // response, to read the data fields. The JSONObject pass above is only
                        // used to read the code.
                        ReductionStateRsp reductionRsp = GsonUtil.getGsonInstance().fromJson(rsp, ReductionStateRsp.class);
                        bindCount = reductionRsp.data.bind_vehicle_count;
                        reductionState = reductionRsp.data.status;
                        currentReduCar = reductionRsp.data.vehicle_number;
                        // Only "0", "1" and "-1" change the label. Any other value, "9" included,
                        // leaves the previous text and colour, while the three fields still take
                        // the new values. A null status throws here and lands in the catch.
                        if (reductionState.equals("0")) {
                            //处理中
                            reduceStatus.setText("处理中");
                            reduceStatus.setTextColor(getResources().getColor(R.color.my_person_reduce_status_in_treatment));
                        }
                        else if (reductionState.equals("1")){
                            //已申请
                            reduceStatus.setText("已申请");
                            reduceStatus.setTextColor(getResources().getColor(R.color.my_person_reduce_status_finish));
                        }
                        else if (reductionState.equals("-1")){
                            //新用户
                            reduceStatus.setText("新用户专享");
                            reduceStatus.setTextColor(getResources().getColor(R.color.my_person_reduce_status_new));
                        }
                        else if (reductionState.equals("9")){
                        }
                    }
                    else {
                        // For a code other than 1, only the server's msg is shown.
                        String msg = jsonObject.getString("msg");
                        ToastUtil.showSystemToast(getActivity(),msg);
                    }
                } catch (Exception e) {
                    // The loading view is hidden here as well, so a parse error does not leave it
                    // covering the screen.
                    MainActivity activity = (MainActivity) getActivity();
                    activity.loading.setVisibility(View.GONE);
                    e.printStackTrace();
                    ToastUtil.showSystemToast(getActivity(),"查询没有结果，请检查再试！");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A network failure only hides the loading view. No toast is shown, and the label
                // and the three fields keep what they had.
                MainActivity activity = (MainActivity) getActivity();
                if (activity == null) {
                    return;
                }
                activity.loading.setVisibility(View.GONE);
            }
        });
    }

    @Subscribe
    public void HasLogin(LoginState state){
        // On login the account is read again from storage to show the phone number, and the
        // reduction status is fetched.
        if (state.isLogin) {
            CheckreductionState();
            loginButton.setEnabled(false);
            personIcon.setImageResource(R.mipmap.home_heads);
            loginAccount = GetLoginUid.getLoginAccount(getActivity());
            loginPhone.setText(loginAccount.phone);
            CheckreductionState();
        }
        else {
            // On logout the avatar, phone label and status label go back to their defaults and the
            // login row is re-enabled. bindCount is not reset, but the null loginAccount already
            // stops the vehicle branch in onClick.
            personIcon.setImageResource(R.mipmap.home_head);
            loginAccount = null;
            reductionState = "";
            currentReduCar = "";
            loginPhone.setText("登录/注册");
            reduceStatus.setText("");
            loginButton.setEnabled(true);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // A fresh Intent per tap; every branch that starts an activity sets its target class
        // itself, so nothing carries over between taps.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.setting:
                intent.setClass(getActivity(),SettingActivity.class);
                startActivity(intent);
                break;
            case R.id.login_button:
                intent.setClass(getActivity(),Login_Activity.class);
                startActivity(intent);
                break;
            case R.id.my_driver_license:
                //查询有没有绑定的驾驶证没有进入绑定界面，有则进入信息查询界面
                if (loginAccount!=null && !TextUtils.isEmpty(loginAccount.uid)) {
                    MainActivity activity = (MainActivity) getActivity();
                    activity.loading.setVisibility(View.VISIBLE);
                    RequestDriverInfo();
                }
                else {
                    intent.setClass(getActivity(),Login_Activity.class);
                    startActivity(intent);
                }

                break;
            case R.id.my_vehicle:
                //如果没登陆，去登陆界面登陆，如果已登录，查询车辆，有车进车辆信息界面，没车进添加车界面
                if (loginAccount!=null && !TextUtils.isEmpty(loginAccount.uid)) {
                    // bindCount comes from the last successful status reply. While it is still
                    // empty the tap does nothing. For "0" the add-car screen opens with EnterType
                    // "MyCar"; any other value opens the car-info screen, so "2" would lead to
                    // MyCarInfoActivity.
                    if (!TextUtils.isEmpty(bindCount)) {
                        if (!bindCount.equals("0")) {
                            intent.putExtra("ReductionState",reductionState);
                            intent.putExtra("CurrentReduCar",currentReduCar);
                            intent.setClass(getActivity(),MyCarInfoActivity.class);
                            startActivity(intent);
                        }

                        else {
                            intent.putExtra("EnterType","MyCar");
                            intent.putExtra("CurrentReduCar",currentReduCar);
                            intent.putExtra("ReductionState",reductionState);
                            intent.setClass(getActivity(),MyDriverCarActivity.class);
                            startActivity(intent);
                        }
                    }
                }
                else {
                    intent.setClass(getActivity(),Login_Activity.class);
                    startActivity(intent);
                }

                break;
            case R.id.collection:
                intent.setClass(getActivity(),CollectionActivity.class);
                startActivity(intent);
                break;
            // Shows the popup centred in the window; showAtLocation uses v only to find the window
            // token. There is no login check, and no activity is started.
            case R.id.illegally_reduce:
                //违章减免

                illegalReducePopWindow.showAtLocation(v,Gravity.CENTER,0,0);
                break;

            // No login check here. The reduction extras are "" if the status was never loaded or
            // the user has logged out.
            case R.id.illegally_query:
                //查询违章
                intent.putExtra("EnterType","Query");
                intent.putExtra("CurrentReduCar",currentReduCar);
                intent.putExtra("ReductionState",reductionState);

                intent.setClass(getActivity(),MyDriverCarActivity.class);
                startActivity(intent);

                break;
            case R.id.detailed_report:
                intent.setClass(getActivity(),Report_Detail_Activity.class);
                // The current coordinates are read from CommonStatus at tap time and sent as
                // strings under "lng" and "lat".
                intent.putExtra("lng", String.valueOf(CommonStatus.getLon()));
                intent.putExtra("lat",String.valueOf(CommonStatus.getLat()));
                startActivity(intent);
                break;
            case R.id.convenience_information:
                intent.setClass(getActivity(),ConvenienceListActivity.class);
                startActivity(intent);
                break;
            case  R.id.office_network:
                intent.setClass(getActivity(),ConvenienceInfoActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * Chooses the car screen from the server's vehicle list instead of the cached bindCount. A
     * non-empty list opens the car-info screen; an empty one opens the add-car screen with the
     * given EnterType. Both get the cached reduction extras. It hides MainActivity's loading view
     * when a reply or failure arrives but never shows it.
     */
    private void RequestCarInfo(final String entertype) {
        HashMap<String,String> map = new HashMap<>();
        map.put("uid", LoginAccount.getInstance().uid);
        map.put("time", GetDate.getLongTime());
        map.put("sign", CreateSign.GetSign(map));
        HttpManager.getInstance().getHttpService().GetMyCarInfo(map).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    MainActivity activity = (MainActivity) getActivity();
                    if (activity == null) {
                        return;
                    }
                    activity.loading.setVisibility(View.GONE);
                    String Rsp = response.body().string();
                    JSONObject jsonObject = new JSONObject(Rsp);
                    if (jsonObject.getInt("code") == 1) {
                        MyCarInfosRsp MycarInfosRsp = GsonUtil.getGsonInstance().fromJson(Rsp, MyCarInfosRsp.class);
                        // A null data list throws here and lands in the catch, which only logs and
                        // shows no toast.
                        if (MycarInfosRsp.data.size() > 0) {
                            Intent intent = new Intent();
                            intent.putExtra("ReductionState",reductionState);
                            intent.putExtra("CurrentReduCar",currentReduCar);
                            intent.setClass(getActivity(),MyCarInfoActivity.class);
                            startActivity(intent);
                        }
                        else {
                            Intent intent = new Intent();
                            intent.putExtra("EnterType",entertype);
                            intent.putExtra("CurrentReduCar",currentReduCar);
                            intent.putExtra("ReductionState",reductionState);
                            intent.setClass(getActivity(),MyDriverCarActivity.class);
                            startActivity(intent);
                        }
                    }
                    else {
                        String msg = jsonObject.getString("msg");
                        ToastUtil.showSystemToast(getActivity(),msg);
                    }
                } catch (Exception e) {
                    MainActivity activity = (MainActivity) getActivity();
                    activity.loading.setVisibility(View.GONE);
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                MainActivity activity = (MainActivity) getActivity();
                if (activity == null) {
                    return;
                }
                activity.loading.setVisibility(View.GONE);
                ToastUtil.showSystemToast(getActivity(),"网络异常，请检查网络后再试");
            }
        });
    }

    /**
     * Loads the user's driver-license record. Code 1 opens the details screen with the record as
     * the "UserDriverInfo" extra. Code -1 opens the bind screen, and any other code shows the
     * server's msg. The caller has already shown the loading view.
     */
    private void RequestDriverInfo() {
        HashMap<String,String> map = new HashMap<>();
        map.put("uid", LoginAccount.getInstance().uid);
        map.put("time", GetDate.getLongTime());
        map.put("sign", CreateSign.GetSign(map));
        HttpManager.getInstance().getHttpService().GetUserDriverCard(map).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Returning before the try means no toast and no hiding are tried once the
                // fragment has detached.
                if (getActivity() == null) {
                    return;
                }
                try {

                    // Unlike the other two requests, the body is parsed only once, with Gson, and
                    // the code is read from the typed field.
                    UserDriverInfoRsp UserDriverInfo = GsonUtil.getGsonInstance().fromJson(response.body().string(), UserDriverInfoRsp.class);
                    if (UserDriverInfo.code == 1) {
                        Intent intent = new Intent();
                        intent.putExtra("UserDriverInfo",UserDriverInfo.data);
                        intent.setClass(getActivity(),MyDriverLicenseActivity.class);
                        startActivity(intent);
                    }

                    else if (UserDriverInfo.code == -1){
                        Intent intent = new Intent();
                        intent.setClass(getActivity(),BindMyDriverLicenseActivity.class);
                        startActivity(intent);
                    }

                    else {
                        ToastUtil.showSystemToast(getActivity(),UserDriverInfo.msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.showSystemToast(getActivity(),"查询没有结果，请检查再试！");
                }
                // Placed after the try/catch so the loading view is hidden whether parsing
                // succeeded, the server returned an error code or an exception was caught.
                MainActivity activity = (MainActivity) getActivity();
                activity.loading.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                MainActivity activity = (MainActivity) getActivity();
                if (activity == null) {
                    return;
                }
                activity.loading.setVisibility(View.GONE);
                ToastUtil.showSystemToast(getActivity(),"查询没有结果，请检查再试！");
            }
        });
    }

    @Subscribe
    public void UpdateInfo(UpdateCarInfo update) {
        // A car-update event with isUpdate true fetches the status again, so bindCount, the label
        // and the extras reflect the changed vehicles.
        if (update.isUpdate) {
            CheckreductionState();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initView; no more login or car-update events reach this
        // fragment after this.
        EventBus.getDefault().unregister(this);
    }
}
