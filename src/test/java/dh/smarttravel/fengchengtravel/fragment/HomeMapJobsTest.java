/*
 * Drives the home tab's map, which is the IndexFragment inside MainActivity, under Robolectric
 * with the stub server and the AMap stubs. The location stub reads its fix from the
 * "amap.location" system property, and the map stub keeps its markers and polygons in private
 * lists that the tests read by reflection. Each test calls open() to build the activity and find
 * the fragment and its MapView. It then clicks views, taps the map with tapAt and waits with poll,
 * which runs the main looper between checks. reset() sets the device, the storage, the default fix
 * and the switches before each test, and close() undoes the fix and tears the activity down.
 */
package dh.smarttravel.fengchengtravel.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.baidu.tts.client.SpeechSynthesizer;

import dh.smarttravel.fengchengtravel.Interface.MyApplication;
import dh.smarttravel.fengchengtravel.R;
import dh.smarttravel.fengchengtravel.activity.MainActivity;
import dh.smarttravel.fengchengtravel.activity.TrafficInforActivity;
import dh.smarttravel.fengchengtravel.config.Config;
import dh.smarttravel.fengchengtravel.entity.RealTimeRoadImageData;
import dh.smarttravel.fengchengtravel.utils.CommonStatus;
import dh.smarttravel.fengchengtravel.utils.GsonUtil;
import dh.smarttravel.fengchengtravel.utils.ToolUtil;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The home map's jobs, run on MainActivity's home tab against the stub server and the map/location stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class HomeMapJobsTest {
    /**
     * The fix in the location stub's "latitude,longitude,cityCode,address" form: latitude 23.66,
     * longitude 116.62, city code 0768, and a full address from which the app keeps only the part
     * after the province and city.
     */
    static final String FIX = "23.66,116.62,0768,广东省潮州市湘桥区潮州大道";

    /**
     * Kept so close() can destroy the activity; it stays null when a test never opened one, or
     * when a test already destroyed it and cleared the field.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    private IndexFragment home;
    private MapView mapView;

    @BeforeClass
    public static void server() {
        StubServer.start();
    }

    @Before
    public void reset() {
        Context context = RuntimeEnvironment.getApplication();
        // Gives the telephony service a fixed device id, so every run reports the same device.
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000002");
        // Mounted external storage lets the picture collection test write under the SD card path.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Every test starts with a fix available; the locate-me test clears it first to start
        // without one.
        System.setProperty("amap.location", FIX);
        // isRadio is static, so it outlives the previous test's fragment and has to be reset by
        // hand.
        IndexFragment.isRadio = false;
        // The truck-zone setting is off unless a test turns it on.
        Config.putSetting(RuntimeEnvironment.getApplication(), "limitLine", false);
    }

    @After
    public void close() {
        System.clearProperty("amap.location");
        // Destroying the activity stops its location client and player, so nothing from this test
        // runs on into the next.
        if (controller != null) controller.pause().stop().destroy();
    }

    /**
     * Waits up to 250 rounds of 20 ms, about 5 s. Each round runs what is queued on the main
     * looper and then sleeps, which gives background work real time to finish. It returns the last
     * check, so a caller asserts on the result.
     */
    static boolean poll(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return done.getAsBoolean();
    }

    private void open() throws InterruptedException {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        // The home fragment is looked up by the tag "index" under which MainActivity adds it.
        home = (IndexFragment) main.getSupportFragmentManager().findFragmentByTag("index");
        mapView = (MapView) home.getView().findViewById(R.id.map);
        // Runs the callbacks posted during setup, such as the location client's first report, so
        // the map reflects them before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View find(int id) {
        return main.findViewById(id);
    }

    /** The user pans the map to a point and taps it there. */
    private void tapAt(double lat, double lng) {
        // The point is brought to the view's centre at zoom 17 and the tap lands at that centre;
        // the map stub projects the camera target to the centre, so a marker at that point falls
        // inside its 24 dp tap radius.
        mapView.getMap().moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lng), 17));
        float x = mapView.getWidth() / 2f, y = mapView.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // A down event followed by an up event is sent, because the map stub hit-tests markers
        // only on ACTION_UP.
        mapView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        mapView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * Flattens a view tree depth-first into each TextView's text followed by "|"; any other view
     * adds nothing itself. This finds info-window text the map stub adds as child views of the
     * MapView.
     */
    private static String texts(View v) {
        if (v instanceof TextView) return ((TextView) v).getText() + "|";
        StringBuilder b = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) b.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return b.toString();
    }

    @Test
    public void locateMeWaitsForAFixThenCentresOnIt() throws Exception {
        // With no fix property set, the location stub reports an error, so the fragment must not
        // take a position and home.lat stays 0.
        System.clearProperty("amap.location");
        open();
        LatLng start = mapView.getMap().getCameraPosition().target;
        assertEquals("no fix: nothing is taken", 0.0, home.lat, 0);

        System.setProperty("amap.location", FIX);
        find(R.id.rl_location).performClick();
        // Waits until the report that follows the click sets home.lat to the fix's 23.66.
        assertTrue(poll(() -> home.lat == 23.66));
        LatLng at = mapView.getMap().getCameraPosition().target;
        assertEquals(23.66, at.latitude, 1e-9);
        assertEquals(116.62, at.longitude, 1e-9);
        assertFalse(start.latitude == at.latitude);
        // After centring on the fix, the locate button stays disabled until the map is touched.
        assertFalse("locked until the map is touched", find(R.id.rl_location).isEnabled());
        // From the fix's address the app keeps only the district and street: 广东省潮州市湘桥区潮州大道 gives
        // 湘桥区潮州大道.
        assertEquals("湘桥区潮州大道", CommonStatus.getAddress());
        assertEquals("0768", home.CityCode);

        find(R.id.rl_Electronic_police).performClick(); // a layer toggle, then the user moves on
        System.setProperty("amap.location", "23.67,116.63,0768,广东省潮州市湘桥区");
        // Two seconds of main-looper time let the location client's periodic report run again and
        // read the changed property, moving home.lat to 23.67.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(23.67, home.lat, 0);
        // markers is the map stub's private list; reading it counts every marker ever added that
        // has not been removed.
        Field markers = AMap.class.getDeclaredField("markers");
        markers.setAccessible(true);
        long here = ((List<?>) markers.get(mapView.getMap())).stream()
                .filter(m -> "当前位置".equals(((Marker) m).getTitle()) && !((Marker) m).isRemoved()).count();
        // Exactly one live marker titled 当前位置 means the new fix replaced the position marker
        // instead of adding a second one.
        assertEquals("one position marker", 1, here);
    }

    @Test
    public void policeMarkersShowTheirInfoWindows() throws Exception {
        open();
        find(R.id.rl_Electronic_police).performClick();
        // The police markers arrive from the server some time after the click, so the tap is
        // repeated on each round until the info window's text appears.
        assertTrue(poll(() -> {
            tapAt(23.6612, 116.6224);
            return texts(mapView).contains("今日违法数量：12条");
        }));
        assertTrue(texts(mapView).contains("潮州大道-新洋路口电子警察"));
        // A tap where there is no marker goes to the app's touch listener, and the stub's window
        // sync then drops the window the app closed.
        tapAt(23.70, 116.70);
        assertFalse("a touch elsewhere closes it", texts(mapView).contains("今日违法数量"));
    }

    @Test
    public void roadPictureOpensToSwipeCollectAndShare() throws Exception {
        open();
        View picture = find(R.id.real_pic_view);
        // As with the police layer, the tap is repeated until the picture markers have arrived and
        // the picture view opens.
        assertTrue(poll(() -> {
            tapAt(23.6621, 116.6231);
            return picture.getVisibility() == View.VISIBLE;
        }));
        TextView details = (TextView) find(R.id.tv_real_boty);
        assertEquals("潮州大道新洋路口", details.getText().toString());

        // Moving from the first picture to the second, which is the last, changes the details text
        // and also shows the last-picture toast.
        find(R.id.iv_after).performClick();
        assertEquals("潮州大道永护路口", details.getText().toString());
        assertEquals("已是最后一张", ShadowToast.getTextOfLatestToast());

        File saved = new File(ToolUtil.getSDCardPath() + "/fCollection/潮州大道永护路口.jpg");
        // The file is deleted first, so the poll passes only on a newly written file named after
        // the picture's details text.
        saved.delete();
        find(R.id.collection).performClick();
        assertTrue("collected to the folder", poll(saved::exists));

        find(R.id.share).performClick();
        // The share popup appears after the click, so the test waits until the application's
        // latest popup window exists and is showing.
        assertTrue(poll(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
                && shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing()));
        PopupWindow share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        share.getContentView().findViewById(R.id.rl_qq).performClick();
        // No QQ client is installed; String.valueOf turns a missing toast into "null", so the
        // check waits instead of throwing.
        assertTrue(poll(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("分享失败")));
    }

    @Test
    public void roadPictureOpensOnTheChosenOfTwoAtOneSpotAndPagesToAnEmptyText() throws Exception {
        open();
        // The marker tap opens the first of two pictures at one spot; the third has no details or time.
        String img = "{\"lat\":23.6621,\"lng\":116.6231,\"image_url\":\"" + System.getProperty("app.base_url") + "cam/1.png?time=1\",";
        // Three entries: the first two share one position, and the third is moved to longitude
        // 116.6249 and has empty details and time.
        RealTimeRoadImageData data = GsonUtil.getGsonInstance().fromJson("{\"code\":1,\"msg\":\"查询成功\",\"data\":["
                + img + "\"details\":\"甲\",\"send_time_txt\":\"08:00\"}," + img + "\"details\":\"乙\",\"send_time_txt\":\"08:01\"},"
                + img.replace("6231", "6249") + "\"details\":\"\",\"send_time_txt\":\"\"}]}", RealTimeRoadImageData.class);
        // Opening directly with index 0 shows the first of the two pictures at the shared spot,
        // that is 甲 and not 乙.
        main.showIndexMapReal(data, 0);
        TextView details = (TextView) find(R.id.tv_real_boty);
        assertEquals("甲", details.getText().toString());
        find(R.id.iv_after).performClick();
        find(R.id.iv_after).performClick();
        // Two steps forward reach the third picture; its empty details and time must show as empty
        // text, not keep the previous picture's text.
        assertEquals("", details.getText().toString());
        assertEquals("", ((TextView) find(R.id.tv_real_time)).getText().toString());
    }

    @Test
    public void truckZoneTipIsSpokenOnceInsideTheZoneAndTheZoneFollowsTheSetting() throws Exception {
        Config.putSetting(RuntimeEnvironment.getApplication(), "limitLine", true);
        List<String> spoken = new ArrayList<>();
        // Installed before open() so the launch's zone check speaks through this recorder;
        // super.speak keeps the normal behaviour.
        MyApplication.getInstance().mSpeechSynthesizer = new SpeechSynthesizer() {
            @Override
            public void speak(String text) {
                spoken.add(text);
                super.speak(text);
            }
        };
        open();
        assertTrue(poll(() -> !spoken.isEmpty()));
        // After the first speech, a further 300 ms and a looper run give any repeated tip time to
        // arrive; exactly one spoken tip is expected.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(main.getString(R.string.start_in_zone_tip)), spoken);
        // The map stand-in keeps the drawn polygons in a private list: after the zone checks of a launch, one zone.
        Field polygons = AMap.class.getDeclaredField("polygons");
        polygons.setAccessible(true);
        // zones is the stub's own list object. The stub's clear() empties that same list rather
        // than replacing it, so the later checks on this reference see every change.
        List<?> zones = (List<?>) polygons.get(mapView.getMap());
        assertEquals("the zone is drawn once", 1, zones.size());
        Field markers = AMap.class.getDeclaredField("markers");
        markers.setAccessible(true);
        // pins is also live. More than one marker after a layer click means that layer's server
        // answer has been drawn.
        List<?> pins = (List<?>) markers.get(mapView.getMap());

        find(R.id.rl_Electronic_police).performClick(); // clears the map; the police answer draws the zone again
        assertTrue(poll(() -> pins.size() > 1));
        assertEquals(1, zones.size());

        // Writes the setting straight away, as the settings switch does, without opening the
        // settings screen.
        Config.putSetting(main, "limitLine", false); // 设置's switch
        // Switching to the other tab and back is what makes the home tab apply the changed
        // setting.
        find(R.id.my_tab).performClick();
        find(R.id.index_tab).performClick();
        assertTrue("back on the home tab the zone is gone", zones.isEmpty());
        find(R.id.rl_live_pic).performClick();
        assertTrue(poll(() -> pins.size() > 1));
        assertTrue("the pictures don't draw it again", zones.isEmpty());
        find(R.id.rl_Electronic_police).performClick();
        assertTrue(poll(() -> pins.size() > 1));
        assertTrue("nor does the police layer", zones.isEmpty());
    }

    @Test
    public void mapControlsRadioAndNewsBanner() throws Exception {
        // A sticky broadcast is still delivered to receivers registered later, so the activity
        // sees a connectivity change as it starts.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        open();
        // Two unread news items from the stub server must be loaded before the banner checks at
        // the end.
        assertTrue("the unread news of the last hour, kept to be read", poll(() -> home.infolist.size() == 2));
        AMap map = mapView.getMap();
        boolean traffic = map.isTrafficEnabled();
        find(R.id.rl_road_situation).performClick();
        assertEquals(!traffic, map.isTrafficEnabled());

        // Five zoom-ins are enough to reach 19, the stub's maximum, where the plus button disables
        // itself; one zoom-out to 18 enables it again.
        for (int i = 0; i < 5; i++) find(R.id.rl_amplification).performClick();
        assertEquals(19, map.getCameraPosition().zoom, 0);
        assertFalse(find(R.id.rl_amplification).isEnabled());
        find(R.id.rl_narrow).performClick();
        assertEquals(18, map.getCameraPosition().zoom, 0);
        assertTrue(find(R.id.rl_amplification).isEnabled());

        ImageView radio = (ImageView) find(R.id.radio);
        // The radio control becomes usable only once the stream is ready, after the screen opens.
        assertTrue("the radio is ready", poll(() -> radio.isEnabled() && radio.getVisibility() == View.VISIBLE));
        radio.performClick();
        assertTrue(IndexFragment.mediaPlayer.isPlaying());
        radio.performClick();
        assertFalse(IndexFragment.mediaPlayer.isPlaying());
        // Calls the completion callback directly to act as if the stream had ended; the next click
        // must start playback again.
        home.onCompletion(IndexFragment.mediaPlayer); // the stream drops
        shadowOf(Looper.getMainLooper()).idle();
        radio.performClick();
        assertTrue("it plays again", IndexFragment.mediaPlayer.isPlaying());

        TextView badge = (TextView) find(R.id.tv_isNews);
        assertTrue(poll(() -> badge.getVisibility() == View.VISIBLE));
        assertFalse(((TextView) find(R.id.tv_marquee)).getText().toString().isEmpty());
        // Cancelling the marquee hides the whole banner row.
        find(R.id.iv_marquee_cancel).performClick();
        assertEquals(View.GONE, find(R.id.rl_chat_nsw).getVisibility());
        find(R.id.rl_chat_icon).performClick();
        Intent news = shadowOf(main).getNextStartedActivity();
        assertEquals(TrafficInforActivity.class.getName(), news.getComponent().getClassName());
        assertTrue(news.getBooleanExtra("hasUnread", false));

        // The activity is destroyed by hand and the field cleared, so close() does not destroy it
        // a second time.
        controller.pause().stop().destroy();
        controller = null;
        TelephonyManager phone = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        // No assertion follows, so the test fails only if delivering the ringing state after the
        // activity is gone throws.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, "10086"); // a call after the app closed
    }
}
