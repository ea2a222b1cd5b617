/*
 * Drives the home screen's report pop-up and the detailed report screen under Robolectric, then
 * checks what the stub server logged for each submitted report. The stub server is started once
 * for the class. Before each test, watch() sets a device ID, mounted storage with a DCIM folder
 * and a location property, then copies everything written to System.out into serverLog.
 * lastReport() reads the newest report entry back from that copy. Replies arrive through the main
 * looper, so checks on toasts or views wait in poll(), which idles the looper between short
 * sleeps.
 */
package dh.smarttravel.fengchengtravel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import dh.smarttravel.fengchengtravel.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Road reports: the quick one from the home map's pop-up, and the detailed one with a photo. */
@RunWith(RobolectricTestRunner.class)
public class ReportJobsTest {
    /**
     * Success toast text. Both tests wait for it before reading the log, so the report has been
     * sent by then.
     */
    private static final String OK = "报料成功，感谢您的参与";
    /**
     * Locked on its own monitor because the copying stream below and lastReport() may run on
     * different threads.
     */
    private final ByteArrayOutputStream serverLog = new ByteArrayOutputStream();
    /**
     * The real console stream, kept so the copying stream can still print and unwatch() can put it
     * back.
     */
    private PrintStream out;

    @BeforeClass
    public static void server() {
        StubServer.start();
    }

    /** The stub server logs each report it stores; keep a copy of that log. */
    @Before
    public void watch() {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000002");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Gives the mounted external storage a DCIM directory before any activity is built.
        new File(Environment.getExternalStorageDirectory(), "DCIM").mkdirs();
        // The fields are latitude, longitude, city code and address. Both tests expect 23.66 and
        // 116.62 to come back as current_lat and current_lng.
        System.setProperty("amap.location", "23.66,116.62,0768,广东省潮州市湘桥区潮州大道");
        out = System.out;
        // Each byte goes both to the real console and into serverLog. Autoflush is on so println
        // output is not held back.
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                out.write(b);
                synchronized (serverLog) {
                    serverLog.write(b);
                }
            }
        }, true));
    }

    @After
    public void unwatch() {
        System.setOut(out);
        System.clearProperty("amap.location");
    }

    private String lastReport() {
        synchronized (serverLog) {
            String log = new String(serverLog.toByteArray(), StandardCharsets.UTF_8);
            // Only the newest entry counts: with two reports logged, the text from the second
            // prefix to the end is returned. With none, the empty string makes the containment
            // asserts fail, showing an empty message.
            int at = log.lastIndexOf("[stubserver] report ");
            return at < 0 ? "" : log.substring(at);
        }
    }

    static boolean poll(BooleanSupplier done) throws InterruptedException {
        // At most 250 rounds of 20 ms, about five seconds. Each round first runs pending
        // main-looper work so results posted from other threads can change the checked state.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Checked once more, so the caller gets the final state and not just whether the loop ran
        // out.
        return done.getAsBoolean();
    }

    private PopupWindow openReportPop(MainActivity main) {
        main.findViewById(R.id.rl_report).performClick();
        // The pop-up is not part of the activity's views, so it is fetched as the application's
        // latest pop-up window.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        return pop;
    }

    @Test
    public void quickReportSendsTheChosenTypeWithTheFix() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        PopupWindow pop = openReportPop(main);
        // Submitting with no type picked must only toast and leave the pop-up open.
        pop.getContentView().findViewById(R.id.btnSubmit).performClick();
        assertEquals("请选择至少一种类型", ShadowToast.getTextOfLatestToast());
        assertTrue(pop.isShowing());

        // With the jam type chosen, submit closes the pop-up, and the log is expected to show it
        // as news_type 3 together with the location.
        pop.getContentView().findViewById(R.id.report_type_jam).performClick();
        pop.getContentView().findViewById(R.id.btnSubmit).performClick();
        assertFalse(pop.isShowing());
        assertTrue(poll(() -> OK.equals(ShadowToast.getTextOfLatestToast())));
        String report = lastReport();
        assertTrue(report, report.contains("\"news_type\":\"3\"") && report.contains("\"current_lng\":\"116.62\"")
                && report.contains("\"current_lat\":\"23.66\""));
    }

    @Test
    public void detailedReportCarriesTheUploadedPhoto() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The detail link starts Report_Detail_Activity, and its recorded intent is replayed to
        // build that screen.
        openReportPop(main).getContentView().findViewById(R.id.rl_enter_more_detail).performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        Report_Detail_Activity report = Robolectric.buildActivity(Report_Detail_Activity.class, detail).setup().get();

        report.findViewById(R.id.iv_current_pic).performClick();
        Intent camera = shadowOf(report).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // A 64×48 bitmap is returned under the "data" extra, where a capture result carries its
        // thumbnail when no output file was given.
        Bitmap photo = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        shadowOf(report).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        // The loading view turning GONE marks the end of the upload, and the delete control
        // showing confirms a photo is attached.
        assertTrue("uploaded", poll(() -> report.findViewById(R.id.loading).getVisibility() == View.GONE));
        assertEquals(View.VISIBLE, report.findViewById(R.id.delete_current_invoice).getVisibility());

        // A photo alone is not enough: without a type, the same toast appears as in the quick
        // report.
        report.findViewById(R.id.btnSubmit).performClick();
        assertEquals("请选择至少一种类型", ShadowToast.getTextOfLatestToast());
        report.findViewById(R.id.report_type_accident).performClick();
        ((EditText) report.findViewById(R.id.remak_editext)).setText("两车追尾");
        report.findViewById(R.id.btnSubmit).performClick();
        assertTrue(poll(() -> OK.equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(report.isFinishing());
        // The accident type is expected as news_type 1, with the typed remark as content and the
        // uploaded photo's path containing /upload/.
        String sent = lastReport();
        assertTrue(sent, sent.contains("\"news_type\":\"1\"") && sent.contains("\"content\":\"两车追尾\"")
                && sent.contains("/upload/") && sent.contains("\"current_lat\":\"23.66\""));
    }
}
