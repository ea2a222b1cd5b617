/*
 * Shows location search results on a map and lets the user switch traffic overlays on and off. The
 * intent brings either one tip ("PoiTip"), shown as a single marker with its name and address, or
 * a list of results ("PoiItems"), shown as numbered markers whose click fills the name and address
 * panel. A one-shot high-accuracy location fix stores lat and lon, which feed the distance text,
 * the current-position marker and the first overlay requests. The electronic police overlay and
 * the real-time road image overlay share the flags showmonitor, showrealpic and showType, which
 * the toggle handlers set. Their HTTP callbacks check those flags when the answer arrives, so a
 * late answer for an overlay that has since been switched off draws nothing. findView must run
 * before initView, because init() obtains aMap from mapView, and setOnClick also needs aMap to
 * register the map touch listener.
 */
package dh.smarttravel.fengchengtravel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.help.Tip;

import dh.smarttravel.fengchengtravel.R;
import dh.smarttravel.fengchengtravel.adapter.MyInfoWindowAdapter;
import dh.smarttravel.fengchengtravel.base.BaseActivity;
import dh.smarttravel.fengchengtravel.entity.ElectronicPoliceData;
import dh.smarttravel.fengchengtravel.entity.RealTimeRoadImageData;
import dh.smarttravel.fengchengtravel.entity.Route;
import dh.smarttravel.fengchengtravel.entity.SearchClear;
import dh.smarttravel.fengchengtravel.http.HttpManager;
import dh.smarttravel.fengchengtravel.utils.AppManager;
import dh.smarttravel.fengchengtravel.utils.CommonStatus;
import dh.smarttravel.fengchengtravel.utils.GsonUtil;
import dh.smarttravel.fengchengtravel.utils.RealPicDetailView;
import dh.smarttravel.fengchengtravel.utils.ToastUtil;
import dh.smarttravel.fengchengtravel.widgets.QuickSourcePopupWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class POISearchActivity extends BaseActivity implements View.OnClickListener
{
    private ImageView Left_img_header;
    private ImageView Right_img_header;
    private ImageView iv_road;
    private ImageView iv_real;
    private ImageView iv_monitor;
    private RelativeLayout Road_situation;
    private RelativeLayout Electronic_police;
    private RelativeLayout Live_pic;
    private RelativeLayout Report;
    private RelativeLayout rl_location;
    private Tip poitip;
    private LinearLayout top_header;
    private MapView mapView;
    private AMap aMap;
    private Marker CurrentMarker;
    /**
     * Police markers from the latest answer. The touch listener scans this list to close open info
     * windows.
     */
    private List<Marker> ElectronicMarkers = new ArrayList<>();
    private BitmapDescriptor bitmapDescriptor;
    private BitmapDescriptor elebitmapDescriptor;
    private BitmapDescriptor currentbitmapDescriptor;
    public AMapLocationClient mLocationClient = null;
    public AMapLocationClientOption mLocationOption = null;
    private Bundle savedInstanceState;
    /**
     * Overlay state: the police overlay is on at start and the image overlay is off. The toggle
     * handlers keep the two exclusive.
     */
    private boolean showmonitor = true;
    private boolean showrealpic = false;
    /**
     * Set by the locate button so the next fix also moves the camera to the user. The listener
     * resets it after one use.
     */
    private boolean isLocation = false;
    public double lat;
    public double lon;
    private EditText et_poi_keyword;
    private ImageView iv_can_location;
    /**
     * Whether the locate button will start a fix on its next press. Any map touch sets it back to
     * true.
     */
    private boolean canLocation = true;
    /**
     * False until a fix has been handled. The first fix after start, or after a locate press, also
     * fetches overlays and fills the result text.
     */
    private boolean isAutoLocation = false;
    private TextView poi_address;
    public int distance;
    private List<PoiItem> poiItems = new ArrayList<>();
    private RealTimeRoadImageData realTimeRoadImageData;
    /**
     * Marker lists whose positions line up with the data the click handler looks up:
     * RealTimeRoadMarkers with realTimeRoadImageData entries, PoiSearchMarkers with poiItems.
     */
    private List<Marker> RealTimeRoadMarkers = new ArrayList<>();
    private List<Marker> PoiSearchMarkers = new ArrayList<>();
    private RealPicDetailView realPicDetailView;
    private ElectronicPoliceData electronicPolice;
    /**
     * Starting camera centre used by init() before any fix arrives.
     */
    private double longitude = 116.621167;
    private double latitude = 23.658020;
    private QuickSourcePopupWindow reportPop;
    private ImageView confirm_search;
    /**
     * Current zoom level, shared by the fix handler's camera moves and the zoom buttons. The
     * buttons reread it from the camera first, so pinch zooms are taken into account.
     */
    private float Initializezoom = 18;
    private RelativeLayout rl_amplification;
    private RelativeLayout rl_narrow;
    private TextView poi_name;
    /**
     * Which overlay the latest toggle chose: 1 for police, 2 for road images. Each HTTP callback
     * draws only when its own type still matches.
     */
    private int showType = 1;
    private Animation operatingAnim;
    private AlphaAnimation alphaAnimation;
    private TextView startNavigation;
    public String keyWord = "";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        this.savedInstanceState = savedInstanceState;
    }

    /**
     * Builds the "distance | " prefix for the address text from the straight-line distance between
     * the last fix and the given point.
     */
    public String calculate(double latitude, double longitude)
    {
        // The origin is the last position stored by the location listener. Before the first fix
        // arrives, lat and lon are still 0.0, so the distance is measured from that point until the
        // first fix works it out again.
        LatLng origin = new LatLng(lat, lon);
        LatLng target = new LatLng(latitude, longitude);
        // Adding 0.5 before the int cast rounds to the nearest metre. For example, 999.6 becomes
        // 1000 and falls into the kilometre branch.
        distance = (int) (AMapUtils.calculateLineDistance(origin, target) + 0.5f);
        // A distance of exactly 0 fails this test, so it is shown as 0 kilometres.
        if (distance < 1000 && distance > 0)
        {
            return "距您" +
                    distance +
                    "米 | ";
        } else
        {
            // Integer division truncates, so 2999 m shows as 2 kilometres and 999.6 m, rounded to
            // 1000, shows as 1.
            return "距您" +
                    distance / 1000 +
                    "公里 | ";
        }
    }

    @Override
    protected void findView()
    {
        Left_img_header = (ImageView) findViewById(R.id.Left_img_header);
        Right_img_header = (ImageView) findViewById(R.id.Right_img_header);
        iv_road = (ImageView) findViewById(R.id.iv_road);
        iv_real = (ImageView) findViewById(R.id.iv_real);
        iv_monitor = (ImageView) findViewById(R.id.iv_monitor);
        confirm_search = (ImageView) findViewById(R.id.confirm_search);
        top_header = (LinearLayout) findViewById(R.id.top_header);
        mapView = (MapView) findViewById(R.id.map);
        // The map view needs the bundle kept in onCreate, which is why savedInstanceState is
        // stored in a field.
        mapView.onCreate(savedInstanceState);// 此方法必须重写
        Road_situation = (RelativeLayout) findViewById(R.id.rl_road_situation);
        Electronic_police = (RelativeLayout) findViewById(R.id.rl_Electronic_police);
        rl_amplification = (RelativeLayout) findViewById(R.id.rl_amplification);
        rl_narrow = (RelativeLayout) findViewById(R.id.rl_narrow);
        Live_pic = (RelativeLayout) findViewById(R.id.rl_live_pic);
        Report = (RelativeLayout) findViewById(R.id.rl_report);
        rl_location = (RelativeLayout) findViewById(R.id.rl_location);
        et_poi_keyword = (EditText) findViewById(R.id.et_poi_keyword);
        poi_name = (TextView) findViewById(R.id.poi_name);
        poi_address = (TextView) findViewById(R.id.poi_address);
        iv_can_location = (ImageView) findViewById(R.id.iv_can_location);
        startNavigation = (TextView) findViewById(R.id.start_navigation_button);
        realPicDetailView = (RealPicDetailView) findViewById(R.id.real_pic_view);
    }

    @Override
    protected void initView()
    {
        top_header.setAlpha((float) 0.9);
        // Focusing the keyword box finishes this screen through AppManager instead of editing text
        // here.
        et_poi_keyword.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                if (hasFocus)
                {
                    AppManager.getAppManager().finishActivity(POISearchActivity.this);
                }
            }
        });
        Left_img_header.setVisibility(View.VISIBLE);
        Right_img_header.setVisibility(View.VISIBLE);
        // init() must come before POISearch and POISearchMore, since both add markers to aMap.
        init();
        poitip = this.getIntent().getParcelableExtra("PoiTip");
        // May be null when the extra is absent. Later code only calls size() on it behind null
        // checks in some places.
        poiItems = (List<PoiItem>) this.getIntent().getSerializableExtra("PoiItems");
        keyWord = this.getIntent().getStringExtra("Keywords");
        if (poitip != null)
        {
            // A tip with a zero latitude or longitude is treated as having no point, so no marker
            // is placed and the camera is not moved.
            if (poitip.getPoint().getLatitude() != 0 && poitip.getPoint().getLongitude() != 0)
            {
                POISearch();
            }
        }
        if (poiItems != null && poiItems.size() > 0)
        {
            POISearchMore();
        }

        // Location is set up for a single high-accuracy fix. onResume and the locate button call
        // startLocation again to get later fixes.
        mLocationClient = new AMapLocationClient(getApplicationContext());
        //设置定位监听
        mLocationClient.setLocationListener(mLocationListener);
        mLocationOption = new AMapLocationClientOption();
        //设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置是否单次定位
        mLocationOption.setOnceLocation(true);

        //设置是否等待设备wifi刷新，如果设置为true,会自动变为单次定位，持续定位时不要使用
        mLocationOption.setOnceLocationLatest(true);
        //设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
        // 启动定位
        mLocationClient.startLocation();
        // A rotation with a linear interpolator turns at constant speed. The alpha animation fades
        // from 1 to 0 over 1000 ms, and fillAfter keeps the view faded once it ends.
        operatingAnim = AnimationUtils.loadAnimation(this, R.anim.rotate);
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
        alphaAnimation = new AlphaAnimation(1, 0);
        alphaAnimation.setDuration(1000);
        alphaAnimation.setFillAfter(true);
    }

    /**
     * Adds one marker per result, labelled 1 to n from a small inflated layout. Only the Java list
     * is emptied here; callers that redraw first wipe the map with aMap.clear(), so the old
     * markers are already gone.
     */
    private void POISearchMore()
    {
        PoiSearchMarkers.clear();
        for (int i = 0; i < poiItems.size(); i++)
        {
            PoiItem poiitem = poiItems.get(i);
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(new LatLng(poiitem.getLatLonPoint().getLatitude(), poiitem.getLatLonPoint().getLongitude()));
            markerOptions.title(poiitem.getAdName());
            markerOptions.visible(true);
            View view = getLayoutInflater().inflate(R.layout.icon_search_point, null);
            TextView num = (TextView) view.findViewById(R.id.imgHead);
            num.setText((i + 1) + "");
            BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromView(view);
            markerOptions.icon(bitmapDescriptor);
            Marker marker = aMap.addMarker(markerOptions);
            marker.setDraggable(true);//设置Marker可拖动
            // Markers are appended in poiItems order, so the click handler can use a marker's
            // index in this list as the index of its PoiItem.
            PoiSearchMarkers.add(marker);
        }
        if (showrealpic)
        {
            // The road image request is centred on the first result, not on the user.
            UpdateRealTimeRoadImage("" + poiItems.get(0).getLatLonPoint().getLongitude(), "" + poiItems.get(0).getLatLonPoint().getLatitude());
        }
    }

    @Override
    protected void setOnClick()
    {
        Road_situation.setOnClickListener(this);
        Electronic_police.setOnClickListener(this);
        Live_pic.setOnClickListener(this);
        Report.setOnClickListener(this);
        rl_location.setOnClickListener(this);
        Left_img_header.setOnClickListener(this);
        Right_img_header.setOnClickListener(this);
        confirm_search.setOnClickListener(this);
        rl_amplification.setOnClickListener(this);
        rl_narrow.setOnClickListener(this);
        startNavigation.setOnClickListener(this);
        // Any touch on the map turns the locate button back on. It also closes whichever police
        // marker info window is open.
        aMap.setOnMapTouchListener(new AMap.OnMapTouchListener()
        {
            @Override
            public void onTouch(MotionEvent motionEvent)
            {
                rl_location.setEnabled(true);
                canLocation = true;
                iv_can_location.setBackgroundResource(R.mipmap.homepage_location);
                //手指点击地图后，判断之前是点击哪个marker打开了，then，隐藏之
                if (electronicPolice != null && ElectronicMarkers != null && ElectronicMarkers.size() > 0)
                {
                    for (int i = 0; i < ElectronicMarkers.size(); i++)
                    {
                        if (ElectronicMarkers.get(i).isInfoWindowShown())
                        {
                            ElectronicMarkers.get(i).hideInfoWindow();
                        }
                    }
                }
            }
        });
    }

    /**
     * Shows a single tip: it fills the keyword box and the panel, centres the camera at zoom 18
     * and drops a marker there. That marker is not stored in any list, so the click handler
     * ignores it and only aMap.clear() removes it.
     */
    public void POISearch()
    {
        et_poi_keyword.setText(poitip.getName());
        poi_name.setText(poitip.getName());
        poi_address.setText(calculate(poitip.getPoint().getLatitude(), poitip.getPoint().getLongitude()) + poitip.getDistrict() + poitip.getAddress());
        LatLonPoint latLonPoint = poitip.getPoint();
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latLonPoint.getLatitude(), latLonPoint.getLongitude()), 18));
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(new LatLng(latLonPoint.getLatitude(), latLonPoint.getLongitude()));
        markerOptions.title(poitip.getDistrict());
        markerOptions.visible(true);
        markerOptions.draggable(true);
        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.mipmap.search_current_location);
        markerOptions.icon(bitmapDescriptor);
        aMap.addMarker(markerOptions);
        if (showrealpic)
        {
            UpdateRealTimeRoadImage("" + latLonPoint.getLongitude(), "" + latLonPoint.getLatitude());
        }
    }

    /**
     * Redraws the tip marker after a toggle handler has cleared the map. It reads poitip for the
     * title, so callers only use it when poitip is non-null.
     */
    private void addSearchMarker(double latitude, double longitude)
    {
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(new LatLng(latitude, longitude));
        markerOptions.title(poitip.getDistrict());
        markerOptions.visible(true);
        markerOptions.draggable(true);
        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.mipmap.search_current_location);
        markerOptions.icon(bitmapDescriptor);
        aMap.addMarker(markerOptions);
    }

    /**
     * Gets the map only once, hides the built-in zoom controls and sets the custom info window
     * adapter. It then points the camera at the default centre with a 30-degree tilt and turns
     * traffic on.
     */
    private void init()
    {
        if (aMap == null)
        {
            aMap = mapView.getMap();
            aMap.getUiSettings().setZoomControlsEnabled(false);
        }
        aMap.setInfoWindowAdapter(new MyInfoWindowAdapter(this));
        //设置当前视角
        CameraUpdate mCameraUpdate = CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(latitude, longitude), Initializezoom, 30, 0));
        aMap.moveCamera(mCameraUpdate);
        currentbitmapDescriptor = BitmapDescriptorFactory.fromResource(R.mipmap.location);
        aMap.setTrafficEnabled(true);
        // The lookup runs on a worker thread, and view changes are posted back with runOnUiThread.
        // Returning false leaves the map's default marker-click behaviour in place.
        aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener()
        {
            @Override
            public boolean onMarkerClick(final Marker marker)
            {
                new Thread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if (RealTimeRoadMarkers.size() > 0)
                        {
                            for (int i = 0; i < RealTimeRoadMarkers.size(); i++)
                            {
                                // Road image markers are matched by id. The index then selects the
                                // same entry in realTimeRoadImageData, because the callback adds
                                // markers in data order after clearing the list.
                                if (marker.getId().equals(RealTimeRoadMarkers.get(i).getId()))
                                {
                                    final int finalI = i;
                                    POISearchActivity.this.runOnUiThread(new Runnable()
                                    {
                                        @Override
                                        public void run()
                                        {
                                            realPicDetailView.setVisibility(View.VISIBLE);
                                            realPicDetailView.setData(POISearchActivity.this, realTimeRoadImageData, finalI);
                                        }
                                    });
                                    break;
                                }
                            }
                        }
                        if (PoiSearchMarkers.size() > 0)
                        {
                            for (int i = 0; i < PoiSearchMarkers.size(); i++)
                            {
                                // A result marker at index i stands for poiItems.get(i). The panel
                                // shows the same 1-based number as the marker label, and the
                                // camera centres on it at zoom 18.
                                if (marker.equals(PoiSearchMarkers.get(i)))
                                {
                                    final int finalI = i;
                                    POISearchActivity.this.runOnUiThread(new Runnable()
                                    {
                                        @Override
                                        public void run()
                                        {
                                            PoiItem poiitem = poiItems.get(finalI);
                                            poi_name.setText((finalI + 1) + " . " + poiitem.getTitle());
                                            poi_address.setText(calculate(poiitem.getLatLonPoint().getLatitude(), poiitem.getLatLonPoint().getLongitude()) + poiitem.getProvinceName() + poiitem.getCityName() + poiitem.getAdName() + poiitem.getBusinessArea() + poiitem.getSnippet());
                                            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(poiitem.getLatLonPoint().getLatitude(), poiitem.getLatLonPoint().getLongitude()), 18));

                                        }
                                    });
                                    break;
                                }
                            }
                        }
                    }
                }).start();

                return false;
            }
        });
    }

    //声明定位回调监听器
    public AMapLocationListener mLocationListener = new AMapLocationListener()
    {
        // Stores the fix in lat and lon. Only the first fix since start or since a locate press
        // refreshes overlays and result text. Every fix replaces the current-position marker.
        @Override
        public void onLocationChanged(AMapLocation amapLocation)
        {
            lat = amapLocation.getLatitude();
            lon = amapLocation.getLongitude();
            if (!isAutoLocation)
            {
                if (showrealpic)
                {
                    UpdateRealTimeRoadImage("" + lon, "" + lat);
                }
                if (showmonitor)
                {
                    UpdateElectronicPolice();
                }
                // With no tip, the first result is shown as if its marker had been clicked. With
                // no results either, the camera centres on the user.
                if (poitip == null)
                {
                    if (poiItems.size() > 0)
                    {
                        PoiItem poiitem = poiItems.get(0);
                        et_poi_keyword.setText(keyWord);
                        poi_name.setText("1 . " + poiitem.getTitle());
                        poi_address.setText(calculate(poiitem.getLatLonPoint().getLatitude(), poiitem.getLatLonPoint().getLongitude()) + poiitem.getProvinceName() + poiitem.getCityName() + poiitem.getAdName() + poiitem.getBusinessArea() + poiitem.getSnippet());
                        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(poiitem.getLatLonPoint().getLatitude(), poiitem.getLatLonPoint().getLongitude()), Initializezoom));
                    } else
                    {
                        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lon), Initializezoom));
                    }
                } else if (poitip.getPoint().getLatitude() != 0 && poitip.getPoint().getLongitude() != 0)
                {
                    poi_address.setText(calculate(poitip.getPoint().getLatitude(), poitip.getPoint().getLongitude()) + poitip.getDistrict() + poitip.getAddress());
                }
            }
            // Removing the old marker first keeps a single current-position marker on the map.
            if (CurrentMarker != null)
            {
                CurrentMarker.remove();
            }
            // From here on, fixes only move the current-position marker, until the locate button
            // clears this flag.
            isAutoLocation = true;
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(new LatLng(lat, lon));
            markerOptions.title("当前位置");
            markerOptions.visible(true);
            markerOptions.draggable(true);//设置Marker可拖动
            markerOptions.icon(currentbitmapDescriptor);
            CurrentMarker = aMap.addMarker(markerOptions);
            // Consumed once, so only a fix asked for by the locate button moves the camera to the
            // user.
            if (isLocation)
            {
                isLocation = false;
                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lon), Initializezoom));
            }

        }
    };

    @Override
    protected void onResume()
    {
        super.onResume();
        // Restarting location here fetches a new fix on each resume. Since isAutoLocation is
        // already true by then, it only moves the current-position marker.
        mapView.onResume();
        if (null != mLocationClient)
        {
            mLocationClient.startLocation();
        }
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onPause()
    {
        super.onPause();
        // The map view and location client follow the activity lifecycle. Location is stopped
        // while the screen is paused.
        mapView.onPause();
        mLocationClient.stopLocation();

    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Lets the map view save its own state into the bundle that findView later passes back to
        // mapView.onCreate.
        mapView.onSaveInstanceState(outState);
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onDestroy()
    {
        // Order of teardown: clear the markers, recycle the shared icons, detach and destroy the
        // location client, then destroy the map view last.
        super.onDestroy();
        aMap.clear();
        recycleBitmap();
        mLocationOption = null;
        mLocationListener = null;
        mLocationClient.setLocationListener(null);
        mLocationClient.onDestroy();
        mLocationClient = null;
        mapView.onDestroy();
    }

    /**
     * The three icon descriptors are shared by many markers and are created once. They are
     * released only here, after aMap.clear() has removed the markers that use them.
     */
    private void recycleBitmap()
    {
        if (bitmapDescriptor != null)
        {
            bitmapDescriptor.recycle();
            bitmapDescriptor = null;
        }
        if (elebitmapDescriptor != null)
        {
            elebitmapDescriptor.recycle();
            elebitmapDescriptor = null;
        }
        if (currentbitmapDescriptor != null)
        {
            currentbitmapDescriptor.recycle();
            currentbitmapDescriptor = null;
        }
    }

    @Override
    public void onClick(View v)
    {
        super.onClick(v);
        switch (v.getId())
        {
            case R.id.Left_img_header:
                // Posts a SearchClear event on the default EventBus before closing, so other
                // screens can react to the search being dropped.
                SearchClear searchClear = new SearchClear(true);
                EventBus.getDefault().post(searchClear);
                this.finish();
                break;
            // Builds a route from the position stored in CommonStatus. If either start coordinate
            // is 0, the intent carries no "Route" extra.
            case R.id.start_navigation_button:
                Intent intent = new Intent(POISearchActivity.this, NavigationActivity.class);
                Route route = new Route();
                double startLatitude = CommonStatus.getLat();
                double startLongitude = CommonStatus.getLon();
                if (startLatitude != 0 && startLongitude != 0)
                {
                    route.startLatitude = startLatitude;
                    route.startLongitude = startLongitude;
                    if (poitip != null)
                    {
                        route.endLatitude = poitip.getPoint().getLatitude();
                        route.endLongitude = poitip.getPoint().getLongitude();
                    }
                    // When both a tip and results exist, the first result overrides the tip as the
                    // destination.
                    if (poiItems != null && poiItems.size() > 0)
                    {
                        PoiItem poiitem = poiItems.get(0);
                        route.endLatitude = poiitem.getLatLonPoint().getLatitude();
                        route.endLongitude = poiitem.getLatLonPoint().getLongitude();
                    }

                    intent.putExtra("Route", route);
                }
                startActivity(intent);
                break;
            case R.id.Right_img_header:
                // Closes this screen and the SearchActivity screen together through AppManager.
                AppManager.getAppManager().finishActivity(this);
                AppManager.getAppManager().finishActivity(SearchActivity.class);
                break;
            case R.id.rl_report:
                reportPop = new QuickSourcePopupWindow(this);
                // 显示窗口
                reportPop.showAtLocation(this.findViewById(R.id.main_content), Gravity.CLIP_VERTICAL | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
                break;
            case R.id.confirm_search:
                AppManager.getAppManager().finishActivity(this);
                break;
            case R.id.rl_road_situation:
                // Toggles the traffic layer and swaps the button icon to match its new state.
                if (aMap.isTrafficEnabled())
                {
                    aMap.setTrafficEnabled(false);
                    iv_road.setBackgroundResource(R.mipmap.homepage_traffics);
                } else
                {
                    aMap.setTrafficEnabled(true);
                    iv_road.setBackgroundResource(R.mipmap.homepage_trafficss);
                }

                break;
            case R.id.rl_Electronic_police:
                // Clearing the map removes every marker, including both overlays. The search
                // markers are then redrawn before the overlay state is switched.
                aMap.clear();
                if (poitip != null)
                {
                    LatLonPoint latLonPoint = poitip.getPoint();
                    addSearchMarker(latLonPoint.getLatitude(), latLonPoint.getLongitude());
                } else if (poiItems != null && poiItems.size() > 0)
                {
                    POISearchMore();
                }
                if (showmonitor)
                {
                    showmonitor = false;
                    iv_monitor.setBackgroundResource(R.mipmap.homepage_monitor);
                    for (Marker marker : ElectronicMarkers)
                    {
                        marker.remove();
                    }
                    ElectronicMarkers.clear();
                } else
                {
                    showmonitor = true;
                    // showType 1 makes a still-pending road image answer remove its markers
                    // instead of drawing them.
                    showType = 1;
                    iv_monitor.setBackgroundResource(R.mipmap.homepage_monitors);
                    if (showrealpic)
                    {
                        showrealpic = false;
                        iv_real.setBackgroundResource(R.mipmap.homepage_real);
                        for (Marker marker : RealTimeRoadMarkers)
                        {
                            marker.remove();
                        }
                        for (Marker marker : ElectronicMarkers)
                        {
                            marker.remove();
                        }
                        RealTimeRoadMarkers.clear();
                    }
                    UpdateElectronicPolice();
                }
                break;
            case R.id.rl_live_pic:
                // Mirrors the police toggle. Turning road images on turns police off, and the
                // image request is centred on the last fix.
                aMap.clear();
                if (poitip != null)
                {
                    LatLonPoint latLonPoint = poitip.getPoint();
                    addSearchMarker(latLonPoint.getLatitude(), latLonPoint.getLongitude());
                } else if (poiItems != null && poiItems.size() > 0)
                {
                    POISearchMore();
                }
                if (showrealpic)
                {
                    showrealpic = false;
                    iv_real.setBackgroundResource(R.mipmap.homepage_real);
                    for (Marker marker : RealTimeRoadMarkers)
                    {
                        marker.remove();
                    }
                    RealTimeRoadMarkers.clear();
                } else
                {
                    showrealpic = true;
                    // showType 2 makes a still-pending police answer remove its markers instead of
                    // drawing them.
                    showType = 2;
                    iv_real.setBackgroundResource(R.mipmap.homepage_reals);
                    if (showmonitor)
                    {
                        showmonitor = false;
                        iv_monitor.setBackgroundResource(R.mipmap.homepage_monitor);
                        for (Marker marker : ElectronicMarkers)
                        {
                            marker.remove();
                        }
                        for (Marker marker : RealTimeRoadMarkers)
                        {
                            marker.remove();
                        }
                        ElectronicMarkers.clear();
                    }
                    UpdateRealTimeRoadImage("" + lon, "" + lat);
                }

                break;
            // Pressing starts a new fix that behaves like the first one: it fetches overlays and
            // moves the camera. Pressing again before a fix only resets the button.
            case R.id.rl_location:
                if (canLocation)
                {
                    canLocation = false;
                    isLocation = true;
                    rl_location.setEnabled(false);
                    iv_can_location.setBackgroundResource(R.mipmap.homepage_locations);
                    isAutoLocation = false;
                    if (CurrentMarker != null)
                    {
                        CurrentMarker.remove();
                    }
                    mLocationClient.startLocation();
                } else
                {
                    canLocation = true;
                    iv_can_location.setBackgroundResource(R.mipmap.homepage_location);
                }
                break;

            case R.id.rl_amplification:
                // For example, 17.2 becomes 18.2. At 19 or above, nothing moves and the button
                // keeps its state.
                Initializezoom = aMap.getCameraPosition().zoom;
                // A pinch-set level such as 18.4 also goes to 19.
                if (Initializezoom < 18)
                {
                    Initializezoom += 1;
                    aMap.moveCamera(CameraUpdateFactory.zoomTo(Initializezoom));
                } else if (Initializezoom < 19)
                {
                    Initializezoom = 19;
                    rl_amplification.setAlpha((float) 0.5);
                    rl_amplification.setEnabled(false);
                    aMap.moveCamera(CameraUpdateFactory.zoomTo(Initializezoom));
                }
                // After zooming in the level is above 3, so zoom-out is enabled again.
                if (Initializezoom > 3)
                {
                    rl_narrow.setAlpha((float) 1);
                    rl_narrow.setEnabled(true);
                }
                break;
            case R.id.rl_narrow:
                // For example, 5.5 becomes 4.5, and exactly 4 becomes 3, which disables the
                // button. A level such as 3.5 matches neither branch and does not move.
                Initializezoom = aMap.getCameraPosition().zoom;
                if (Initializezoom > 4)
                {
                    Initializezoom -= 1;
                    aMap.moveCamera(CameraUpdateFactory.zoomTo(Initializezoom));
                } else if (Initializezoom == 4)
                {
                    Initializezoom -= 1;
                    rl_narrow.setAlpha((float) 0.5);
                    rl_narrow.setEnabled(false);
                    aMap.moveCamera(CameraUpdateFactory.zoomTo(Initializezoom));
                }
                // After zooming out the level is below 19, so zoom-in is enabled again.
                if (Initializezoom < 19)
                {
                    rl_amplification.setAlpha((float) 1);
                    rl_amplification.setEnabled(true);
                }
                break;
            default:
                break;
        }
    }

    //获取交通实景图图片
    private void UpdateRealTimeRoadImage(final String lon, final String lat)
    {
        HashMap<String, String> mapData = new HashMap<>();
        mapData.put("current_lng", "" + lon);
        mapData.put("current_lat", "" + lat);

        // The icon is inflated once from a layout and shared by every road image marker until
        // recycleBitmap releases it.
        if (bitmapDescriptor == null)
        {
            View view = LayoutInflater.from(this).inflate(R.layout.real_map_layout, null);
            bitmapDescriptor = BitmapDescriptorFactory.fromView(view);
        }
        HttpManager.getInstance().getHttpService().getRealTimeRoadImageData(mapData).enqueue(new Callback<ResponseBody>()
        {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response)
            {
                // The answer is ignored if the overlay was switched off while the request was in
                // flight.
                if (showrealpic)
                {
                    try
                    {
                        // Any read or parse exception is caught and printed, and no markers are
                        // drawn.
                        realTimeRoadImageData = GsonUtil.getGsonInstance().fromJson(response.body().string(), RealTimeRoadImageData.class);
                        if (realTimeRoadImageData.getCode() == 1)
                        {
                            if (showType == 2)
                            {
                                // The list is rebuilt in data order so that the click handler's
                                // index matches realTimeRoadImageData entries.
                                RealTimeRoadMarkers.clear();
                                for (RealTimeRoadImageData.DataEntity data : realTimeRoadImageData.getData())
                                {
                                    MarkerOptions markerOptions = new MarkerOptions();
                                    markerOptions.position(new LatLng(data.getLat(), data.getLng()));
                                    markerOptions.visible(true);
                                    markerOptions.icon(bitmapDescriptor);
                                    data.marker = aMap.addMarker(markerOptions);
                                    data.marker.setDraggable(true);//设置Marker可拖动
                                    RealTimeRoadMarkers.add(data.marker);
                                }
                                showType = 2;
                            } else if (showType == 1)
                            {
                                for (Marker marker : RealTimeRoadMarkers)
                                {
                                    marker.remove();
                                }
                                RealTimeRoadMarkers.clear();
                            }
                        } else
                        {
                            // Any code other than 1 shows the server's message as a toast.
                            ToastUtil.showSystemToast(realTimeRoadImageData.getMsg());
                        }

                    } catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t)
            {
                ToastUtil.showSystemToast(POISearchActivity.this, "获取交通实景图失败,请检查网络");
            }
        });
    }

    //获取电子警察数据
    private void UpdateElectronicPolice()
    {
        HashMap<String, String> mapData = new HashMap<>();
        mapData.put("current_lng", "116.621468");
        mapData.put("current_lat", "23.657626");
        // As with road images, one inflated icon is built lazily and shared by all police markers.
        if (elebitmapDescriptor == null)
        {
            View view = LayoutInflater.from(this).inflate(R.layout.electronic_police_layout, null);
            elebitmapDescriptor = BitmapDescriptorFactory.fromView(view);
        }
        HttpManager.getInstance().getHttpService().getElectronicPoliceData(mapData).enqueue(new Callback<ResponseBody>()
        {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response)
            {
                // The answer draws only if police is still on and still the chosen overlay.
                if (showmonitor)
                {
                    if (showType == 1)
                    {
                        try
                        {
                            electronicPolice = GsonUtil.getGsonInstance().fromJson(response.body().string(), ElectronicPoliceData.class);
                            if (electronicPolice.code == 1)
                            {
                                // Refilled from this answer. The touch listener walks this list to
                                // hide open info windows.
                                ElectronicMarkers.clear();
                                for (ElectronicPoliceData.DataEntity data : electronicPolice.getData())
                                {
                                    MarkerOptions markerOptions = new MarkerOptions();
                                    markerOptions.position(new LatLng(data.lat, data.lng));
                                    markerOptions.title(data.details);
                                    markerOptions.snippet("今日违法数量：" + data.today_illegal_count + "条");
                                    markerOptions.visible(true);
                                    markerOptions.icon(elebitmapDescriptor);
                                    Marker marker = aMap.addMarker(markerOptions);
                                    ElectronicMarkers.add(marker);
                                }
                                showType = 1;
                            } else
                            {
                                ToastUtil.showSystemToast(electronicPolice.msg);
                            }
                        } catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    } else if (showType == 2)
                    {
                        for (Marker marker : ElectronicMarkers)
                        {
                            marker.remove();
                        }
                        ElectronicMarkers.clear();
                    }
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t)
            {
                // On a network failure only a toast is shown, and existing police markers are left
                // as they are.
                ToastUtil.showSystemToast("获取电子警察失败，请检查网络");
            }
        });

    }
}
