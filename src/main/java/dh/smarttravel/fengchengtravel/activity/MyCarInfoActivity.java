/*
 * Lists the signed-in user's vehicles from the server in a pull-to-refresh list, with an
 * empty-state text when there are none. RequestCarInfos is the one loader: it posts uid, time and
 * sign, replaces the adapter's rows on code 1 and switches between the list and Empty_show. It
 * runs on create, on each pull-down, and on every UpdateCarInfo event whose isUpdate is true.
 * ReductionState and CurrentReduCar, read from the launching intent, are passed to the adapter and
 * forwarded to MyDriverCarActivity when a car is added.
 */
package dh.smarttravel.fengchengtravel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import dh.smarttravel.fengchengtravel.R;
import dh.smarttravel.fengchengtravel.adapter.Adapter_mycar_infos;
import dh.smarttravel.fengchengtravel.base.BaseActivity;
import dh.smarttravel.fengchengtravel.entity.LoginAccount;
import dh.smarttravel.fengchengtravel.entity.MyCarInfosRsp;
import dh.smarttravel.fengchengtravel.entity.UpdateCarInfo;
import dh.smarttravel.fengchengtravel.http.CreateSign;
import dh.smarttravel.fengchengtravel.http.HttpManager;
import dh.smarttravel.fengchengtravel.utils.AppManager;
import dh.smarttravel.fengchengtravel.utils.GetDate;
import dh.smarttravel.fengchengtravel.utils.GsonUtil;
import dh.smarttravel.fengchengtravel.utils.ToastUtil;
import dh.smarttravel.fengchengtravel.widgets.PullRefreshHeader;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyCarInfoActivity extends BaseActivity implements View.OnClickListener {


    private TextView Title;
    private ImageView Left_img_header;
    private ImageView Right_img_header;
    private LinearLayout loading;
    private PtrClassicFrameLayout ptrLayout;
    private ListView listView;
    private TextView Empty_show;

    private Adapter_mycar_infos adapter;

    public String ReductionState;//进行还原操作进入的界面
    public String CurrentReduCar;//进行还原操作的车辆ID

    /**
     * Handed to the adapter in initView; later responses change the rows through adapter.carinfos.
     */
    private List<MyCarInfosRsp.DataEntity> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_car_info);
        // Registered here and unregistered in onDestroy, so UpdateInfo receives events only while
        // this activity exists.
        EventBus.getDefault().register(this);
        RequestCarInfos();//请求我的车辆信息
    }

    @Override
    protected void findView() {
        Left_img_header = (ImageView) findViewById(R.id.Left_img_header);
        Right_img_header = (ImageView) findViewById(R.id.Right_img_header);
        loading = (LinearLayout) findViewById(R.id.loading);
        Title = (TextView) findViewById(R.id.title);
        Empty_show = (TextView) findViewById(R.id.Empty_show);
        ptrLayout = (PtrClassicFrameLayout) findViewById(R.id.activity_my_car_ptr);
        listView = (ListView) findViewById(R.id.activity_my_car_listview);
    }

    @Override
    protected void initView() {
        // getStringExtra returns null when the caller did not supply an extra; the value is passed
        // to the adapter and the add-car intent as it is.
        ReductionState = getIntent().getStringExtra("ReductionState");
        CurrentReduCar = getIntent().getStringExtra("CurrentReduCar");

        Left_img_header.setVisibility(View.VISIBLE);

        Right_img_header.setVisibility(View.VISIBLE);
        Right_img_header.setImageResource(R.mipmap.vehicle_add);
        Title.setText("我的机动车");

        adapter = new Adapter_mycar_infos(MyCarInfoActivity.this, list, ReductionState, CurrentReduCar);
        listView.setAdapter(adapter);

        PullRefreshHeader header = new PullRefreshHeader(this);
        // The header stays visible while refreshing, serves as both the header view and a UI
        // handler, and horizontal moves do not start a pull.
        ptrLayout.setKeepHeaderWhenRefresh(true);
        ptrLayout.setHeaderView(header);
        ptrLayout.addPtrUIHandler(header);
        ptrLayout.disableWhenHorizontalMove(true);

        setRefresh();
    }


    private void setRefresh() {
        ptrLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull-down starts only when the library's default check says the content can be
                // pulled down.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Each pull re-requests the full list; the callback ends the refresh.
                RequestCarInfos();
            }
        });
    }


    private void RequestCarInfos() {
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", LoginAccount.getInstance().uid);
        map.put("time", GetDate.getLongTime());
        // GetSign receives the map after uid and time are already in it, so those two must be put
        // first.
        map.put("sign", CreateSign.GetSign(map));

        Call<ResponseBody> call = HttpManager.getInstance().getHttpService().GetMyCarInfo(map);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // The loading view is hidden in both callbacks, whatever the result.
                loading.setVisibility(View.GONE);
                try {
                    String Rsp = response.body().string();
                    JSONObject jsonObject = new JSONObject(Rsp);
                    int code = jsonObject.getInt("code");//获取请求结果
                    if (code == 1) {
                        // Rows are cleared before addAll, so a reload replaces the list instead of
                        // appending to it.
                        adapter.carinfos.clear();
                        MyCarInfosRsp MycarInfosRsp = GsonUtil.getGsonInstance().fromJson(Rsp, MyCarInfosRsp.class);
                        adapter.carinfos.addAll(MycarInfosRsp.data);
                        adapter.notifyDataSetChanged();
                        // For example, a response with 0 cars hides the list and shows Empty_show;
                        // 1 or more cars does the reverse.
                        if (MycarInfosRsp.data.size() > 0) {
                            listView.setVisibility(View.VISIBLE);
                            Empty_show.setVisibility(View.GONE);
                        } else {
                            listView.setVisibility(View.GONE);
                            Empty_show.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // For any other code the server's msg is shown as a toast and the current
                        // rows are kept.
                        String msg = jsonObject.getString("msg");
                        ToastUtil.showSystemToast(MyCarInfoActivity.this, msg);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The refresh ends even after a parse exception; on network failure it ends in
                // onFailure.
                ptrLayout.refreshComplete();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                loading.setVisibility(View.GONE);
                // On a network failure the rows are left as they were, and the pull-down spinner
                // is stopped here.
                ToastUtil.showSystemToast(MyCarInfoActivity.this, "网络异常，请检查网络后再试");
                ptrLayout.refreshComplete();
            }
        });
    }

    @Override
    protected void setOnClick() {
        Left_img_header.setOnClickListener(this);
        Right_img_header.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.Left_img_header:
                // The left header button closes this screen through AppManager.
                AppManager.getAppManager().finishActivity(this);
                break;
            case R.id.Right_img_header:
                // The right header button opens MyDriverCarActivity in MyCar mode and passes on
                // the restore extras unchanged.
                intent.setClass(MyCarInfoActivity.this, MyDriverCarActivity.class);
                intent.putExtra("EnterType", "MyCar");
                intent.putExtra("ReductionState",ReductionState);
                intent.putExtra("CurrentReduCar",CurrentReduCar);
                startActivity(intent);
                break;
        }
    }

    @Subscribe
    public void UpdateInfo(UpdateCarInfo update) {
        // Events with isUpdate false are ignored. Otherwise the rows are cleared and the loading
        // view shown at once, so old rows are not visible while the new request runs.
        if (update.isUpdate) {
            loading.setVisibility(View.VISIBLE);
            adapter.carinfos.clear();
            adapter.notifyDataSetChanged();
            RequestCarInfos();
        }
    }

}
