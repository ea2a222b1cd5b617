/*
 * Walks the app's screens under Robolectric against the stub server. It covers the launch path
 * from Start_Activity through the guide pages to MainActivity, the four bottom tabs, the
 * double-back exit and the update pop-up. device() gives each test a device ID and mounted
 * storage. started() advances the main looper so delayed launches fire before the next started
 * intent is read.
 */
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
import android.widget.PopupWindow;

import dh.smarttravel.fengchengtravel.R;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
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
        // Runs main-looper tasks due within three seconds, so a delayed start from a launch screen
        // has already happened when the intent queue is read.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        return shadowOf(activity).getNextStartedActivity();
    }

    private static String target(Intent intent) {
        return intent.getComponent().getClassName();
    }

    @Test
    public void firstLaunchShowsTheGuideOnceThenLaterLaunchesGoStraightToMain() {
        Start_Activity start = Robolectric.setupActivity(Start_Activity.class);
        // On the first launch, the start screen hands over to SplashActivity and finishes itself.
        Intent next = started(start);
        assertEquals(SplashActivity.class.getName(), target(next));
        assertTrue(start.isFinishing());

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, next).setup().get();
        ViewPager pager = splash.findViewById(R.id.splash_pager);
        View enter = splash.findViewById(R.id.tv_enter);
        // Four guide pages. The enter button stays hidden until the last one, index 3, is current.
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(View.GONE, enter.getVisibility());
        pager.setCurrentItem(3);
        assertEquals(View.VISIBLE, enter.getVisibility());
        enter.performClick();
        assertEquals(MainActivity.class.getName(), target(shadowOf(splash).getNextStartedActivity()));
        assertTrue(splash.isFinishing());

        // A second launch within the same test skips the guide, so passing through it once must
        // have been recorded between launches.
        assertEquals(MainActivity.class.getName(), target(started(Robolectric.setupActivity(Start_Activity.class))));
    }

    @Test
    public void eachTabShowsItsPage() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // tabs and tags are parallel arrays: clicking tabs[i] must leave only the fragment tagged
        // tags[i] visible. index_tab comes last, so returning to the index page after the others
        // is covered too.
        int[] tabs = {R.id.traffic_dynamic_tab, R.id.traffic_jam_tab, R.id.my_tab, R.id.index_tab};
        String[] tags = {"trafficDynamic", "trafficJam", "my", "index"};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            // Fragment transactions run on the main looper, so it is idled before visibility is
            // checked.
            ShadowLooper.idleMainLooper();
            for (int j = 0; j < tags.length; j++) {
                Fragment page = main.getSupportFragmentManager().findFragmentByTag(tags[j]);
                // A fragment that was never added counts as not visible, and its tag serves as the
                // failure message.
                assertEquals(tags[j], i == j, page != null && page.isVisible());
            }
        }
    }

    @Test
    public void secondBackWithinASecondExits() throws Exception {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        // The first back press only toasts.
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        // 1.3 s passes, so the next press falls outside the one-second window and must not exit.
        Thread.sleep(1300);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        // This third press follows the second at once, within a second, so the process is expected
        // to be killed.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void updatePopupConfirmOpensTheDownloadPage() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Sets the installed package's version name before MainActivity starts. The test expects
        // the version check that follows to show the update pop-up.
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).versionName = "1.0.0";
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        PopupWindow popup = null;
        // The pop-up appears only after a reply, so it is polled for up to 100 × 50 ms, about five
        // seconds.
        for (int i = 0; i < 100 && popup == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        }
        // Confirming must open the share page through an ACTION_VIEW intent and close the pop-up.
        popup.getContentView().findViewById(R.id.tv_confirm).performClick();
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertTrue(view.getDataString().endsWith("html/share.html"));
        assertFalse(popup.isShowing());
    }
}
