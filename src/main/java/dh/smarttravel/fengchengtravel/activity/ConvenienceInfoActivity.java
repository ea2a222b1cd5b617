/*
 * Shows a map of convenience facilities read from a bundled plist, with the user's position and
 * the straight-line distance to one chosen facility. onCreate sets up the map and starts location,
 * then getMarkList loads the facilities into list, adds one marker for each in the same order and
 * selects the first. A marker tap selects the facility whose index matches the tapped marker. Each
 * location fix moves the current-position marker and measures the distance again. The chosen
 * facility's coordinates and the latest fix are shared by all of these and end up in the Route
 * handed to NavigationActivity.
 */
package dh.smarttravel.fengchengtravel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.dd.plist.NSDictionary;
import com.dd.plist.PropertyListParser;
import com.umeng.socialize.utils.BitmapUtils;

import dh.smarttravel.fengchengtravel.R;
import dh.smarttravel.fengchengtravel.adapter.ConvenienceInfoWindowAdapter;
import dh.smarttravel.fengchengtravel.base.BaseActivity;
import dh.smarttravel.fengchengtravel.entity.ConvenienceInfo;
import dh.smarttravel.fengchengtravel.entity.Route;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 便民设施信息
 */
public class ConvenienceInfoActivity extends BaseActivity implements AMap.OnMarkerClickListener, AMapLocationListener {
    private MapView mapView;
    private AMap aMap;
    private TextView startNavigation;
    private TextView conName;
    private TextView distance;
    private ImageView locationButton;
    private BitmapDescriptor bitmapDescriptor;
    private BitmapDescriptor currentbitmapDescriptor;
    /**
     * Kept index-aligned with list: markers.get(j) was drawn for list.get(j), and onMarkerClick
     * relies on that.
     */
    private List<Marker> markers = new ArrayList<>();
    private List<ConvenienceInfo> list = new ArrayList<>();
    /**
     * Coordinates of the selected facility, used as the distance target and as the navigation end
     * point.
     */
    private double conLatitud;
    private double conLongitude;
    //定位
    private double latitud;
    private double longitude;
    /**
     * The marker for the latest fix. It is removed and replaced on every fix, so only one is
     * shown.
     */
    private Marker currentMarker;
    private AMapLocationClientOption mLocationOption = null;
    private AMapLocationClient mLocationClient = null;//初始化定位

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_convenience_info);
        mapView = (MapView) findViewById(R.id.activity_map_mapview);
        mapView.onCreate(savedInstanceState);
        conName = (TextView) findViewById(R.id.convenience_name);
        distance = (TextView) findViewById(R.id.distance);
        locationButton = (ImageView) findViewById(R.id.location_button);
        locationButton.setOnClickListener(this);
        startNavigation = (TextView) findViewById(R.id.start_navigation_button);
        startNavigation.setOnClickListener(this);
        findViewById(R.id.back_btn).setOnClickListener(this);
        initMap();
        // getMarkList runs right after location starts, before any fix; the first fix measures
        // the distance again.
        getMarkList();
    }

    @Override
    protected void findView() {

    }

    @Override
    protected void initView() {

    }

    @Override
    protected void setOnClick() {

    }


    private void initMap() {
        // The null check makes the setup run once per activity instance.
        if (aMap == null) {
            aMap = mapView.getMap();
            setUpMap();
        }
    }

    private void setUpMap() {
        aMap.setInfoWindowAdapter(new ConvenienceInfoWindowAdapter(this));
        aMap.setOnMarkerClickListener(this);
        UiSettings mapSettings = aMap.getUiSettings();
        mapSettings.setMyLocationButtonEnabled(true);
        // Opens on a fixed point at zoom 14 until the user moves the camera or taps the location
        // button.
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(23.657626, 116.621468), 14));
        initLocation();
    }

    /**
     * MapView needs each lifecycle call forwarded to it, here and in onPause, onSaveInstanceState
     * and onDestroy.
     */
    @Override
    protected void onResume() {
        super.onResume();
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
        // Stops and releases the location client created in initLocation, which setUpMap reaches
        // from onCreate.
        mLocationClient.onDestroy();
        mapView.onDestroy();
    }

    public void getMarkList() {
        // Facility names come from the police_force string array. Each name must be a key in
        // locationList.plist whose value is an array with longitude at index 0 and latitude at
        // index 1; any further items are ignored.
        String[] names = this.getResources().getStringArray(R.array.police_force);
        // A missing key, a wrong type or an unparsable coordinate jumps to the catch, which only
        // logs. If that happens while the plist is being read, the loop that adds markers never
        // runs.
        try {
            NSDictionary nsObject = (NSDictionary) PropertyListParser.parse(getAssets().open("locationList.plist"));
            for (int i = 0; i < names.length; i++) {
                Object[] coordinates = (Object[]) nsObject.objectForKey(names[i]).toJavaObject();
                ConvenienceInfo convenienceInfo = new ConvenienceInfo();
                convenienceInfo.name = names[i];
                for (int j = 0; j < coordinates.length; j++) {
                    if (j == 0) {
                        convenienceInfo.lon = coordinates[j].toString();
                    } else if (j == 1) {
                        convenienceInfo.lat = coordinates[j].toString();
                    }
                }
                list.add(convenienceInfo);
            }
            if (list != null && list.size() > 0) {
                conName.setText(list.get(0).name);
                conLatitud = Double.parseDouble(list.get(0).lat);
                conLongitude = Double.parseDouble(list.get(0).lon);
                // The distance comes in metres, is divided by 1000 and is formatted to one
                // decimal, so 1870 m becomes 1.87 and shows as 1.9公里.
                DecimalFormat df = new DecimalFormat("#.0");
                String dis = df.format(AMapUtils.calculateLineDistance(new LatLng(latitud, longitude), new LatLng(Double.parseDouble(list.get(0).lat), Double.parseDouble(list.get(0).lon))) / 1000f);
                distance.setText(dis + "公里");
                for (ConvenienceInfo entity : list) {
                    MarkerOptions markerOptions = new MarkerOptions();
                    markerOptions.position(new LatLng(Double.parseDouble(entity.lat), Double.parseDouble(entity.lon)));
                    markerOptions.visible(true);
                    // Inflates a fresh layout view for each marker icon.
                    bitmapDescriptor = BitmapDescriptorFactory.fromView(LayoutInflater.from(this).inflate(R.layout.convenience_mark_icon, null));
                    markerOptions.icon(bitmapDescriptor);
                    markerOptions.draggable(true);
                    markerOptions.title("");
                    Marker marker = aMap.addMarker(markerOptions);
                    markers.add(marker);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        for (int j = 0; j < markers.size(); j++) {
            if (markers.get(j).getId().equals(marker.getId())) {
                conName.setText(list.get(j).name);
                DecimalFormat df = new DecimalFormat("#.0");
                String dis = df.format(AMapUtils.calculateLineDistance(new LatLng(latitud, longitude), new LatLng(Double.parseDouble(list.get(j).lat), Double.parseDouble(list.get(j).lon))) / 1000f);
                conLatitud = Double.parseDouble(list.get(j).lat);
                conLongitude = Double.parseDouble(list.get(j).lon);
                distance.setText(dis + "公里");
                break;
            }
        }
        // Returning false lets the map still run its default marker-click handling after the
        // selection is updated.
        return false;
    }

    public void initLocation() {
        mLocationClient = new AMapLocationClient(getApplicationContext());
        mLocationClient.setLocationListener(this);
        mLocationOption = new AMapLocationClientOption();
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        BitmapUtils.init();
        // Requests a fix every 120000 ms, that is every two minutes, in high-accuracy mode.
        mLocationOption.setInterval(120000);
        mLocationClient.setLocationOption(mLocationOption);
        currentbitmapDescriptor = BitmapDescriptorFactory.fromResource(R.mipmap.location);
        mLocationClient.startLocation();
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // A fix with a non-zero error code is ignored, which leaves the last good position, marker
        // and distance in place.
        if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
            latitud = aMapLocation.getLatitude();
            longitude = aMapLocation.getLongitude();
            if (currentMarker != null) {
                currentMarker.remove();
            }
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(new LatLng(latitud, longitude));
            markerOptions.title("当前位置");
            markerOptions.visible(true);
            markerOptions.draggable(true);
            markerOptions.icon(currentbitmapDescriptor);
            currentMarker = aMap.addMarker(markerOptions);
            distance.setText(new DecimalFormat("#.0").format(AMapUtils.calculateLineDistance(new LatLng(latitud, longitude), new LatLng(conLatitud, conLongitude)) / 1000f) + "公里");
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.location_button:
                // Recentres on the latest fix and keeps the current zoom.
                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitud, longitude), aMap.getCameraPosition().zoom));
                break;
            case R.id.start_navigation_button:
                Intent intent = new Intent(this, NavigationActivity.class);
                // The route runs from the latest fix to the selected facility. putExtra accepts it
                // as an extra, so Route is Serializable or Parcelable.
                Route route = new Route();
                route.startLatitude = latitud;
                route.startLongitude = longitude;
                route.endLatitude = conLatitud;
                route.endLongitude = conLongitude;
                intent.putExtra("Route", route);
                startActivity(intent);
                break;
        }
    }
}
