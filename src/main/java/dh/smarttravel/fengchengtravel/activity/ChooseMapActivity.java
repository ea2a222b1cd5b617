/*
 * Shows an AMap MapView centred on the stored location at zoom 16. The user pans the map, and on
 * confirm the camera target's latitude and longitude go back to the caller as the activity result,
 * together with an address text. initView uses the views and the MapView that findView sets up, so
 * findView must run first. Each activity lifecycle callback is forwarded to the MapView.
 */
package dh.smarttravel.fengchengtravel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;

import dh.smarttravel.fengchengtravel.R;
import dh.smarttravel.fengchengtravel.base.BaseActivity;
import dh.smarttravel.fengchengtravel.utils.AppManager;
import dh.smarttravel.fengchengtravel.utils.CommonStatus;
import dh.smarttravel.fengchengtravel.utils.Consists;

/**
 * 地图选点：地图中心的点即所选位置，确定后以 CHOICE_REQUEST_CODE 返回经纬度和地址
 */
public class ChooseMapActivity extends BaseActivity {
    private ImageView Left_img_header;
    private TextView title, tv_choose_confirm;
    private MapView mapView;
    private AMap aMap;
    private Bundle savedInstanceState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept for findView, which passes it to mapView.onCreate; on a first start it is null.
        this.savedInstanceState = savedInstanceState;
        setContentView(R.layout.activity_choose_map);
    }

    @Override
    protected void findView() {
        Left_img_header = (ImageView) findViewById(R.id.Left_img_header);
        title = (TextView) findViewById(R.id.title);
        tv_choose_confirm = (TextView) findViewById(R.id.tv_choose_confirm);
        mapView = (MapView) findViewById(R.id.choose_mapview);
        // The MapView needs onCreate before initView calls getMap, and after recreation the bundle
        // restores its state.
        mapView.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        Left_img_header.setVisibility(View.VISIBLE);
        title.setText("地图选点");
        aMap = mapView.getMap();
        // The map opens on the current location; the pin marks the centre.
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(CommonStatus.getLat(), CommonStatus.getLon()), 16));
    }

    @Override
    protected void setOnClick() {
        Left_img_header.setOnClickListener(this);
        tv_choose_confirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.Left_img_header:
                AppManager.getAppManager().finishActivity(this);
                break;
            case R.id.tv_choose_confirm:
                // Read at the moment of the click, so it is wherever the user last left the
                // camera.
                LatLng target = aMap.getCameraPosition().target;
                Intent data = new Intent();
                data.putExtra(Consists.LAT, target.latitude);
                data.putExtra(Consists.LON, target.longitude);
                // There is no geocoder: the located address names the starting centre, any other
                // centre is named by its coordinates.
                boolean located = target.latitude == CommonStatus.getLat() && target.longitude == CommonStatus.getLon();
                // The position test uses exact double equality, so even the slightest pan counts
                // as moved, as does an empty stored address. For example, a target of 30.123456,
                // 114.654321 is sent as "30.123456,114.654321".
                data.putExtra(Consists.ADDRESS, located && !CommonStatus.getAddress().equals("")
                        ? CommonStatus.getAddress() : String.format("%.6f,%.6f", target.latitude, target.longitude));
                // SearchActivity switches on the result code.
                setResult(Consists.CHOICE_REQUEST_CODE, data);
                AppManager.getAppManager().finishActivity(this);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The AMap MapView relies on these forwarded calls to pause, resume, save and release its
        // rendering.
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The map is released here; the MapView must not be used after this call.
        mapView.onDestroy();
    }
}
