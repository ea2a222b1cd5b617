/*
 * Runs the home map screen: it shows an AMap map with the user's position from a location client,
 * switches between two marker layers (road image points and electronic police points) fetched over
 * HTTP, draws a limit area polygon and speaks whether the user is inside it, polls for unread
 * traffic news, and streams a radio through a shared Vitamio player that pauses while the phone
 * rings. Setup order matters: onCreateView runs findView, then initView (whose initLocation calls
 * init to obtain aMap), then setOnClick, which needs aMap for its touch listener. The flags
 * showrealpic, showmonitor and showType, plus lat and lon from the latest fix, are shared by the
 * click handler, the location listener and the HTTP callbacks. onResume schedules the five-minute
 * news poll and onPause cancels it, while onDestroy releases the player, the location client, the
 * receiver and the phone listener.
 */
package dh.smarttravel.fengchengtravel.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.annotation.Nullable;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.PolygonOptions;

import dh.smarttravel.fengchengtravel.Interface.MyApplication;
import dh.smarttravel.fengchengtravel.R;
import dh.smarttravel.fengchengtravel.activity.MainActivity;
import dh.smarttravel.fengchengtravel.activity.SearchActivity;
import dh.smarttravel.fengchengtravel.activity.TrafficInforActivity;
import dh.smarttravel.fengchengtravel.adapter.MyInfoWindowAdapter;
import dh.smarttravel.fengchengtravel.config.Config;
import dh.smarttravel.fengchengtravel.config.NewConfig;
import dh.smarttravel.fengchengtravel.entity.ElectronicPoliceData;
import dh.smarttravel.fengchengtravel.entity.LoginAccount;
import dh.smarttravel.fengchengtravel.entity.PolygonOptionData;
import dh.smarttravel.fengchengtravel.entity.RealTimeRoadImageData;
import dh.smarttravel.fengchengtravel.entity.TrafficPlay;
import dh.smarttravel.fengchengtravel.entity.Traffic_info;
import dh.smarttravel.fengchengtravel.http.HttpManager;
import dh.smarttravel.fengchengtravel.utils.CommonStatus;
import dh.smarttravel.fengchengtravel.utils.GetDate;
import dh.smarttravel.fengchengtravel.utils.GsonUtil;
import dh.smarttravel.fengchengtravel.utils.NetUtils;
import dh.smarttravel.fengchengtravel.utils.ToastUtil;
import dh.smarttravel.fengchengtravel.utils.ToolUtil;
import dh.smarttravel.fengchengtravel.utils.TrafficInfoReadUtils;
import dh.smarttravel.fengchengtravel.widgets.FirstOpenPopWindow;
import dh.smarttravel.fengchengtravel.widgets.IndexBottomSharePopWindow;
import dh.smarttravel.fengchengtravel.widgets.QuickSourcePopupWindow;
import dh.smarttravel.fengchengtravel.widgets.ReductionPopupWindow;

import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.Vitamio;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements the three Vitamio player listeners so the single static player reports buffering,
 * completion and readiness back to this fragment, and handles every view click in one switch.
 */
public class IndexFragment extends BaseFragment implements View.OnClickListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnPreparedListener {

    /**
     * Obtained once in init from the MapView; it stays null until initLocation has run, so any
     * code touching the map must come after initView.
     */
    private AMap aMap;
    private ViewGroup searchIcon;
    private RelativeLayout Road_situation, Electronic_police, Live_pic, Report, rl_location, rl_chat_icon;
    private Bundle savedInstanceState;
    private MapView mapView;
    private Config config;
    private NewConfig newConfig;

    /**
     * Created in initLocation, restarted in onResume and by the location and report actions,
     * stopped in onPause and destroyed then nulled in onDestroy.
     */
    public AMapLocationClient mLocationClient = null;
    public AMapLocationClientOption mLocationOption = null;

    /**
     * Coordinates of the last accepted fix; both stay 0 until the first fix arrives, which
     * currentContain treats as no position yet.
     */
    public double lat, lon;
    /**
     * Static, so one player is shared across instances; it is created on a background thread by
     * the connectivity receiver and released when the network drops or the fragment is destroyed.
     */
    public static MediaPlayer mediaPlayer;
    public static RelativeLayout rl_chat_nsw;
    public static ImageView radio;
    private ElectronicPoliceData electronicPolice;
    private RealTimeRoadImageData realTimeRoadImageData;
    private TextView tv_marquee, tv_isNews;
    public String news_type = "", CityCode = "";
    private ImageView iv_road, iv_real, iv_monitor, iv_marquee_cancel, iv_can_location;
    private RelativeLayout rl_amplification, rl_narrow;
    /**
     * True while the user wants the radio playing; onPrepared starts playback only when it is set,
     * and the phone listener saves it under "IsRadio" when a call rings.
     */
    public static boolean isRadio = false;
    private Timer timer;
    private TimerTask timerTask;
    private BitmapDescriptor bitmapDescriptor, elebitmapDescriptor, currentbitmapDescriptor;
    private View view;
    private Marker currentMarker;
    /**
     * Which marker layer is on; the two layer buttons keep at most one of them true, and road
     * images start switched on.
     */
    private boolean showmonitor = false, showrealpic = true;
    /**
     * Active layer code: 2 for road images and 1 for electronic police; the response handlers read
     * it to decide whether to add markers or remove leftover ones, so a late response for the
     * layer just switched off clears its markers instead of drawing them.
     */
    private int showType = 2;
    /**
     * isReport makes the next fix send a report, isPlay marks speech playback, isFirstCheck skips
     * the md5 comparison on the first news check, canLocation mirrors the locate button, NotMoveto
     * blocks recentering on the next fix while true, and isAutoLocation, once true, makes repeated
     * identical fixes ignored and skips the layer reload.
     */
    private boolean isReport = false, isPlay = false, isFirstCheck = true, canLocation = true, NotMoveto = true, isAutoLocation = false;
    private RelativeLayout rlShare;

    /**
     * Limit area vertices cached from the last polygon response, so later checks can redraw the
     * area without a new request.
     */
    private List<PolygonOptionData.DataBean.ListBean.AreaBean> area;
    private Polygon polygon;

    /**
     * Zoom used when the camera recenters on a fix; the zoom buttons overwrite it with the
     * camera's current zoom before stepping.
     */
    private float Initializezoom = 16;
    /**
     * Markers of each layer in the order they were added; the road image list's index matches the
     * position in realTimeRoadImageData's data, which the marker click handler relies on.
     */
    private List<Marker> ElectronicMarkers = new ArrayList<>(), RealTimeRoadMarkers = new ArrayList<>();
    public String Download_url = "";
    private boolean isReadNews = true;
    private QuickSourcePopupWindow reportPop;
    private ReductionPopupWindow reductionPopupWindow;
    private FirstOpenPopWindow openPopWindow;
    private MyPhoneCallListener phoneCallListener;


    /**
     * Both parameters are ignored and the arguments bundle is empty.
     */
    public static IndexFragment newInstance(String param1, String param2) {
        IndexFragment fragment = new IndexFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout must be inflated into the view field first, because findView and initView
        // look up every child through it.
        view = inflater.inflate(R.layout.fragment_index, container, false);
        findView();
        initView();
        setOnClick();
        return view;
    }

    @Override
    protected void findView() {
        // Shared timer for the news poll scheduled by UpdateNews; onDestroy cancels it.
        timer = new Timer();
        searchIcon = (ViewGroup) view.findViewById(R.id.map_top_searche);
        iv_road = (ImageView) view.findViewById(R.id.iv_road);
        iv_real = (ImageView) view.findViewById(R.id.iv_real);
        iv_monitor = (ImageView) view.findViewById(R.id.iv_monitor);
        tv_marquee = (TextView) view.findViewById(R.id.tv_marquee);
        tv_isNews = (TextView) view.findViewById(R.id.tv_isNews);
        mapView = (MapView) view.findViewById(R.id.map);
        // Starts the MapView lifecycle, which must happen before init calls getMap on it.
        mapView.onCreate(savedInstanceState);
        Road_situation = (RelativeLayout) view.findViewById(R.id.rl_road_situation);
        Electronic_police = (RelativeLayout) view.findViewById(R.id.rl_Electronic_police);
        Live_pic = (RelativeLayout) view.findViewById(R.id.rl_live_pic);
        Report = (RelativeLayout) view.findViewById(R.id.rl_report);
        rl_location = (RelativeLayout) view.findViewById(R.id.rl_location);
        rl_chat_icon = (RelativeLayout) view.findViewById(R.id.rl_chat_icon);
        rl_amplification = (RelativeLayout) view.findViewById(R.id.rl_amplification);
        rl_narrow = (RelativeLayout) view.findViewById(R.id.rl_narrow);
        rl_chat_nsw = (RelativeLayout) view.findViewById(R.id.rl_chat_nsw);
        iv_marquee_cancel = (ImageView) view.findViewById(R.id.iv_marquee_cancel);
        iv_can_location = (ImageView) view.findViewById(R.id.iv_can_location);
        radio = (ImageView) view.findViewById(R.id.radio);
        rlShare = (RelativeLayout) view.findViewById(R.id.rl_share);
    }

    @Override
    protected void initView() {
        initPhone();
        // Besides the unread count, CheckNews refreshes infolist through GetTrafficInfos.
        CheckNews();
        // Registration lets UpdateTrafficPlay receive TrafficPlay events; onDestroy unregisters.
        EventBus.getDefault().register(this);
        // The thread policy is set to permit everything, so StrictMode flags no disk or network
        // work on the main thread.
        if (Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // The connectivity broadcast is sticky, so registering delivers the current state at once;
        // that first delivery is what creates the radio player when the device is online.
        getActivity().registerReceiver(mReceiver, intentFilter);
        config = new Config(getActivity());
        newConfig = new NewConfig(getActivity());
        // Clears the id of the item being spoken so no stale speech state carries into this
        // screen.
        config.setConfing("NowSpeakId", "");
        // Also calls init, so aMap exists once this returns.
        initLocation();
        // With remindLimit set the polygon is always fetched, letting currentContain speak the
        // first start prompt; otherwise the area is checked only when the limitLine setting is on,
        // reusing the cached vertices when there are any.
        if (newConfig.getConfing("remindLimit", "false").equals("true")) {
            getPolygonOptionData();
        } else {
            Boolean limitLine = (Boolean) Config.getSetting(getActivity(), "limitLine", false);
            if (limitLine) {
                if (area != null && area.size() > 0) {
                    currentContain(area);
                } else {
                    getPolygonOptionData();
                }
            }
        }
    }

    /**
     * 延时显示首次打开的引导弹窗
     */
    private void ShowGuidRegister() {
        // A one-shot local timer fires after 500 ms; its task runs on the timer thread, so showing
        // the popup is posted to the UI thread, and an existing popup is reused.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (openPopWindow == null) {
                            openPopWindow = new FirstOpenPopWindow(getActivity());
                        }
                        openPopWindow.showAtLocation(getActivity().findViewById(R.id.main_content), Gravity.CLIP_VERTICAL | Gravity.CENTER_HORIZONTAL, 0, 0);
                    }
                });

            }
        }, 500);
    }

    // 广播接收者，接收网络状态更新的信息
    BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, Intent intent) {

            String action = intent.getAction();
            switch (action) {

                case ConnectivityManager.CONNECTIVITY_ACTION:
                    boolean isConnected = NetUtils.isNetworkConnected(context);
                    if (isConnected) { //网络连接
                        if (mediaPlayer == null) {
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    initVitamio();
                                }
                            }).start();
                        }
                    } else {
                        ToastUtil.showSystemToast("网络不给力，请检查网络设置");
                        if (mediaPlayer != null) {
                            mediaPlayer.release();
                            mediaPlayer = null;
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };


    @Override
    public void onResume() {
        super.onResume();
        // A player that exists but is not playing gets the off icon and a cleared flag, so the
        // button matches the player after returning to the screen.
        if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
            isRadio = false;
            radio.setImageResource(R.mipmap.homepage_radios);
        }
        // Schedules the next news poll five minutes from now; onPause cancels it, so the poll runs
        // only while the screen is resumed.
        UpdateNews();
        isReadNews = true;
        mapView.onResume();
        // Location updates restart here and stop in onPause.
        if (null != mLocationClient) {
            mLocationClient.startLocation();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancels the pending poll that UpdateNews created in onResume.
        timerTask.cancel();
        mapView.onPause();
        if (null != mLocationClient) {
            if (mLocationClient.isStarted()) {
                mLocationClient.stopLocation();
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // The speech synthesizer belongs to the application instance, yet this fragment stops it,
        // detaches its listener and releases it.
        MyApplication.getInstance().mSpeechSynthesizer.stop();
        MyApplication.getInstance().mSpeechSynthesizer.setSpeechSynthesizerListener(null);
        MyApplication.getInstance().mSpeechSynthesizer.release();
        getActivity().unregisterReceiver(mReceiver);
        ((TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE)).listen(phoneCallListener, PhoneStateListener.LISTEN_NONE);
        recycleBitmap();
        // The client is destroyed before its fields are nulled, and the listener field is cleared
        // with it.
        mLocationClient.onDestroy();
        mLocationListener = null;
        mLocationOption = null;
        mLocationClient = null;
        mapView.onDestroy();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // Ends the shared timer together with any poll still scheduled on it.
        timer.cancel();
    }

    /**
     * Recycles the three marker icons and nulls them; the two layer icons are rebuilt on demand by
     * the update methods, while the position icon is created only in initLocation.
     */
    private void recycleBitmap() {
        if (bitmapDescriptor != null) {
            bitmapDescriptor.recycle();
        }
        if (elebitmapDescriptor != null) {
            elebitmapDescriptor.recycle();
        }
        if (currentbitmapDescriptor != null) {
            currentbitmapDescriptor.recycle();
        }
        bitmapDescriptor = null;
        elebitmapDescriptor = null;
        currentbitmapDescriptor = null;
    }

    @Override
    protected void setOnClick() {
        searchIcon.setOnClickListener(this);
        Road_situation.setOnClickListener(this);
        Electronic_police.setOnClickListener(this);
        Live_pic.setOnClickListener(this);
        Report.setOnClickListener(this);
        rl_location.setOnClickListener(this);
        rl_chat_icon.setOnClickListener(this);
        iv_marquee_cancel.setOnClickListener(this);
        rl_amplification.setOnClickListener(this);
        rl_narrow.setOnClickListener(this);
        radio.setOnClickListener(this);
        // The radio button stays unusable until onPrepared or onCompletion enables it.
        radio.setClickable(false);
        radio.setEnabled(false);
        rlShare.setOnClickListener(this);
        // Any touch on the map re-enables the locate button with its idle icon and hides open info
        // windows on electronic police markers.
        aMap.setOnMapTouchListener(new AMap.OnMapTouchListener() {
            @Override
            public void onTouch(MotionEvent motionEvent) {
                rl_location.setEnabled(true);
                canLocation = true;
                iv_can_location.setImageResource(R.mipmap.homepage_location);
                if (electronicPolice != null && ElectronicMarkers != null && ElectronicMarkers.size() > 0) {
                    for (int i = 0; i < ElectronicMarkers.size(); i++) {
                        if (ElectronicMarkers.get(i).isInfoWindowShown()) {
                            ElectronicMarkers.get(i).hideInfoWindow();
                        }
                    }
                }
            }
        });
    }

    /**
     * Each run creates a one-shot task that checks news and then reschedules itself, giving a poll
     * every 300000 ms (5 × 60 × 1000); the task runs on the timer thread and only enqueues HTTP
     * calls.
     */
    private void UpdateNews() {
        timerTask = new TimerTask() {
            @Override
            public void run() {
                CheckNews();
                UpdateNews();
            }
        };
        timer.schedule(timerTask, 5 * 60 * 1000);
    }

    /**
     * 初始化通话监听器
     */
    private void initPhone() {
        //获取telephonyManager拿到电话通信管理类的引用，
        TelephonyManager tm = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        //手动去监听电话的通信状态，传递的第一个参数是一个监听者，第二个参数:监听类型[有呼叫状态的监听]
        phoneCallListener = new MyPhoneCallListener();
        tm.listen(phoneCallListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    /**
     * 检测未读消息
     */
    private void CheckNews() {
        // Runs the traffic list request first, then queries the unread summary keyed by the device
        // id.
        GetTrafficInfos();
        HashMap<String, String> map = new HashMap<>();
        map.put("phone_uuid", TrafficInfoReadUtils.getImei());
        HttpManager.getInstance().getHttpService().CheckNews(map).enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    String Rsp = response.body().string();

                    JSONObject jsonObject = new JSONObject(Rsp);
                    // On the first check the md5 is only skipped; on later checks a value that
                    // differs from the stored "NewsMd5" is saved and the news banner is shown.
                    if (!isFirstCheck) {
                        String Md5 = jsonObject.getString("md5");
                        String storedMd5 = config.getConfing("NewsMd5", "");
                        if (!Md5.equals(storedMd5)) {
                            config.setConfing("NewsMd5", Md5);
                            rl_chat_nsw.setVisibility(View.VISIBLE);
                        }
                    } else {
                        isFirstCheck = false;
                    }
                    // The unread count decides the badge: 1 to 9 shows the number (3 shows "3"),
                    // 10 or more shows "..", and 0 or below hides both badge and banner.
                    JSONObject datajson = jsonObject.getJSONObject("data");
                    int unReadCount = datajson.getInt("unreadCount");
                    String content = "";
                    // A missing first news item leaves content empty, and an empty content hides
                    // the banner instead of showing blank text.
                    try {
                        content = datajson.getJSONObject("firstNewsItem").getString("content");
                    } catch (Exception e) {

                    }
                    if (unReadCount > 0 && unReadCount < 10) {
                        tv_isNews.setVisibility(View.VISIBLE);
                        if (!TextUtils.isEmpty(content)) {
                            tv_marquee.setText(content);
                        } else {
                            rl_chat_nsw.setVisibility(View.GONE);
                        }
                        tv_isNews.setText(unReadCount + "");
                    } else if (unReadCount >= 10) {
                        tv_isNews.setVisibility(View.VISIBLE);
                        if (!TextUtils.isEmpty(content)) {
                            tv_marquee.setText(content);
                        } else {
                            rl_chat_nsw.setVisibility(View.GONE);
                        }
                        tv_isNews.setText("..");
                    } else {
                        rl_chat_nsw.setVisibility(View.GONE);
                        tv_isNews.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    rl_chat_nsw.setVisibility(View.GONE);
                    tv_isNews.setVisibility(View.GONE);
                }
            }

            // A failed request changes nothing on screen.
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });
    }

    /**
     * On ringing it saves the radio flag and pauses the radio if it was on, else pauses speech if
     * it was playing; on idle it reads the saved flag and resumes whichever was paused. The
     * off-hook state is not handled, so playback stays paused through the call.
     */
    class MyPhoneCallListener extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            //state:电话状态，电话的通信状态；  incomingNumber:电话号码
            switch (state) {
                case TelephonyManager.CALL_STATE_RINGING://响铃状态
                    Config.putSetting(getActivity(), "IsRadio", IndexFragment.isRadio);

                    if (IndexFragment.isRadio && mediaPlayer != null) {
                        mediaPlayer.pause();
                    } else {
                        if (isPlay) {
                            MyApplication.getInstance().mSpeechSynthesizer.pause();
                        }
                    }
                    break;
                case TelephonyManager.CALL_STATE_IDLE://无状态
                    Boolean isradioPlay = (Boolean) Config.getSetting(getActivity(), "IsRadio", false);
                    if (isradioPlay && mediaPlayer != null) {
                        mediaPlayer.start();
                        radio.setImageResource(R.mipmap.homepage_radio);
                    } else {
                        if (isPlay) {
                            MyApplication.getInstance().mSpeechSynthesizer.resume();
                        }
                    }
                    break;
                default:
                    break;
            }
            super.onCallStateChanged(state, incomingNumber);
        }
    }

    /**
     * Returns without creating a player when Vitamio fails to initialize; otherwise the stream is
     * prepared asynchronously at half volume and this fragment is registered for completion,
     * buffering and ready callbacks.
     */
    private void initVitamio() {
        if (!Vitamio.initialize(getActivity()))
            return;
        mediaPlayer = new MediaPlayer(getActivity());
        try {
            mediaPlayer.setDataSource("http://http.qingting.fm/4594.mp3");
            mediaPlayer.setVolume(0.5f, 0.5f);
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }
        mediaPlayer.setBufferSize(100);
        mediaPlayer.setOnCompletionListener(this);//播放完成
        mediaPlayer.setOnBufferingUpdateListener(this);
        mediaPlayer.setOnPreparedListener(this);
    }

    /**
     * Buffering progress is ignored.
     */
    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // The button is enabled here too, so it stays usable while the stream is prepared again.
        radio.setClickable(true);
        radio.setEnabled(true);
        // On completion, the player is reset and set up with the data source again, so it can
        // play once it is prepared.
        mediaPlayer.reset();
        try {
            mediaPlayer.setDataSource("http://http.qingting.fm/4594.mp3");
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        radio.setEnabled(true);
        radio.setClickable(true);
        radio.setVisibility(View.VISIBLE);
        if (isRadio) {
            mediaPlayer.start();
        }
    }


    /**
     * The map is fetched and configured once; each call then moves the camera to the fixed start
     * point at zoom 16, turns traffic on and installs the info window adapter and marker click
     * handler.
     */
    private void init() {
        if (aMap == null) {
            aMap = mapView.getMap();
            setUpMap();
        }
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(23.657626, 116.621468), 16));

        aMap.setTrafficEnabled(true);
        aMap.setInfoWindowAdapter(new MyInfoWindowAdapter(getActivity()));
        aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(final Marker marker) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        String markerid = marker.getId();
                        for (int i = 0; i < RealTimeRoadMarkers.size(); i++) {
                            if (markerid.equals(RealTimeRoadMarkers.get(i).getId())) {
                                final int finalI = i;
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (realTimeRoadImageData != null) {
                                            MainActivity activity = (MainActivity) getActivity();
                                            activity.showIndexMapReal(realTimeRoadImageData, finalI);
                                        }
                                    }
                                });
                                break;
                            }
                        }
                    }
                }).start();

                for (int i = 0; i < ElectronicMarkers.size(); i++) {
                    String markerid = marker.getId();
                    if (markerid.equals(ElectronicMarkers.get(i).getId())) {
                        if (!ElectronicMarkers.get(i).isInfoWindowShown()) {
                            ElectronicMarkers.get(i).showInfoWindow();
                        }
                        break;
                    }
                }
                return true;
            }
        });
    }

    public AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation amapLocation) {

            if (null != amapLocation) {
                if (amapLocation.getErrorCode() == 0) {
                    if (amapLocation.getLatitude() == lat && amapLocation.getLongitude() == lon && isAutoLocation) {
                    } else {
                        CityCode = amapLocation.getCityCode();
                        lat = amapLocation.getLatitude();
                        lon = amapLocation.getLongitude();
                        CommonStatus.setLat(lat);
                        CommonStatus.setLon(lon);
                        String address = amapLocation.getAddress();
                        if (!TextUtils.isEmpty(address)) {
                            // When the address contains that province and city prefix, its first
                            // six characters, the prefix's length, are cut.
                            if (address.contains("广东省潮州市")) {
                                address = address.substring(6, address.length());
                            }

                        }
                        CommonStatus.setAddress(address);
                        if (!isAutoLocation) {
                            aMap.clear();
                            if (showrealpic) {
                                UpdateRealTimeRoadImage();
                            }
                            if (showmonitor) {
                                UpdateElectronicPolice();
                            }
                            // A pending report is sent with this fix and the method returns before
                            // placing the marker or setting isAutoLocation, so the next fix takes
                            // this full path again.
                            if (isReport) {
                                isReport = false;
                                ReportRequest();
                                return;
                            } else {
                                // Recentering happens only after the locate button cleared
                                // NotMoveto, and it is set back so later fixes leave the camera
                                // alone.
                                if (!NotMoveto) {
                                    NotMoveto = true;
                                    aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lon), Initializezoom));
                                }
                            }
                        }
                        if (null != currentMarker) {
                            currentMarker.remove();
                        }
                        isAutoLocation = true;
                        MarkerOptions markerOptions = new MarkerOptions();
                        markerOptions.position(new LatLng(lat, lon));
                        markerOptions.title("当前位置");
                        markerOptions.visible(true);
                        markerOptions.draggable(true);
                        markerOptions.icon(currentbitmapDescriptor);
                        currentMarker = aMap.addMarker(markerOptions);
                    }

                }
            }
        }
    };

    /**
     * High accuracy mode with fixes every 1000 ms; init runs before location starts so aMap and
     * the position icon exist by the time a fix is handled.
     */
    public void initLocation() {
        mLocationClient = new AMapLocationClient(getActivity().getApplicationContext());
        mLocationClient.setLocationListener(mLocationListener);
        mLocationOption = new AMapLocationClientOption();
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        init();
        mLocationOption.setInterval(1000);
        mLocationClient.setLocationOption(mLocationOption);
        currentbitmapDescriptor = BitmapDescriptorFactory.fromResource(R.mipmap.location);
        mLocationClient.startLocation();
    }

    /**
     * 通过判断点是否在指定区域内
     */
    private void currentContain(List<PolygonOptionData.DataBean.ListBean.AreaBean> area) {
        addPolygonOptions(area);
        // Before the first fix there is no position to test; the first fix makes this check again.
        if (lat == 0 && lon == 0) return;
        if (newConfig.getConfing("remindLimit", "false").equals("true")) {
            newConfig.setConfing("remindLimit", "false");
            if (polygon.contains(new LatLng(lat, lon))) {
                MyApplication.getInstance().mSpeechSynthesizer.speak(getResources().getString(R.string.first_start_in_zone_tip));
            } else {
                MyApplication.getInstance().mSpeechSynthesizer.speak(getResources().getString(R.string.first_start_no_in_zone_tip));
            }
        } else {
            if (CommonStatus.isFirstStart) {
                CommonStatus.isFirstStart = false;
                if (polygon.contains(new LatLng(lat, lon))) {
                    MyApplication.getInstance().mSpeechSynthesizer.speak(getResources().getString(R.string.start_in_zone_tip));
                } else {
                    MyApplication.getInstance().mSpeechSynthesizer.speak(getResources().getString(R.string.start_no_in_zone_tip));
                }
            }

        }
    }

    /**
     * The previous polygon is removed first, so at most one is on the map; vertices are parsed
     * from strings, so a bad value throws out to the caller's catch. Stroke width is vertex count
     * minus one (5 vertices give 4) with a fully transparent stroke, and the fill is red at alpha
     * 12 of 255.
     */
    private void addPolygonOptions(List<PolygonOptionData.DataBean.ListBean.AreaBean> area) {
        removeLimitZone();
        PolygonOptions pOption = new PolygonOptions();
        for (PolygonOptionData.DataBean.ListBean.AreaBean areaBean : area) {
            pOption.add(new LatLng(Double.parseDouble(areaBean.lat), Double.parseDouble(areaBean.lng)));
        }

        polygon = aMap.addPolygon(pOption
                .strokeWidth(area.size() - 1)
                .strokeColor(Color.argb(0, 1, 1, 1))
                .fillColor(Color.argb(12, 255, 42, 42)));
    }


    /**
     * Only the first list entry's vertices are used; they are cached in area and checked against
     * the current position, and a failed or non-1 response leaves the cached area unchanged.
     */
    private void getPolygonOptionData() {
        HashMap<String, String> map = new HashMap<>();
        map.put("device_id", ToolUtil.getDeviceId());
        HttpManager.getInstance().getHttpService().getPolygonOptionData(map).enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    String rsp = response.body().string();
                    PolygonOptionData polygonOptionData = GsonUtil.getGsonInstance().fromJson(rsp, PolygonOptionData.class);
                    if (polygonOptionData.code == 1) {
                        if (polygonOptionData.data.list != null && polygonOptionData.data.list.size() > 0) {
                            if (polygonOptionData.data.list.get(0).area != null && polygonOptionData.data.list.get(0).area.size() > 0) {
                                area = polygonOptionData.data.list.get(0).area;
                                currentContain(polygonOptionData.data.list.get(0).area);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });

    }

    /**
     * Sends the current fix, builds the marker icon from a layout once, and draws markers only if
     * the layer is still on when the response arrives. It ends with the same limit area check as
     * initView, so each reload can fetch or redraw the area.
     */
    private void UpdateRealTimeRoadImage() {
        HashMap<String, String> map = new HashMap<>();
        map.put("current_lng", lon + "");
        map.put("current_lat", lat + "");
        if (bitmapDescriptor == null) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.real_map_layout, null);
            bitmapDescriptor = BitmapDescriptorFactory.fromView(view);
        }
        HttpManager.getInstance().getHttpService().getRealTimeRoadImageData(map).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (showrealpic) {
                    try {
                        realTimeRoadImageData = GsonUtil.getGsonInstance().fromJson(response.body().string(), RealTimeRoadImageData.class);
                        if (realTimeRoadImageData.getCode() == 1) {
                            MarkerOptions markerOptions;
                            // Road images are added only while showType is 2; if the electronic
                            // layer became active meanwhile, any road markers are removed instead.
                            if (showType == 2) {
                                RealTimeRoadMarkers.clear();
                                for (RealTimeRoadImageData.DataEntity entity : realTimeRoadImageData.getData()) {
                                    markerOptions = new MarkerOptions();
                                    markerOptions.position(new LatLng(entity.getLat(), entity.getLng()));
                                    markerOptions.visible(true);
                                    markerOptions.icon(bitmapDescriptor);
                                    entity.marker = aMap.addMarker(markerOptions);
                                    entity.marker.setDraggable(true);
                                    RealTimeRoadMarkers.add(entity.marker);
                                }
                                showType = 2;

                            } else if (showType == 1) {
                                for (Marker marker : RealTimeRoadMarkers) {
                                    marker.remove();
                                }

                                RealTimeRoadMarkers.clear();
                            }
                        } else {
                            ToastUtil.showSystemToast(realTimeRoadImageData.getMsg());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // aMap.clear() earlier also removed the limit polygon, so it is drawn again after
                // each layer response while the limit setting is on.
                if (area != null && area.size() > 0 && (Boolean) Config.getSetting(MyApplication.getInstance(), "limitLine", false))
                    addPolygonOptions(area);
            }

            // A network failure shows a toast and leaves the layer empty.
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                ToastUtil.showSystemToast("获取交通实景图失败,请检查网络");
            }
        });
        /**
         * 允许判断是否在指定的多边形内
         */
        if (newConfig.getConfing("remindLimit", "false").equals("true")) {
            getPolygonOptionData();
        } else {
            Boolean limitLine = (Boolean) Config.getSetting(getActivity(), "limitLine", false);
            if (limitLine) {
                if (area != null && area.size() > 0) {
                    currentContain(area);
                } else {
                    getPolygonOptionData();
                }
            }
        }

    }

    /**
     * Sends the same fixed coordinates the camera starts at, not the current fix, and builds the
     * icon from a layout once.
     */
    private void UpdateElectronicPolice() {
        HashMap<String, String> map = new HashMap<>();
        map.put("current_lng", "116.621468");
        map.put("current_lat", "23.657626");
        if (elebitmapDescriptor == null) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.electronic_police_layout, null);
            elebitmapDescriptor = BitmapDescriptorFactory.fromView(view);
        }
        HttpManager.getInstance().getHttpService().getElectronicPoliceData(map).enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (showmonitor) {
                    MarkerOptions markerOptions;
                    // Markers are added only while showType is 1, each titled with its details and
                    // a snippet of today's violation count for MyInfoWindowAdapter; if road images
                    // became active meanwhile, leftover police markers are removed.
                    if (showType == 1) {
                        try {
                            electronicPolice = GsonUtil.getGsonInstance().fromJson(response.body().string(), ElectronicPoliceData.class);
                            if (electronicPolice.code == 1) {
                                ElectronicMarkers.clear();
                                for (ElectronicPoliceData.DataEntity entity : electronicPolice.getData()) {
                                    markerOptions = new MarkerOptions();
                                    markerOptions.position(new LatLng(entity.lat, entity.lng));
                                    markerOptions.title(entity.details);
                                    markerOptions.snippet("今日违法数量：" + entity.today_illegal_count + "条");
                                    markerOptions.visible(true);
                                    markerOptions.icon(elebitmapDescriptor);
                                    Marker marker = aMap.addMarker(markerOptions);
                                    marker.setInfoWindowEnable(true);
                                    ElectronicMarkers.add(marker);
                                }
                                showType = 1;

                            } else {
                                ToastUtil.showSystemToast(electronicPolice.msg);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else if (showType == 2) {
                        for (Marker marker : ElectronicMarkers) {
                            marker.remove();
                        }
                        ElectronicMarkers.clear();
                    }
                }
                // The earlier map clear removed the limit polygon too, so it is redrawn after this
                // response while the limit setting is on.
                if (area != null && area.size() > 0 && (Boolean) Config.getSetting(MyApplication.getInstance(), "limitLine", false))
                    addPolygonOptions(area);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                ToastUtil.showSystemToast("获取电子警察失败，请检查网络");
            }
        });
    }

    /**
     * Sends the user id, the report type in news_type and the fix just taken, then shows the
     * server's message as a toast.
     */
    private void ReportRequest() {
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", LoginAccount.getInstance().uid + "");
        map.put("news_type", news_type);
        map.put("current_lng", lon + "");
        map.put("current_lat", lat + "");
        HttpManager.getInstance().getHttpService().AddReportSource(map).enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    String msg = new JSONObject(response.body().string()).getString("msg");
                    ToastUtil.showSystemToast(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                ToastUtil.showSystemToast("报料异常,请重新报料或稍后再试");
            }
        });
    }

    /**
     * 设置一些amap的属性
     */
    private void setUpMap() {

        aMap.setMyLocationType(AMap.LOCATION_TYPE_MAP_FOLLOW);
        aMap.getUiSettings().setZoomControlsEnabled(false);

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Turning the radio on needs an existing player and stops speech, clears the spoken id
            // and the news list so the two never overlap; without a player only a toast is shown.
            case R.id.radio:
                if (isRadio) {
                    isRadio = false;
                    if (mediaPlayer != null) {
                        mediaPlayer.pause();
                    }
                    radio.setImageResource(R.mipmap.homepage_radios);
                } else {
                    if (mediaPlayer != null) {
                        isRadio = true;
                        mediaPlayer.start();
                        config.setConfing("NowSpeakId", "");
                        infolist.clear();
                        MyApplication.getInstance().mSpeechSynthesizer.stop();
                        radio.setImageResource(R.mipmap.homepage_radio);
                        isPlay = false;
                    } else {
                        ToastUtil.showSystemToast("网络不给力，请检查网络设置");
                    }
                    // isPlay was just cleared in the player branch, so this hides the banner only
                    // when no player existed and speech was marked playing.
                    if (isPlay)
                        rl_chat_nsw.setVisibility(View.GONE);
                }
                break;
            case R.id.rl_report:
                // The popup gets this fragment as its click listener.
                reportPop = new QuickSourcePopupWindow(getActivity(), this);
                reportPop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                reportPop.showAtLocation(view.findViewById(R.id.main_content), Gravity.CLIP_VERTICAL | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.rl_chat_icon:
                // The radio is paused only when there are unread items to play and it is playing;
                // the list is passed as Serializable with a flag for whether the badge was
                // visible.
                isReadNews = false;
                if ((infolist != null && infolist.size() > 0) && (mediaPlayer != null && mediaPlayer.isPlaying())) {
                    mediaPlayer.pause();
                }
                rl_chat_nsw.setVisibility(View.GONE);
                Intent infointent = new Intent(getActivity(), TrafficInforActivity.class);
                infointent.putExtra("InfoList", (Serializable) infolist);
                infointent.putExtra("hasUnread", tv_isNews.getVisibility() == View.VISIBLE ? true : false);
                startActivity(infointent);

                break;
            case R.id.rl_road_situation:
                // Toggles the traffic overlay and swaps the button icon to match.
                if (aMap.isTrafficEnabled()) {
                    aMap.setTrafficEnabled(false);
                    iv_road.setImageResource(R.mipmap.homepage_traffics);
                } else {
                    aMap.setTrafficEnabled(true);
                    iv_road.setImageResource(R.mipmap.homepage_trafficss);
                }
                break;
            case R.id.rl_Electronic_police:
                // Switching layers clears the whole map, and the position marker is added back
                // from its options. The returned copy is stored, so the next fix removes it.
                aMap.clear();
                if (null != currentMarker) {
                    currentMarker = aMap.addMarker(currentMarker.getOptions());
                }
                // Turning the police layer on switches the road image layer off and sets showType
                // to 1 before the request, so its response adds markers.
                if (showmonitor) {
                    showmonitor = false;
                    iv_monitor.setImageResource(R.mipmap.homepage_monitor);
                    for (Marker marker : ElectronicMarkers) {
                        marker.remove();
                    }
                    ElectronicMarkers.clear();
                } else {
                    showmonitor = true;
                    showType = 1;
                    iv_monitor.setImageResource(R.mipmap.homepage_monitors);
                    if (showrealpic) {
                        showrealpic = false;
                        iv_real.setImageResource(R.mipmap.homepage_real);
                        for (Marker marker : RealTimeRoadMarkers) {
                            marker.remove();
                        }
                        for (Marker marker : ElectronicMarkers) {
                            marker.remove();
                        }
                        RealTimeRoadMarkers.clear();
                    }
                    UpdateElectronicPolice();
                }
                break;

            case R.id.rl_live_pic:

                aMap.clear();
                if (null != currentMarker) {
                    currentMarker = aMap.addMarker(currentMarker.getOptions());
                }

                // Mirror of the police toggle: turning road images on switches police off and sets
                // showType to 2 before the request.
                if (showrealpic) {
                    showrealpic = false;
                    iv_real.setImageResource(R.mipmap.homepage_real);
                    for (Marker marker : RealTimeRoadMarkers) {
                        marker.remove();
                    }

                    RealTimeRoadMarkers.clear();
                } else {
                    showrealpic = true;
                    showType = 2;
                    iv_real.setImageResource(R.mipmap.homepage_reals);
                    if (showmonitor) {
                        showmonitor = false;
                        iv_monitor.setImageResource(R.mipmap.homepage_monitor);
                        for (Marker marker : ElectronicMarkers) {
                            marker.remove();
                        }
                        for (Marker marker : RealTimeRoadMarkers) {
                            marker.remove();
                        }
                        ElectronicMarkers.clear();
                    }
                    UpdateRealTimeRoadImage();

                }
                break;

            case R.id.rl_location:
                // The first press disables the button and clears isAutoLocation and NotMoveto, so
                // the next fix reloads the layer and recenters; the camera also jumps at once to
                // the last known position, which is 0,0 before any fix.
                if (canLocation) {
                    canLocation = false;
                    rl_location.setEnabled(false);
                    iv_can_location.setImageResource(R.mipmap.homepage_locations);
                    isAutoLocation = false;
                    NotMoveto = false;
                    mLocationClient.startLocation();
                    aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lon), Initializezoom));
                } else {
                    canLocation = true;
                    iv_can_location.setImageResource(R.mipmap.homepage_location);
                }

                break;

            case R.id.rl_amplification:

                // The zoom is stepped by one from the current camera zoom. From 18 or above (a
                // fractional zoom after a pinch) it goes to 19 and zoom-in is disabled.
                Initializezoom = aMap.getCameraPosition().zoom;
                // Worked steps: 16.4 becomes 17.4; 18.2 becomes 19 and disables zoom in; at 19 or
                // more nothing changes. Zoom out is re-enabled whenever the resulting zoom is
                // above 3.
                if (Initializezoom < 18) {
                    Initializezoom = Initializezoom + 1;
                    aMap.moveCamera(CameraUpdateFactory.zoomTo(Initializezoom));
                } else if (Initializezoom < 19) {
                    Initializezoom = 19;
                    rl_amplification.setAlpha(0.5f);
                    rl_amplification.setEnabled(false);
                    aMap.moveCamera(CameraUpdateFactory.zoomTo(Initializezoom));
                }

                if (Initializezoom > 3) {
                    rl_narrow.setAlpha(1f);
                    rl_narrow.setEnabled(true);
                }
                break;
            case R.id.rl_narrow:

                Initializezoom = aMap.getCameraPosition().zoom;
                // Worked steps: 5.5 becomes 4.5; exactly 4 becomes 3 and disables zoom out; a
                // fractional zoom between 3 and 4 such as 3.5 changes nothing. Zoom in is
                // re-enabled whenever the result is below 19.
                if (Initializezoom > 4) {
                    Initializezoom = Initializezoom - 1;
                    aMap.moveCamera(CameraUpdateFactory.zoomTo(Initializezoom));
                } else if (Initializezoom == 4) {
                    Initializezoom = Initializezoom - 1;
                    rl_narrow.setAlpha(0.5f);
                    rl_narrow.setEnabled(false);
                    aMap.moveCamera(CameraUpdateFactory.zoomTo(Initializezoom));
                }

                if (Initializezoom < 19) {
                    rl_amplification.setAlpha(1f);
                    rl_amplification.setEnabled(true);
                }
                break;
            case R.id.map_top_searche:
                // Passes the city code of the last fix, which is empty before the first one.
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                intent.putExtra("CityCode", CityCode);
                startActivity(intent);
                break;
            case R.id.iv_marquee_cancel:
                // Hides the news banner only; the unread badge stays.
                rl_chat_nsw.setVisibility(View.GONE);
                break;
            case R.id.rl_share:
                // The share popup receives the map so it can work with the current view.
                IndexBottomSharePopWindow bottomSharePopWindow = new IndexBottomSharePopWindow(getActivity(), aMap);
                bottomSharePopWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                bottomSharePopWindow.showAtLocation(view.findViewById(R.id.main_content), Gravity.CLIP_VERTICAL | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.tv_confirm:
                // Closes the popup and opens Download_url with a view intent.
                reductionPopupWindow.dismiss();
                Intent intentURL = new Intent(Intent.ACTION_VIEW);
                intentURL.setData(Uri.parse(Download_url));
                startActivity(intentURL);
                break;
        }
    }

    /**
     * Recent unread news items filled by GetTrafficInfos, cleared when the radio starts or speech
     * stops, and handed to TrafficInforActivity.
     */
    public List<Traffic_info.DataEntity.ListEntity> infolist = new ArrayList<>();

    /**
     * Requests the first page of news as of now and keeps only unread items whose age, the
     * difference of GetDate.getLongTimes and send_time in their shared unit, is below 3600: a
     * difference of 1200 is kept and 4000 is dropped.
     */
    private void GetTrafficInfos() {
        HashMap<String, String> map = new HashMap<>();
        map.put("phone_uuid", TrafficInfoReadUtils.getImei());
        map.put("page", "1");
        map.put("first_page_time", GetDate.getLongTime());
        HttpManager.getInstance().getHttpService().GetTrafficInfos(map).enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    Traffic_info infos = GsonUtil.getGsonInstance().fromJson(response.body().string(), Traffic_info.class);
                    infolist.clear();
                    for (Traffic_info.DataEntity.ListEntity entity : infos.data.list) {
                        int time = (int) (Long.parseLong(GetDate.getLongTimes()) - Long.parseLong(entity.send_time));
                        if (entity.is_read == 0 && time < 3600) {
                            infolist.add(entity);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                ToastUtil.showSystemToast("系统繁忙，请稍后再试");
            }
        });
    }


    /**
     * A playing event hides the banner and badge; a stopped event clears isPlay, the spoken id and
     * the news list.
     */
    @Subscribe
    public void UpdateTrafficPlay(TrafficPlay trafficPlay) {
        if (trafficPlay.isPlay) {
            rl_chat_nsw.setVisibility(View.GONE);
            tv_isNews.setVisibility(View.GONE);
        } else {
            isPlay = false;
            config.setConfing("NowSpeakId", "");
            infolist.clear();
        }
    }

    /**
     * Flags a report and clears isAutoLocation so the next fix goes through the full path in the
     * location listener, which calls ReportRequest with that fix.
     */
    public void Report() {
        isReport = true;
        isAutoLocation = false;
        mLocationClient.startLocation();
    }

    /**
     * Removes the drawn area if there is one; the polygon reference itself is kept.
     */
    public void removeLimitZone() {
        if (null != polygon) {
            polygon.remove();
        }
    }
}
