/*
 * Shows the personal-center screen: a grid of tiles, a login area, and a badge for the
 * parking-reduction status. onCreate loads the stored account. initView then picks the logged-in
 * or guest layout and, when logged in, asks the server for the reduction status. Tile clicks
 * either open other screens directly or first send a signed request (car list or driver licence)
 * whose callback decides which screen to start. Login and logout arrive as LoginState events
 * through EventBus, and HasLogin resets the shared fields ReductionState, CurrentReduCar and
 * loginAccount that the click handlers read.
 */
package dh.smarttravel.fengchengtravel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import dh.smarttravel.fengchengtravel.R;
import dh.smarttravel.fengchengtravel.base.BaseActivity;
import dh.smarttravel.fengchengtravel.entity.LoginAccount;
import dh.smarttravel.fengchengtravel.entity.LoginState;
import dh.smarttravel.fengchengtravel.entity.MyCarInfosRsp;
import dh.smarttravel.fengchengtravel.entity.ReductionStateRsp;
import dh.smarttravel.fengchengtravel.entity.UserDriverInfoRsp;
import dh.smarttravel.fengchengtravel.http.CreateSign;
import dh.smarttravel.fengchengtravel.http.HttpManager;
import dh.smarttravel.fengchengtravel.utils.AppManager;
import dh.smarttravel.fengchengtravel.utils.DisplayUtil;
import dh.smarttravel.fengchengtravel.utils.GetDate;
import dh.smarttravel.fengchengtravel.utils.GetLoginUid;
import dh.smarttravel.fengchengtravel.utils.GsonUtil;
import dh.smarttravel.fengchengtravel.utils.ToastUtil;

import java.util.HashMap;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PersonCenterActivity extends BaseActivity implements View.OnClickListener
{

    private ImageView Left_img_header;
    private ImageView Right_img_header;
    private TextView Title;
    private RelativeLayout rl_driver_lisence;
    private RelativeLayout rl_my_vehicle_car;
    private RelativeLayout rl_reduction;
    private RelativeLayout rl_query;
    private RelativeLayout rl_report;
    private RelativeLayout rl_information;
    private RelativeLayout rl_login_contain;
    /**
     * Account read in onCreate, or null after a logout event; the tile handlers check it for null
     * and for an empty uid before sending requests.
     */
    private LoginAccount loginAccount;
    private TextView tv_login_state;
    /**
     * Reduction status from the server; it stays "" until CheckReductionState succeeds and goes
     * back to "" on logout, and it is forwarded to later screens as an extra.
     */
    private String ReductionState="";
    /**
     * Vehicle number returned with the reduction status, forwarded alongside ReductionState.
     */
    private String CurrentReduCar="";
    private ImageView reduction_state;
    private ImageView person_pic;
    private TextView new_user_state;
    /**
     * Overlay shown before the car or licence request is sent and hidden again in that request's
     * callbacks.
     */
    private LinearLayout loading;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Loaded before the view is built because initView dereferences it to choose between the
        // logged-in and guest layouts.
        loginAccount= GetLoginUid.getLoginAccount(this);
        setContentView(R.layout.activity_person_center);
        // Registration lets HasLogin receive LoginState events while this screen exists; it is
        // paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void findView()
    {
        Left_img_header= (ImageView) findViewById(R.id.Left_img_header);
        Right_img_header= (ImageView) findViewById(R.id.Right_img_header);
        reduction_state= (ImageView) findViewById(R.id.reduction_state);
        person_pic= (ImageView) findViewById(R.id.person_pic);
        Title= (TextView) findViewById(R.id.title);
        tv_login_state= (TextView) findViewById(R.id.tv_login_state);
        new_user_state= (TextView) findViewById(R.id.new_user_state);
        rl_driver_lisence= (RelativeLayout) findViewById(R.id.rl_driver_lisence);
        rl_my_vehicle_car= (RelativeLayout) findViewById(R.id.rl_my_vehicle_car);
        rl_reduction= (RelativeLayout) findViewById(R.id.rl_reduction);
        rl_query= (RelativeLayout) findViewById(R.id.rl_query);
        rl_report= (RelativeLayout) findViewById(R.id.rl_report);
        rl_information= (RelativeLayout) findViewById(R.id.rl_information);
        rl_login_contain= (RelativeLayout) findViewById(R.id.rl_login_contain);
        loading= (LinearLayout) findViewById(R.id.loading);
    }

    @Override
    protected void initView()
    {
        Left_img_header.setVisibility(View.VISIBLE);
        Right_img_header.setVisibility(View.VISIBLE);
        Right_img_header.setImageResource(R.mipmap.home_installed);
        Title.setText("个人中心");
        // A non-empty uid counts as logged in; setInstance publishes the account so the request
        // methods, which read LoginAccount.getInstance(), send this uid.
        if((loginAccount.uid!=null)&&(!TextUtils.isEmpty(loginAccount.uid)))
        {
            rl_login_contain.setEnabled(false);
            person_pic.setBackgroundResource(R.mipmap.home_heads);
            LoginAccount.setInstance(loginAccount);
            UpLoadLoginInfo();
            CheckReductionState();
        }else
        {
            new_user_state.setVisibility(View.VISIBLE);
            reduction_state.setVisibility(View.GONE);
        }
        // Every tile is sized the same way, so the six of them form a grid of squares three per
        // row across the screen width.
        initGrideTable(rl_driver_lisence);
        initGrideTable(rl_my_vehicle_car);
        initGrideTable(rl_reduction);
        initGrideTable(rl_query);
        initGrideTable(rl_report);
        initGrideTable(rl_information);
    }
    /**
     * Sends a signed request with uid and time; on code 1 it stores the status and vehicle number
     * and switches between the status badge and the new-user label.
     */
    private void CheckReductionState()
    {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("uid", LoginAccount.getInstance().uid);
        map.put("time", GetDate.getLongTime());
        // The sign covers only uid and time, because it is computed before the "sign" entry itself
        // is added to the map.
        map.put("sign", CreateSign.GetSign(map));
        HttpManager.getInstance().getHttpService().CheckReductionState(map).enqueue(new Callback<ResponseBody>()
        {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response)
            {
                try
                {
                    String Rsp=response.body().string();
                    JSONObject jsonObject=new JSONObject(Rsp);
                    // Any other code shows the server's msg; a null body or a missing key throws
                    // into the catch, which only prints the trace and leaves the fields unchanged.
                    if(jsonObject.getInt("code")==1)
                    {
                        ReductionStateRsp reductionRsp= GsonUtil.getGsonInstance().fromJson(Rsp,ReductionStateRsp.class);
                        ReductionState=reductionRsp.data.status;
                        CurrentReduCar=reductionRsp.data.vehicle_number;
                        // Status "0" keeps whatever image reduction_state already has, and a
                        // status not listed here changes no visibility at all.
                        if(ReductionState.equals("0"))//办理中
                        {
                            reduction_state.setVisibility(View.VISIBLE);
                            new_user_state.setVisibility(View.GONE);
                        }else if(ReductionState.equals("1")){//已办理
                            reduction_state.setImageResource(R.mipmap.home_application);
                            reduction_state.setVisibility(View.VISIBLE);
                            new_user_state.setVisibility(View.GONE);
                        }else if(ReductionState.equals("-1")){//未办理的新用户
                            new_user_state.setVisibility(View.VISIBLE);
                            reduction_state.setVisibility(View.GONE);
                        }else if(ReductionState.equals("9")){//被拒绝的
                            reduction_state.setImageResource(R.mipmap.home_application);
                            reduction_state.setVisibility(View.VISIBLE);
                            new_user_state.setVisibility(View.GONE);
                        }

                    }else
                    {
                        String msg=jsonObject.getString("msg");
                        ToastUtil.showSystemToast(PersonCenterActivity.this, msg);
                    }
                } catch (Exception e)
                {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t)
            {

            }
        });
    }

    /**
     * Makes the tile a square one third of the screen width; for example, a width of 1080 gives
     * 360 by 360, and 1000 gives 333 because integer division truncates.
     */
    private void initGrideTable(RelativeLayout relativelayout)
    {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)relativelayout.getLayoutParams();
        params.width = DisplayUtil.getScreenWidth(this) / 3;
        params.height = DisplayUtil.getScreenWidth(this) / 3;
        relativelayout.setLayoutParams(params); //使设置好的布局参数应用到控件上
    }
    @Override
    protected void setOnClick()
    {
        Left_img_header.setOnClickListener(this);
        rl_login_contain.setOnClickListener(this);
        Right_img_header.setOnClickListener(this);
        rl_driver_lisence.setOnClickListener(this);
        rl_my_vehicle_car.setOnClickListener(this);
        rl_reduction.setOnClickListener(this);
        rl_query.setOnClickListener(this);
        rl_report.setOnClickListener(this);
        rl_information.setOnClickListener(this);
        new_user_state.setOnClickListener(this);
    }


    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Tiles that need an account send the user to Login_Activity when loginAccount is null or has
     * no uid; the other tiles open their screens directly.
     */
    @Override
    public void onClick(View view)
    {
        super.onClick(view);
        Intent intent=new Intent();
        switch (view.getId())
        {
            case R.id.Left_img_header:
                AppManager.getAppManager().finishActivity(this);
                break;
            case R.id.Right_img_header:
                intent.setClass(this, SettingActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_login_contain:
                intent.setClass(this,Login_Activity.class);
                startActivity(intent);
                break;
            case R.id.rl_driver_lisence://驾驶证
                if((loginAccount!=null)&&(!TextUtils.isEmpty(loginAccount.uid)))
                {
                    loading.setVisibility(View.VISIBLE);
                    RequestDriverInfo();
                }else
                {
                    intent.setClass(this,Login_Activity.class);
                    startActivity(intent);
                }
                break;
            case R.id.rl_my_vehicle_car://机动车
                if((loginAccount!=null)&&(!TextUtils.isEmpty(loginAccount.uid)))
                {
                    loading.setVisibility(View.VISIBLE);
                    RequestCarInfo("MyCar");
                }else
                {
                    intent.setClass(this,Login_Activity.class);
                    startActivity(intent);
                }
                break;
            case R.id.rl_reduction://优惠停车
                if((loginAccount!=null)&&(!TextUtils.isEmpty(loginAccount.uid)))
                {
                    // Because the default is "", a tap made before the status check returns also
                    // opens the record page; only a confirmed "-1" goes through the car-list
                    // request.
                    if(!ReductionState.equals("-1"))//如果不是新用户，直接进入减免记录页面
                    {
                        intent.setClass(this,ReductionRecordActivity.class);
                        startActivity(intent);
                    }else
                    {
                        loading.setVisibility(View.VISIBLE);
                        RequestCarInfo("Reduction");
                    }
                }else
                {
                    intent.setClass(this,Login_Activity.class);
                    startActivity(intent);
                }
                break;
            // This tile has no login check and forwards the status strings as they stand, which
            // can be "".
            case R.id.rl_query://查询
                intent.putExtra("EnterType","Query");
                intent.putExtra("CurrentReduCar",CurrentReduCar);
                intent.putExtra("ReductionState",ReductionState);
                intent.setClass(this,MyDriverCarActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_report://举报
                intent.setClass(this,Report_Detail_Activity.class);
                // Passes on the coordinates that were given to this screen; getStringExtra returns
                // null when the starting intent did not include them.
                intent.putExtra("lng",getIntent().getStringExtra("lng"));
                intent.putExtra("lat",getIntent().getStringExtra("lat"));
                startActivity(intent);
                break;
            case R.id.rl_information://停车周边
                intent.setClass(this,ConvenienceListActivity.class);
                startActivity(intent);
                break;
        }
    }
    /**
     * Fetches the user's cars with a signed uid and time request; the result picks the car-info
     * screen or the add-car screen, and entertype tells the latter whether it was reached from
     * "MyCar" or "Reduction".
     */
    private void RequestCarInfo(final String entertype)
    {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("uid", LoginAccount.getInstance().uid);
        map.put("time", GetDate.getLongTime());
        map.put("sign", CreateSign.GetSign(map));
        HttpManager.getInstance().getHttpService().GetMyCarInfo(map).enqueue(new Callback<ResponseBody>()
        {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response)
            {
                try
                {
                    // Hidden first inside the try so the overlay clears even if reading or parsing
                    // the body throws afterwards.
                    loading.setVisibility(View.GONE);
                    String Rsp=response.body().string();
                    JSONObject jsonObject=new JSONObject(Rsp);
                    if(jsonObject.getInt("code")==1)
                    {
                        MyCarInfosRsp MycarInfosRsp= GsonUtil.getGsonInstance().fromJson(Rsp,MyCarInfosRsp.class);
                        // A non-empty list always opens MyCarInfoActivity whatever entertype is;
                        // entertype is forwarded only when the list is empty.
                        if(MycarInfosRsp.data.size()>0)
                        {
                            Intent intent=new Intent();
                            intent.putExtra("ReductionState",ReductionState);
                            intent.putExtra("CurrentReduCar",CurrentReduCar);
                            intent.setClass(PersonCenterActivity.this,MyCarInfoActivity.class);
                            startActivity(intent);
                        }else
                        {
                            Intent intent=new Intent();
                            intent.putExtra("EnterType",entertype);
                            intent.putExtra("CurrentReduCar",CurrentReduCar);
                            intent.putExtra("ReductionState",ReductionState);
                            intent.setClass(PersonCenterActivity.this,MyDriverCarActivity.class);
                            startActivity(intent);
                        }

                    }else
                    {
                        String msg=jsonObject.getString("msg");
                        ToastUtil.showSystemToast(PersonCenterActivity.this, msg);
                    }
                } catch (Exception e)
                {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t)
            {
                loading.setVisibility(View.GONE);
                ToastUtil.showSystemToast(PersonCenterActivity.this, "网络异常，请检查网络后再试");
            }
        });
    }
    /**
     * Fetches the driver licence: code 1 opens the licence screen with the data, code -1 opens the
     * bind screen, and any other code shows the server message.
     */
    private void RequestDriverInfo()
    {
        HashMap<String,String> map=new HashMap<>();
        map.put("uid", LoginAccount.getInstance().uid);
        map.put("time", GetDate.getLongTime());
        map.put("sign", CreateSign.GetSign(map));
        HttpManager.getInstance().getHttpService().GetUserDriverCard(map).enqueue(new Callback<ResponseBody>()
        {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response)
            {
                try
                {
                    String Rsp=response.body().string();
                    // Parsed straight into the response type, so a malformed or null body lands in
                    // the catch below and shows the no-result toast.
                    UserDriverInfoRsp UserDriverInfo= GsonUtil.getGsonInstance().fromJson(Rsp,UserDriverInfoRsp.class);
                    if(UserDriverInfo.code==1)
                    {
                        Intent intent=new Intent();
                        intent.putExtra("UserDriverInfo",UserDriverInfo.data);
                        intent.setClass(PersonCenterActivity.this,MyDriverLicenseActivity.class);
                        startActivity(intent);
                    }else if(UserDriverInfo.code==-1)
                    {
                        Intent intent=new Intent();
                        intent.setClass(PersonCenterActivity.this,BindMyDriverLicenseActivity.class);
                        startActivity(intent);
                    }else
                    {
                        ToastUtil.showSystemToast(PersonCenterActivity.this,UserDriverInfo.msg);
                    }
                } catch (Exception e)
                {
                    e.printStackTrace();
                    ToastUtil.showSystemToast(PersonCenterActivity.this,"查询没有结果，请检查再试！");
                }
                // Placed after the try/catch so the overlay clears on every response path,
                // including parse failures.
                loading.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t)
            {
                loading.setVisibility(View.GONE);
                ToastUtil.showSystemToast(PersonCenterActivity.this,"查询没有结果，请检查再试！");
            }
        });
    }
    /**
     * Handles login state events posted through EventBus; logging in refreshes the account and
     * status, and logging out returns the screen to its guest state.
     */
    @Subscribe
    public void HasLogin(LoginState state)
    {
        if(state.isLogin)
        {
            // The request reads its uid from LoginAccount.getInstance(), not from the field, so it
            // does not wait for the refresh of loginAccount below.
            CheckReductionState();
            rl_login_contain.setEnabled(false);
            person_pic.setBackgroundResource(R.mipmap.home_heads);
            loginAccount=GetLoginUid.getLoginAccount(this);
            UpLoadLoginInfo();
        }else
        {
            new_user_state.setVisibility(View.VISIBLE);
            reduction_state.setVisibility(View.GONE);
            person_pic.setBackgroundResource(R.mipmap.home_head);
            // Clearing these makes the tiles ask for login again and drops the old status that
            // would otherwise be forwarded to the query screen.
            loginAccount=null;
            ReductionState="";
            CurrentReduCar="";
            tv_login_state.setText("登录/注册");
            rl_login_contain.setEnabled(true);
        }
    }
    /**
     * Only puts the account's phone number into the login label; loginAccount must be non-null
     * when this runs.
     */
    private void UpLoadLoginInfo()
    {
        tv_login_state.setText(loginAccount.phone);
    }
}
