package dh.smarttravel.fengchengtravel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Process;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.PopupWindow;

import dh.smarttravel.fengchengtravel.R;
import dh.smarttravel.fengchengtravel.entity.Route;
import dh.smarttravel.fengchengtravel.utils.CommonStatus;
import dh.smarttravel.fengchengtravel.utils.Consists;
import dh.smarttravel.fengchengtravel.widgets.QuickSourcePopupWindow;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    @BeforeClass
    public static void server() {
        StubServer.start();
    }

    /** The device: an IMEI to read and mounted storage, as a phone has. */
    @Before
    public void device() {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    private static Intent started(Activity activity) {
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        return shadowOf(activity).getNextStartedActivity();
    }

    private static String target(Intent intent) {
        return intent.getComponent().getClassName();
    }

    @Test
    public void firstLaunchShowsTheGuideOnceThenLaterLaunchesGoStraightToMain() {
        Start_Activity start = Robolectric.setupActivity(Start_Activity.class);
        Intent next = started(start);
        assertEquals(SplashActivity.class.getName(), target(next));
        assertTrue(start.isFinishing());

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, next).setup().get();
        ViewPager pager = splash.findViewById(R.id.splash_pager);
        View enter = splash.findViewById(R.id.tv_enter);
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(View.GONE, enter.getVisibility());
        pager.setCurrentItem(3);
        assertEquals(View.VISIBLE, enter.getVisibility());
        enter.performClick();
        assertEquals(MainActivity.class.getName(), target(shadowOf(splash).getNextStartedActivity()));
        assertTrue(splash.isFinishing());

        assertEquals(MainActivity.class.getName(), target(started(Robolectric.setupActivity(Start_Activity.class))));
    }

    @Test
    public void eachTabShowsItsPage() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        int[] tabs = {R.id.traffic_dynamic_tab, R.id.traffic_jam_tab, R.id.my_tab, R.id.index_tab};
        String[] tags = {"trafficDynamic", "trafficJam", "my", "index"};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            ShadowLooper.idleMainLooper();
            for (int j = 0; j < tags.length; j++) {
                Fragment page = main.getSupportFragmentManager().findFragmentByTag(tags[j]);
                assertEquals(tags[j], i == j, page != null && page.isVisible());
            }
        }
    }

    @Test
    public void secondBackWithinASecondExits() throws Exception {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        Thread.sleep(1300);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void updatePopupConfirmOpensTheDownloadPage() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).versionName = "1.0.0";
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        PopupWindow popup = null;
        for (int i = 0; i < 100 && popup == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        }
        popup.getContentView().findViewById(R.id.tv_confirm).performClick();
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertTrue(view.getDataString().endsWith("html/share.html"));
        assertFalse(popup.isShowing());
    }

    @Test
    public void detailedReportFromTheQuickPopupCarriesTheLocationFix() {
        Activity host = Robolectric.setupActivity(Activity.class);
        new QuickSourcePopupWindow(host).getContentView().findViewById(R.id.rl_enter_more_detail).performClick();
        Intent detail = shadowOf(host).getNextStartedActivity();
        assertEquals(String.valueOf(CommonStatus.getLat()), detail.getStringExtra("lat"));
        assertEquals(String.valueOf(CommonStatus.getLon()), detail.getStringExtra("lng"));
    }

    @Test
    public void collectionListsSavedPicturesAndTakesBackWhatStaysCollected() throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "fCollection");
        dir.mkdirs();
        Files.write(new File(dir, "A路口.jpg").toPath(), new byte[]{1});
        Files.write(new File(dir, "B路口.jpg").toPath(), new byte[]{1});
        CollectionActivity list = Robolectric.setupActivity(CollectionActivity.class);
        GridView grid = list.findViewById(R.id.gv_collection);
        assertEquals(2, grid.getAdapter().getCount());
        grid.performItemClick(null, 1, 1);
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(1, open.getIntExtra("position", 0));
        assertEquals(new File(dir, "B路口.jpg").getPath(), open.getStringExtra("imgPath"));

        CollectionBigActivity big = Robolectric.buildActivity(CollectionBigActivity.class, open).setup().get();
        big.findViewById(R.id.activity_collection_layout).performClick();
        big.findViewById(R.id.Left_img_header).performClick();
        assertFalse(new File(dir, "B路口.jpg").exists());
        shadowOf(list).receiveResult(open, shadowOf(big).getResultCode(), shadowOf(big).getResultIntent());
        assertEquals(1, grid.getAdapter().getCount());
    }

    @Test
    public void chooseMapReturnsTheCentrePointUnderTheCodeSearchReads() {
        ChooseMapActivity choose = Robolectric.setupActivity(ChooseMapActivity.class);
        choose.findViewById(R.id.tv_choose_confirm).performClick();
        assertEquals(Consists.CHOICE_REQUEST_CODE, shadowOf(choose).getResultCode());
        Intent data = shadowOf(choose).getResultIntent();
        assertEquals(CommonStatus.getLat(), data.getDoubleExtra(Consists.LAT, 0), 1e-9);
        assertEquals(CommonStatus.getLon(), data.getDoubleExtra(Consists.LON, 0), 1e-9);
        assertFalse(data.getStringExtra(Consists.ADDRESS).isEmpty());
        assertTrue(choose.isFinishing());
    }

    @Test
    public void navigationWithoutAKeySaysSoAndCloses() {
        Route route = new Route();
        route.startLatitude = 23.66;
        route.startLongitude = 116.62;
        route.endLatitude = 23.67;
        route.endLongitude = 116.64;
        Intent intent = new Intent().putExtra("Route", route);
        ActivityController<NavigationActivity> controller = Robolectric.buildActivity(NavigationActivity.class, intent).setup();
        ShadowLooper.idleMainLooper();
        assertEquals("导航初始化失败", ShadowToast.getTextOfLatestToast());
        assertTrue(controller.get().isFinishing());
        controller.destroy();

        NavigationActivity navi = Robolectric.setupActivity(NavigationActivity.class);
        assertEquals("未设置目的地，无法导航", ShadowToast.getTextOfLatestToast());
        assertTrue(navi.isFinishing());
    }
}
