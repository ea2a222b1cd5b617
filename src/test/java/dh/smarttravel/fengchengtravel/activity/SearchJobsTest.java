/*
 * Exercises search, search history, POI results on the map, the home and company shortcuts,
 * navigation launch and the police-office map under Robolectric against the stub server. open()
 * sets one location in two places, the amap.location property and CommonStatus. It also empties
 * the stored tip history and builds a fresh SearchActivity, whose keyword box and result list the
 * tests drive. Screens started from a test are rebuilt from their recorded intents, and map taps
 * go through tapAt(). Replies are awaited with poll(). Screens that start navigation are expected
 * to end in the engine's init failure.
 */
package dh.smarttravel.fengchengtravel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.help.Tip;

import dh.smarttravel.fengchengtravel.R;
import dh.smarttravel.fengchengtravel.adapter.Adapter_search_tip;
import dh.smarttravel.fengchengtravel.config.NavigationConfig;
import dh.smarttravel.fengchengtravel.entity.Route;
import dh.smarttravel.fengchengtravel.model.TipModel;
import dh.smarttravel.fengchengtravel.utils.CommonStatus;

import java.time.Duration;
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

/** Search, its history, POI results on a map, home/company on the map, navigation, and the police-office map. */
@RunWith(RobolectricTestRunner.class)
public class SearchJobsTest {
    /**
     * Rebuilt for each test in open(), together with keyword and list, its search box and result
     * list.
     */
    private SearchActivity search;
    private TextView keyword;
    private ListView list;

    @BeforeClass
    public static void server() {
        StubServer.start();
    }

    @Before
    public void open() {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000002");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Latitude, longitude, city code and address. The city code matches the CityCode extra
        // given to SearchActivity below.
        System.setProperty("amap.location", "23.66,116.62,0768,湘桥区潮州大道");
        // CommonStatus gets the same point directly. Routes are expected to start at 23.66, and
        // the company shortcut reads its longitude from here.
        CommonStatus.setLat(23.66);
        CommonStatus.setLon(116.62);
        // Empties the stored tip history, so each test starts with no history rows.
        new TipModel(RuntimeEnvironment.getApplication()).clearTable();
        search = Robolectric.buildActivity(SearchActivity.class, new Intent().putExtra("CityCode", "0768")).setup().get();
        keyword = (TextView) search.findViewById(R.id.et_poi_keyword);
        list = (ListView) search.findViewById(R.id.poi_listview);
    }

    @After
    public void close() {
        System.clearProperty("amap.location");
    }

    /**
     * About five seconds at most: 250 rounds, each running due main-looper work and sleeping 20
     * ms. The final check decides the result.
     */
    static boolean poll(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return done.getAsBoolean();
    }

    private Adapter_search_tip rows() {
        // The adapter is cast so tests can read its mList entries directly.
        return (Adapter_search_tip) list.getAdapter();
    }

    private void clickRow(int position) {
        // Goes through the ListView's item-click path with no row view, using the position as the
        // id too.
        list.performItemClick(null, position, position);
    }

    private static void assertStarts(Class<?> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    /** The user pans the map to a point and taps it there. */
    private static void tapAt(MapView mapView, double lat, double lng) {
        // Centring the camera on the point at zoom 17 puts it under the view's middle, where both
        // touch events land. Down and up share one timestamp and position, so it is a tap with no
        // movement.
        mapView.getMap().moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lng), 17));
        long t = SystemClock.uptimeMillis();
        float x = mapView.getWidth() / 2f, y = mapView.getHeight() / 2f;
        mapView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        mapView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Navigation starts and ends at once in the engine's init failure: no map key is made here. */
    private static void navigationEndsInInitFailure(Intent intent) {
        assertStarts(NavigationActivity.class, intent);
        ActivityController<NavigationActivity> navi = Robolectric.buildActivity(NavigationActivity.class, intent).setup();
        // The failure toast is posted to the main looper, so the looper is idled before the check.
        // The screen is destroyed afterwards.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("导航初始化失败", ShadowToast.getTextOfLatestToast());
        assertTrue(navi.get().isFinishing());
        navi.destroy();
    }

    @Test
    public void tipsWhileTypingAndHistoryKeptThenCleared() throws Exception {
        // Typing alone fetches tips, and the poll waits until the first row is 广济桥.
        keyword.setText("广济");
        assertTrue(poll(() -> rows().getCount() > 0 && "广济桥".equals(rows().mList.get(0).getName())));
        clickRow(0);
        // The clicked tip is handed to POISearchActivity as the PoiTip parcelable.
        Intent poi = shadowOf(search).getNextStartedActivity();
        assertStarts(POISearchActivity.class, poi);
        assertEquals("广济桥", ((Tip) poi.getParcelableExtra("PoiTip")).getName());
        // Built step by step up to resume instead of with setup(), so the screen is never made
        // visible.
        POISearchActivity map = Robolectric.buildActivity(POISearchActivity.class, poi).create().start().postCreate(null).resume().get();
        map.findViewById(R.id.rl_location).performClick(); // locate before the first fix
        shadowOf(Looper.getMainLooper()).idle();
        // The expected text joins the distance from the fix, 2 km here, with the tip's address.
        assertEquals("from the fix", "距您2公里 | 广东省潮州市湘桥区东门街1号", ((TextView) map.findViewById(R.id.poi_address)).getText().toString());

        // The header back control returns to the search screen, whose list now shows the history.
        map.findViewById(R.id.Left_img_header).performClick();
        assertEquals("the tip and the clear row", 2, list.getCount());
        assertEquals("广济桥", rows().mList.get(0).getName());
        // Row 1 is the clear row: clicking it empties both the list and the stored tips.
        clickRow(1);
        assertEquals(0, rows().getCount());
        assertEquals(0, new TipModel(search).getTips().size());
    }

    @Test
    public void poiSearchShowsResultsOnTheMapAndNavigates() throws Exception {
        // With an empty box, search only toasts. With an unknown keyword, the toast comes after
        // the reply, hence the poll.
        search.findViewById(R.id.confirm_search).performClick();
        assertEquals("请输入搜索关键字", ShadowToast.getTextOfLatestToast());
        keyword.setText("无此地点");
        search.findViewById(R.id.confirm_search).performClick();
        assertTrue(poll(() -> "对不起，没有搜索到相关数据！".equals(ShadowToast.getTextOfLatestToast())));

        keyword.setText("医院");
        // This search starts its result screen only after the reply arrives, so the started intent
        // is polled for.
        search.findViewById(R.id.tv_search_confirm).performClick();
        assertTrue(poll(() -> shadowOf(search).peekNextStartedActivity() != null));
        Intent results = shadowOf(search).getNextStartedActivity();
        assertStarts(POISearchActivity.class, results);
        POISearchActivity map = Robolectric.buildActivity(POISearchActivity.class, results).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Results are numbered "1 . ", "2 . " and so on, with the first one shown on open. Its
        // address line starts with the distance.
        assertTrue(((TextView) map.findViewById(R.id.poi_name)).getText().toString().startsWith("1 . "));
        assertTrue(((TextView) map.findViewById(R.id.poi_address)).getText().toString().startsWith("距您"));
        TextView name = (TextView) map.findViewById(R.id.poi_name);
        map.findViewById(R.id.rl_Electronic_police).performClick(); // the layer toggle draws the result markers again
        // The tap sits inside the poll so it is repeated until the redrawn markers are in place.
        // It must select result 2, near 23.6672, 116.6247.
        assertTrue(poll(() -> {
            tapAt((MapView) map.findViewById(R.id.map), 23.6672, 116.6247);
            return name.getText().toString().equals("2 . 潮州市人民医院");
        }));

        map.findViewById(R.id.start_navigation_button).performClick();
        Intent navi = shadowOf(map).getNextStartedActivity();
        assertStarts(NavigationActivity.class, navi);
        // The route must start at the fix set in open() and end at the selected result, so its end
        // latitude is not zero.
        Route route = (Route) navi.getSerializableExtra("Route");
        assertEquals(23.66, route.startLatitude, 0);
        assertTrue(route.endLatitude != 0);
    }

    @Test
    public void homeChosenOnTheMapCompanyAtTheFixThenNavigated() throws Exception {
        // Tapping home opens the chooser layout, and its map option starts ChooseMapActivity for a
        // result.
        search.findViewById(R.id.home_edit).performClick();
        assertEquals(View.VISIBLE, search.findViewById(R.id.location_choose_parent_layout).getVisibility());
        search.findViewById(R.id.map_choose).performClick();
        Intent pick = shadowOf(search).getNextStartedActivity();
        assertStarts(ChooseMapActivity.class, pick);
        ChooseMapActivity chooser = Robolectric.buildActivity(ChooseMapActivity.class, pick).setup().get();
        ((MapView) chooser.findViewById(R.id.choose_mapview)).getMap()
                .moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(23.6617, 116.652), 16));
        // The chooser confirms the point the camera is centred on, and its result is passed back
        // to the search screen by hand.
        chooser.findViewById(R.id.tv_choose_confirm).performClick();
        shadowOf(search).receiveResult(pick, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        // The label shows the point with six decimals, 23.6617 becoming 23.661700, while the saved
        // setting keeps the short form.
        assertEquals("23.661700,116.652000", ((TextView) search.findViewById(R.id.home_tv)).getText().toString());
        assertEquals("23.6617", NavigationConfig.getSetting(search, "home_latitude", ""));
        assertEquals(View.GONE, search.findViewById(R.id.location_choose_parent_layout).getVisibility());

        // The company is taken from the current location: the address set here, and the longitude
        // 116.62 set in open().
        CommonStatus.setAddress("湘桥区潮州大道");
        search.findViewById(R.id.company_edit).performClick();
        search.findViewById(R.id.my_location_choose).performClick();
        PopupWindow here = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Confirming in the pop-up stores the current place as the company and fills its label.
        here.getContentView().findViewById(R.id.tv_pop_confirm).performClick();
        assertEquals("湘桥区潮州大道", ((TextView) search.findViewById(R.id.company_tv)).getText().toString());
        assertEquals("116.62", NavigationConfig.getSetting(search, "company_longitude", ""));

        // Choosing home starts navigation to the saved home point, whose longitude is 116.652.
        search.findViewById(R.id.choose_home).performClick();
        Intent navi = shadowOf(search).getNextStartedActivity();
        assertEquals(116.652, ((Route) navi.getSerializableExtra("Route")).endLongitude, 0);
        navigationEndsInInitFailure(navi);
    }

    @Test
    public void policeOfficesMapGivesDistanceToTheChosenOne() throws Exception {
        ActivityController<ConvenienceInfoActivity> screen = Robolectric.buildActivity(ConvenienceInfoActivity.class).setup();
        ConvenienceInfoActivity info = screen.get();
        // Office names come from the police_force array, and the first one is shown on open.
        String[] names = info.getResources().getStringArray(R.array.police_force);
        TextView name = (TextView) info.findViewById(R.id.convenience_name);
        assertEquals(names[0], name.getText().toString());
        shadowOf(Looper.getMainLooper()).idle();
        // 6.8 km is the expected distance from 23.66, 116.62 to the first office, shown once the
        // looper has run.
        assertEquals("6.8公里", ((TextView) info.findViewById(R.id.distance)).getText().toString());
        // Tapping near 23.6417, 116.6468 must select office 5, which is 3.4 km away.
        tapAt((MapView) info.findViewById(R.id.activity_map_mapview), 23.6417, 116.6468);
        assertEquals(names[5], name.getText().toString());
        assertEquals("3.4公里", ((TextView) info.findViewById(R.id.distance)).getText().toString());
        info.findViewById(R.id.start_navigation_button).performClick();
        navigationEndsInInitFailure(shadowOf(info).getNextStartedActivity());
        info.findViewById(R.id.back_btn).performClick();
        assertTrue(info.isFinishing());
        // After the screen is destroyed, the location is moved and three minutes of looper time
        // pass. The distance shown must not change.
        screen.pause().stop().destroy();
        System.setProperty("amap.location", "23.70,116.70,0768,潮安区");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
        assertEquals("closed, it no longer locates", "3.4公里", ((TextView) info.findViewById(R.id.distance)).getText().toString());
    }
}
