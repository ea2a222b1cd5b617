/*
 * Runs turn-by-turn driving navigation to the destination carried in the "Route" extra. initView
 * reads the route and closes the screen if there is no destination. Otherwise it registers this
 * activity as listener on the navigation control and starts its engine. After that, callbacks
 * drive everything: engine success computes a drive route from the route's start to its end, route
 * success starts navigation, and each failure shows a toast and finishes. onDestroy releases the
 * control only when initView got far enough to create it.
 */
package dh.smarttravel.fengchengtravel.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.ITBTControl;
import com.amap.api.navi.model.NaviLatLng;
import com.autonavi.tbt.proguard.TbtControlImpl;

import dh.smarttravel.fengchengtravel.R;
import dh.smarttravel.fengchengtravel.base.BaseActivity;
import dh.smarttravel.fengchengtravel.entity.Route;
import dh.smarttravel.fengchengtravel.utils.AppManager;
import dh.smarttravel.fengchengtravel.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 导航：按传入的 Route 计算驾车路线并开始导航
 */
public class NavigationActivity extends BaseActivity implements AMapNaviListener {
    private ImageView Left_img_header;
    private TextView title, tv_navi_state;
    /**
     * Read in initView and used in onInitNaviSuccess; it is non-null there because initView
     * returns before initEngine when it is null.
     */
    private Route route;
    /**
     * Stays null when initView finishes early, which is why onDestroy checks it.
     */
    private ITBTControl tbtControl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navigation);
    }

    @Override
    protected void findView() {
        Left_img_header = (ImageView) findViewById(R.id.Left_img_header);
        title = (TextView) findViewById(R.id.title);
        tv_navi_state = (TextView) findViewById(R.id.tv_navi_state);
    }

    @Override
    protected void initView() {
        Left_img_header.setVisibility(View.VISIBLE);
        title.setText("导航");
        route = (Route) getIntent().getSerializableExtra("Route");
        // POISearchActivity sends no Route before the first location fix, and an unset home or
        // company address arrives as 0,0: there is nothing to navigate to.
        if (route == null || (route.endLatitude == 0 && route.endLongitude == 0)) {
            ToastUtil.showSystemToast(this, "未设置目的地，无法导航");
            // Removes this screen from the AppManager stack and finishes it; the return skips
            // engine setup.
            AppManager.getAppManager().finishActivity(this);
            return;
        }
        tbtControl = TbtControlImpl.getInstance(this);
        // The listener is added before initEngine so the init success or failure callback reaches
        // this activity.
        tbtControl.addAMapNaviListener(this);
        tbtControl.initEngine();
    }

    @Override
    protected void setOnClick() {
        Left_img_header.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.Left_img_header) {
            AppManager.getAppManager().finishActivity(this);
        }
    }

    @Override
    public void onInitNaviFailure() {
        ToastUtil.showSystemToast(this, "导航初始化失败");
        AppManager.getAppManager().finishActivity(this);
    }

    @Override
    public void onInitNaviSuccess() {
        tv_navi_state.setText("正在计算路线...");
        List<NaviLatLng> start = new ArrayList<NaviLatLng>();
        start.add(new NaviLatLng(route.startLatitude, route.startLongitude));
        List<NaviLatLng> end = new ArrayList<NaviLatLng>();
        end.add(new NaviLatLng(route.endLatitude, route.endLongitude));
        // One start point, one end point and null for the waypoints; success or failure comes back
        // through onCalculateRouteSuccess or onCalculateRouteFailure.
        tbtControl.calculateDriveRoute(start, end, null, 0);
    }

    @Override
    public void onCalculateRouteSuccess() {
        // 1 is GPS navigation.
        tbtControl.startNavi(1);
    }

    @Override
    public void onCalculateRouteFailure(int state) {
        ToastUtil.showSystemToast(this, "路线计算失败");
        AppManager.getAppManager().finishActivity(this);
    }

    @Override
    public void onStartNavi(int type) {
        tv_navi_state.setText("导航中");
    }

    @Override
    public void onGpsOpenStatus(boolean enabled) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (tbtControl != null) {
            // The listener is removed first so this finishing activity gets no more callbacks
            // while navigation is stopped and the control destroyed.
            tbtControl.removeNaviListener(this);
            tbtControl.stopNavi();
            tbtControl.destroy();
        }
    }
}
