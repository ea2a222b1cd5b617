/*
 * Exercises the news list and the traffic-dynamics and jam-ranking tabs, mostly against the shared
 * StubServer, sometimes against small local HttpServers that return a fixed body. Answers arrive
 * on other threads while the UI runs on Robolectric's main looper. settle and waitFor therefore
 * step the looper, advance its clock and sleep until a condition holds, and pullUp and refresh
 * build the two list gestures on top of them. Each test gets a new device id, and the app's cached
 * id and settings editor are cleared. The page, rows and list helpers reach a news tab's fragment
 * through the tag FragmentPagerAdapter gives it.
 */
package dh.smarttravel.fengchengtravel.activity;

import static dh.smarttravel.fengchengtravel.activity.AccountJobsTest.OFFLINE;
import static dh.smarttravel.fengchengtravel.activity.AccountJobsTest.serverAt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import dh.smarttravel.fengchengtravel.R;
import dh.smarttravel.fengchengtravel.config.Config;
import dh.smarttravel.fengchengtravel.entity.Traffic_info;
import dh.smarttravel.fengchengtravel.fragment.SuperAwesomeCardFragment;
import dh.smarttravel.fengchengtravel.utils.TrafficInfoReadUtils;
import dh.smarttravel.fengchengtravel.widgets.ListViewFinalView;

import com.sun.net.httpserver.HttpServer;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class NewsJobsTest {
    /**
     * A new value is made for each test and is also expected inside the article detail URL.
     */
    private String device;

    @BeforeClass
    public static void server() {
        StubServer.start();
    }

    /** A fresh phone each test, so the server's read marks start empty. */
    @Before
    public void phone() {
        // nanoTime makes each test's id differ from the previous one.
        device = "86" + System.nanoTime();
        Context context = RuntimeEnvironment.getApplication();
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(device);
        // Both are static caches in the app; without clearing them, the previous test's id and
        // editor would still be used.
        TrafficInfoReadUtils.imei = "";
        Config.sharedEditor = null;
    }

    /**
     * Runs what is due on the main looper, then lets 20 ms pass on its clock (the pull-to-refresh header
     * re-posts itself until its scroller's time is up) and on the wall clock (the server answers).
     */
    static void settle() throws InterruptedException {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // At most 200 tasks per call, so a task that keeps re-posting itself cannot hang the loop.
        for (int i = 0; i < 200 && !looper.isIdle(); i++) {
            looper.runOneTask();
        }
        ShadowSystemClock.advanceBy(Duration.ofMillis(20));
        Thread.sleep(10);
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 1000 rounds of settle, which is 20 s of looper clock; the final assertion fails
        // the test if done never became true.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            settle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** Scrolls a list to its end and lets it go, as a user asking for the next page. */
    static void pullUp(ListViewFinalView list) throws InterruptedException {
        // Selecting getCount() - 2 (7 in a 9-item list) brings the end into view. The two settles
        // let layout and scrolling run before the idle state is reported.
        list.setSelection(list.getCount() - 2);
        settle();
        settle();
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    static <T extends Fragment> T tab(MainActivity main, int tab, String tag) {
        main.findViewById(tab).performClick();
        // Idling commits the fragment transaction so the tag lookup finds the fragment; the cast
        // is unchecked.
        shadowOf(Looper.getMainLooper()).idle();
        return (T) main.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private static SuperAwesomeCardFragment page(TrafficInforActivity news, int position) {
        // FragmentPagerAdapter tags each page as android:switcher:<pager id>:<position>, so a page
        // is found without going through the adapter.
        return (SuperAwesomeCardFragment) news.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pager + ":" + position);
    }

    private static List<Traffic_info.DataEntity.ListEntity> rows(TrafficInforActivity news, int position) {
        SuperAwesomeCardFragment page = page(news, position);
        // A page that does not exist yet, or has no adapter yet, counts as empty, so waitFor can
        // poll before any data arrives.
        return page == null || page.adapterTrafficInfo == null ? new ArrayList<Traffic_info.DataEntity.ListEntity>()
                : page.adapterTrafficInfo.getData();
    }

    private static ListViewFinalView list(TrafficInforActivity news, int position) {
        return page(news, position).getView().findViewById(R.id.fragment_traffic_car_listview);
    }

    /** The home screen's news icon opens the news list. */
    private static TrafficInforActivity openNews(Intent extra) {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // The click only records the intent. Extras are added before a new screen is built from
        // it, which is how a caller's news queue reaches that screen.
        main.findViewById(R.id.rl_chat_icon).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(TrafficInforActivity.class.getName(), intent.getComponent().getClassName());
        if (extra != null) {
            intent.putExtras(extra);
        }
        return Robolectric.buildActivity(TrafficInforActivity.class, intent).setup().get();
    }

    /**
     * Pulls the list down; waits for the answer and for the header to slide back (a looper idle would spin on it).
     * A list emptied for the refresh must know it at once, or a scroll before the answer asks it for rows it no longer has.
     */
    static void refresh(View ptrLayout, BooleanSupplier done) throws InterruptedException {
        PtrFrameLayout ptr = (PtrFrameLayout) ptrLayout;
        // The content's current top is kept so the wait can tell when the header has slid fully
        // back.
        int top = ptr.getContentView().getTop();
        ptr.autoRefresh(true);
        ListView list = (ListView) ptr.getContentView();
        assertEquals(list.getAdapter().getCount(), list.getCount());
        // done alone is not enough: the refresh flag, the content's position and an idle looper
        // must all have returned as well.
        waitFor(() -> done.getAsBoolean() && !ptr.isRefreshing() && ptr.getContentView().getTop() == top
                && shadowOf(Looper.getMainLooper()).isIdle());
    }

    private static void refresh(TrafficInforActivity news, int position, BooleanSupplier done) throws InterruptedException {
        refresh(page(news, position).getView().findViewById(R.id.fragment_traffic_car_ptr), done);
    }

    /** Whether the list's "loading" footer is hidden again. */
    private static boolean loaded(ListView list) {
        // getView gets no recycled view, so the last item is built fresh from the adapter's
        // current state.
        return ((ViewGroup) list.getAdapter().getView(list.getCount() - 1, null, list)).getChildAt(0).getVisibility() == View.GONE;
    }

    /**
     * Server threads add to this list, hence the synchronized wrapper; a test clears it before
     * counting.
     */
    private static final List<String> pagesAsked = Collections.synchronizedList(new ArrayList<String>());

    /** A server answering every request with this body, noting the page each asks for; returns its address. */
    private static String answering(String body) throws Exception {
        // Port 0 lets the system pick a free port, which is read back into the returned address;
        // backlog 0 means the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            // The form body is searched for page at its start or after &, so type=1&page=2 records
            // 2.
            Matcher page = Pattern.compile("(^|&)page=(\\d+)").matcher(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            if (page.find()) {
                pagesAsked.add(page.group(2));
            }
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, bytes.length);
            ex.getResponseBody().write(bytes);
            ex.close();
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @Test
    public void newsListsByTabPagesReadsAloudAndMarksRead() throws Exception {
        TrafficInforActivity news = openNews(null);
        TextView allRead = news.findViewById(R.id.Right_tv_header);
        // Tab 0 loads 8 rows from the stub server, after which the mark-all-read header is
        // enabled.
        waitFor(() -> rows(news, 0).size() == 8);
        assertTrue(allRead.isEnabled());

        ((ViewPager) news.findViewById(R.id.pager)).setCurrentItem(2);
        waitFor(() -> rows(news, 2).size() == 2);
        // Tab 2 lists ids 6 and then 2; a pull-up finds no more, so only the no-more-data toast
        // appears and the two rows stay.
        assertEquals("6", rows(news, 2).get(0).id);
        assertEquals("2", rows(news, 2).get(1).id);
        pullUp(list(news, 2));
        waitFor(() -> news.getString(R.string.load_more_no_data).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, rows(news, 2).size());

        // Tapping an item reads it aloud and marks it read on the server; the finish clears the mark.
        ListView list = list(news, 2);
        list.getChildAt(0).performClick();
        Config config = new Config(news);
        // The tap stores 6 under NowSpeakId. When reading ends the value is set to empty, and the
        // non-empty default x shows the key was written rather than missing.
        assertEquals("6", config.getConfing("NowSpeakId", ""));
        waitFor(() -> config.getConfing("NowSpeakId", "x").isEmpty());
        Traffic_info.DataEntity.ListEntity old = rows(news, 2).get(0);
        // The same two ids come back, so the refresh waits for new row objects; after it, only the
        // tapped row is marked read.
        refresh(news, 2, () -> rows(news, 2).size() == 2 && rows(news, 2).get(0) != old);
        assertEquals(1, rows(news, 2).get(0).is_read);
        assertEquals(0, rows(news, 2).get(1).is_read);

        // Mark-all-read disables the header once it goes through; after refreshing tab 0, every
        // row reads 1.
        allRead.performClick();
        waitFor(() -> !allRead.isEnabled());
        ((ViewPager) news.findViewById(R.id.pager)).setCurrentItem(0);
        refresh(news, 0, () -> rows(news, 0).size() == 8);
        for (Traffic_info.DataEntity.ListEntity row : rows(news, 0)) {
            assertEquals(row.id, 1, row.is_read);
        }
    }

    @Test
    public void queuedNewsIsReadInTurnAfterTheTappedItem() throws Exception {
        TrafficInforActivity first = openNews(null);
        waitFor(() -> rows(first, 0).size() == 8);
        // Rows 1 and 2 of a first screen are handed to a second screen as the InfoList queue with
        // hasUnread, which makes that screen read continuously.
        ArrayList<Traffic_info.DataEntity.ListEntity> queue = new ArrayList<>(rows(first, 0).subList(1, 3));
        Intent extra = new Intent().putExtra("InfoList", queue).putExtra("hasUnread", true);
        TrafficInforActivity news = openNews(extra);
        assertTrue(news.iscontinuous);
        waitFor(() -> rows(news, 0).size() == 8 && list(news, 0).getChildCount() > 0);
        Traffic_info.DataEntity.ListEntity old = rows(news, 0).get(0);
        // Tapping row 0 reads it and then the queued rows 1 and 2; when the queue empties,
        // iscontinuous turns false. After a refresh, rows 0 to 2 are read and rows 3 to 7 are not.
        list(news, 0).getChildAt(0).performClick();
        waitFor(() -> !news.iscontinuous);
        assertTrue(news.infolist.isEmpty());
        refresh(news, 0, () -> rows(news, 0).size() == 8 && rows(news, 0).get(0) != old);
        for (int i = 0; i < 8; i++) {
            assertEquals(String.valueOf(i), i <= 2 ? 1 : 0, rows(news, 0).get(i).is_read);
        }
    }

    @Test
    public void failedAnswersEndTheSpinnerAndTheFailedPageIsAskedAgain() throws Exception {
        TrafficInforActivity news = openNews(null);
        waitFor(() -> rows(news, 0).size() == 8);
        // The first load comes from the stub server; clearing pagesAsked now means only the later
        // load-mores are counted.
        pagesAsked.clear();
        String busy = answering("{\"code\":0,\"msg\":\"系统繁忙\"}");
        // An error code, a 404 and no server at all each end the load-more; the next one asks the same page.
        for (String failing : new String[] {busy, System.getProperty("app.base_url") + "down/", OFFLINE}) {
            serverAt(failing, () -> {
                pullUp(list(news, 0));
                waitFor(() -> loaded(list(news, 0)));
            });
        }
        // An empty list with code 1 ends the load-more without an error.
        serverAt(answering("{\"code\":1,\"data\":{\"list\":[]}}"), () -> {
            pullUp(list(news, 0));
            waitFor(() -> pagesAsked.size() == 2 && loaded(list(news, 0)));
        });
        // One entry comes from the busy server and one from the final empty answer, and both are
        // page 2, so failed loads did not move the page on; the empty page adds no rows, leaving
        // 8.
        assertEquals(List.of("2", "2"), pagesAsked);
        assertEquals(8, rows(news, 0).size());
        // A refresh answered with an error code ends too, on the empty view.
        serverAt(busy, () -> refresh(news, 0, () -> page(news, 0).getView().findViewById(R.id.empty_show).getVisibility() == View.VISIBLE));
    }

    /**
     * A phone without a device id opens the app (its news check asks for the id twice); a closed news screen stops
     * following calls.
     */
    @Test
    public void phoneWithoutDeviceIdAndTheClosedNewsScreen() {
        TelephonyManager phone = (TelephonyManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setDeviceId(null);
        Robolectric.setupActivity(MainActivity.class);
        ActivityController<TrafficInforActivity> news = Robolectric.buildActivity(TrafficInforActivity.class,
                new Intent().putExtra("InfoList", new ArrayList<Traffic_info.DataEntity.ListEntity>())).setup();
        // While the screen lives, the phone listener is registered for call state only; after
        // destroy the flags read LISTEN_NONE.
        assertEquals(PhoneStateListener.LISTEN_CALL_STATE, shadowOf(phone).getEventFlags());
        news.destroy();
        assertEquals(PhoneStateListener.LISTEN_NONE, shadowOf(phone).getEventFlags());
    }

    @Test
    public void trafficDynamicsPageAndOpenTheArticle() throws Exception {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        Fragment dynamics = tab(main, R.id.traffic_dynamic_tab, "trafficDynamic");
        ListViewFinalView list = dynamics.getView().findViewById(R.id.activity_mydriver_car_listview);
        // The dynamics tab first shows 21 adapter items; a pull-up brings 22, and a refresh
        // returns to the first page's 21.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 21);
        pullUp(list);
        waitFor(() -> list.getAdapter().getCount() == 22);
        refresh(dynamics.getView().findViewById(R.id.activity_mydriver_car_ptr), () -> list.getAdapter().getCount() == 21);

        // Scrolling back to the top and settling twice lays row 0 out again, so its click target
        // exists.
        list.setSelection(0);
        settle();
        settle();
        list.getChildAt(0).findViewById(R.id.rl_click_detail).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        DynamicDetailActivity detail = Robolectric.buildActivity(DynamicDetailActivity.class, open).setup().get();
        WebView web = ((dh.smarttravel.fengchengtravel.widgets.MyWebViewRela) detail.findViewById(R.id.MyWebView)).getWebview();
        // The detail URL is built from the base URL, the article id carried in the intent and this
        // test's device id.
        assertEquals(System.getProperty("app.base_url") + "index.php?c=article&a=detail&id=" + open.getStringExtra("id")
                + "&phone_uuid=" + device, shadowOf(web).getLastLoadedUrl());
        // The header's right image closes the detail screen.
        detail.findViewById(R.id.Right_img_header).performClick();
        assertTrue(detail.isFinishing());
    }

    @Test
    public void jamRankingPages() throws Exception {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        Fragment jam = tab(main, R.id.traffic_jam_tab, "trafficJam");
        ListViewFinalView list = jam.getView().findViewById(R.id.activity_traffic_jam_listview);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 21);
        pullUp(list);
        // Page 1 gives 21 items and page 2 brings the total to 23; the extra idle call while page
        // 2 loads must not start another request.
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE); // a second stop while page 2 loads asks for nothing
        waitFor(() -> list.getAdapter().getCount() == 23);
        settle();
        assertEquals("no page asked past the end", 0, ShadowToast.shownToastCount());
        // Coming back from the home tab reloads the ranking from its first page.
        tab(main, R.id.index_tab, "index");
        tab(main, R.id.traffic_jam_tab, "trafficJam");
        // Waiting for the count to leave 23 and then finding 21 shows the ranking reloaded from
        // its first page rather than adding to the old list.
        waitFor(() -> list.getAdapter().getCount() != 23);
        assertEquals(21, list.getAdapter().getCount());
        pullUp(list);
        waitFor(() -> list.getAdapter().getCount() == 23);
        // A third pull-up finds no more data and only shows the toast.
        pullUp(list);
        waitFor(() -> main.getString(R.string.load_more_no_data).equals(ShadowToast.getTextOfLatestToast()));
        refresh(jam.getView().findViewById(R.id.activity_traffic_jam_ptr), () -> list.getAdapter().getCount() == 21);
        // After the refresh, the first row's tag is read from a freshly built item view.
        assertEquals("拥堵", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.item_traffic_jam_tag)).getText().toString());

        // The stand-alone ranking screen (opened by nothing in the app) shows its title over an empty list.
        TrafficJamActivity screen = Robolectric.setupActivity(TrafficJamActivity.class);
        assertEquals("拥堵排行", ((TextView) screen.findViewById(R.id.title)).getText().toString());
    }
}
