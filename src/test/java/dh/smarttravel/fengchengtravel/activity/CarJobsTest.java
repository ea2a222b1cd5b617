/*
 * Drives the app's driving-licence and car screens end to end under Robolectric, against the
 * StubServer started once for the class. Before each test, state is reset through AccountJobsTest,
 * and every test registers a user first. bindCar walks the my tab's vehicle form to a car list
 * with exactly one row. The car tests then act on that row through row: querying violations,
 * applying for a fee reduction and unbinding. Clicking, typing, waiting and following a started
 * screen all go through AccountJobsTest's helpers, so these tests share its timing rules.
 */
package dh.smarttravel.fengchengtravel.activity;

import static dh.smarttravel.fengchengtravel.activity.AccountJobsTest.OFFLINE;
import static dh.smarttravel.fengchengtravel.activity.AccountJobsTest.await;
import static dh.smarttravel.fengchengtravel.activity.AccountJobsTest.awaitToast;
import static dh.smarttravel.fengchengtravel.activity.AccountJobsTest.click;
import static dh.smarttravel.fengchengtravel.activity.AccountJobsTest.next;
import static dh.smarttravel.fengchengtravel.activity.AccountJobsTest.page;
import static dh.smarttravel.fengchengtravel.activity.AccountJobsTest.popup;
import static dh.smarttravel.fengchengtravel.activity.AccountJobsTest.register;
import static dh.smarttravel.fengchengtravel.activity.AccountJobsTest.serverAt;
import static dh.smarttravel.fengchengtravel.activity.AccountJobsTest.text;
import static dh.smarttravel.fengchengtravel.activity.AccountJobsTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import dh.smarttravel.fengchengtravel.R;
import dh.smarttravel.fengchengtravel.config.Config;
import dh.smarttravel.fengchengtravel.entity.UpdateCarInfo;
import dh.smarttravel.fengchengtravel.widgets.MyWebViewRela;
import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import stubserver.StubServer;

/** Driving licence and cars: bind, show, unbind, parking log, fee reduction, records; through the screens. */
@RunWith(RobolectricTestRunner.class)
public class CarJobsTest {
    @BeforeClass
    public static void startServer() {
        // The server must be up before any activity in this class sends a request, so it starts
        // once, ahead of all tests.
        StubServer.start();
    }

    @Before
    public void reset() {
        // A throwaway AccountJobsTest instance lends its reset, so both classes begin each test
        // from the same state.
        new AccountJobsTest().reset();
    }

    private static MainActivity myTab() {
        // setup() runs the whole create-to-resume cycle, so the tab bar can be clicked straight
        // away.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.my_tab);
        return main;
    }

    /** From the my tab of a new user, binds a car through the form; returns the car list it opens. */
    private static MyCarInfoActivity bindCar(MainActivity main, int province, boolean bigCar, String plate) {
        // The new-user label appears only after the my tab has loaded the account, so the vehicle
        // entry is not used before then.
        await(() -> "新用户专享".equals(text(main, R.id.illegally_reduce_situation)));
        click(main, R.id.my_vehicle);
        MyDriverCarActivity form = next(main, MyDriverCarActivity.class);
        assertEquals("我的机动车", text(form, R.id.title));
        // The example picture must open as a popup; it is closed before the province picker opens
        // its own popup.
        popup(R.id.iv_example);
        shadowOf(form.getApplication()).getLatestPopupWindow().dismiss();
        // province is a grid position; a negative value skips the picker and keeps the form's
        // default province.
        if (province >= 0) {
            click(form, R.id.rl_license_pro);
            GridView grid = popup(R.id.myGridView);
            // performItemClick takes the position as both position and id, so 17 selects the
            // eighteenth grid entry.
            grid.performItemClick(null, province, province);
        }
        if (bigCar) {
            click(form, R.id.rl_license_plate_type);
            click(popup(R.id.rl_big_car));
            assertEquals("大型汽车", text(form, R.id.tv_license_plate_type));
        }
        // With the plate and file number filled, a 3-character frame number still leaves the bind
        // button disabled; only the fourth character enables it.
        type(form, R.id.editUser, plate);
        type(form, R.id.editfilenum, "5678");
        type(form, R.id.editlicense_number, "123");
        assertFalse("the frame number takes its last 4", form.findViewById(R.id.BindDriver).isEnabled());
        type(form, R.id.editlicense_number, "1234");
        click(form, R.id.BindDriver);
        // For a big car, binding first shows a notice popup; confirming it stores the limitLine
        // setting as true.
        if (bigCar) {
            click(popup(R.id.determine_button));
            assertTrue((Boolean) Config.getSetting(form, "limitLine", false));
        }
        // The form finishes and opens the car list, which fills only after the server answers.
        // populateItems then lays out the row so that getChildAt can return it.
        await(form::isFinishing);
        MyCarInfoActivity list = next(form, MyCarInfoActivity.class);
        ListView lv = list.findViewById(R.id.activity_my_car_listview);
        await(() -> lv.getCount() == 1);
        shadowOf(lv).populateItems();
        return list;
    }

    private static View row(MyCarInfoActivity list) {
        // Callers first wait for one row and populate the list; otherwise getChildAt(0) returns
        // null.
        return ((ListView) list.findViewById(R.id.activity_my_car_listview)).getChildAt(0);
    }

    @Test
    public void licenceBindShowAndRebind() {
        register();
        MainActivity main = myTab();
        // The click does not start the licence screen at once, so the test waits until a started
        // activity is recorded.
        click(main, R.id.my_driver_license);
        await(() -> shadowOf(main).peekNextStartedActivity() != null);
        BindMyDriverLicenseActivity bind = next(main, BindMyDriverLicenseActivity.class);
        type(bind, R.id.editUser, "李四");
        // A 17-character number keeps the button disabled; the 18-character number on the next try
        // enables it.
        type(bind, R.id.editlicense_number, "44510219900101123");
        assertFalse("15 or 18 characters", bind.findViewById(R.id.BindDriver).isEnabled());
        type(bind, R.id.editlicense_number, "445102199001011235");
        click(bind, R.id.BindDriver);
        await(bind::isFinishing);
        MyDriverLicenseActivity show = next(bind, MyDriverLicenseActivity.class);
        assertEquals("李四", text(show, R.id.tv_license_name));
        assertEquals("445102199001011235", text(show, R.id.tv_license_number));
        // A freshly bound licence shows 0 in tv_core.
        assertEquals("0", text(show, R.id.tv_core));

        // The header's right image reopens the bind form, prefilled with the current number.
        click(show, R.id.Right_img_header);
        BindMyDriverLicenseActivity rebind = next(show, BindMyDriverLicenseActivity.class);
        assertEquals("445102199001011235", text(rebind, R.id.editlicense_number));
        type(rebind, R.id.editlicense_number, "445102199001019876");
        click(rebind, R.id.BindDriver);
        await(rebind::isFinishing);
        // Saving the rebind also finishes the old display screen, so only the new screen with the
        // changed number remains.
        assertTrue(show.isFinishing());
        assertEquals("445102199001019876", text(next(rebind, MyDriverLicenseActivity.class), R.id.tv_license_number));
        // Opening the licence again from the my tab shows the changed number, not the first one.
        click(main, R.id.my_driver_license);
        await(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals("445102199001019876", text(next(main, MyDriverLicenseActivity.class), R.id.tv_license_number));
    }

    @Test
    public void bindBigCarWithPickersAndNoticeThenUnbind() throws Exception {
        register();
        // Grid position 17 picks the province, and the lowercase plate comes back upper-cased
        // behind that province's prefix in the row.
        MyCarInfoActivity list = bindCar(myTab(), 17, true, "a12345");
        View row = row(list);
        assertEquals("湘A12345", ((TextView) row.findViewById(R.id.tv_vehicle_number)).getText().toString());
        // A second car list built while offline only shows the network-error toast; the first list
        // keeps its row.
        serverAt(OFFLINE, () -> {
            Robolectric.buildActivity(MyCarInfoActivity.class).setup();
            awaitToast("网络异常，请检查网络后再试");
        });
        ListView lv = list.findViewById(R.id.activity_my_car_listview);
        // The event empties the list at once and reloads it, so the count drops to 0 before the
        // server's answer brings it back to 1.
        EventBus.getDefault().post(new UpdateCarInfo(true)); // as a bind or unbind posts it
        assertEquals("the rows go while the list reloads", 0, lv.getCount());
        await(() -> lv.getCount() == 1);
        shadowOf(lv).populateItems();
        row = row(list);
        // Cancelling the unbind dialog keeps the row. The same row view is clicked again and
        // confirmed, which toasts success and, once the list is empty, shows the empty view.
        click(row.findViewById(R.id.tv_delete));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_negative).performClick();
        assertEquals(1, ((ListView) list.findViewById(R.id.activity_my_car_listview)).getCount());
        click(row.findViewById(R.id.tv_delete));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_positive).performClick();
        awaitToast("解绑成功");
        await(() -> list.findViewById(R.id.Empty_show).getVisibility() == View.VISIBLE);
    }

    @Test
    public void violationsParkLogReductionAndItsStatus() throws Exception {
        register();
        MainActivity main = myTab();
        // -1 keeps the default province, and false binds a plain car, so no notice popup appears.
        MyCarInfoActivity list = bindCar(main, -1, false, "U12345");
        View row = row(list);
        // The query button opens the violation record page. The WebView's onPageFinished is called
        // by hand so the test can check that the loading view gets hidden.
        click(row.findViewById(R.id.tv_query));
        IllegalRecordActivity violations = next(list, IllegalRecordActivity.class);
        assertTrue(page(violations).contains("闯红灯"));
        WebView web = ((MyWebViewRela) violations.findViewById(R.id.MyWebView)).getWebview();
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        assertEquals("the page is shown", View.GONE, violations.findViewById(R.id.loading).getVisibility());

        // The reduction button shows a popup with the record's data. Confirming it finishes the
        // car list and opens the reduction records, which list the plate with the 处理中 status.
        click(row.findViewById(R.id.tv_reduction));
        assertTrue(((TextView) popup(R.id.tv_data)).getText().toString().contains("新桥路"));
        click(popup(R.id.tv_confirm));
        await(list::isFinishing);
        String records = page(next(list, ReductionRecordActivity.class));
        assertTrue(records, records.contains("粤U12345") && records.contains("处理中"));
        // The my tab's reduction label switches to the same status.
        await(() -> "处理中".equals(text(main, R.id.illegally_reduce_situation)));

        click(main, R.id.my_vehicle);
        MyCarInfoActivity again = next(main, MyCarInfoActivity.class);
        ListView lv = again.findViewById(R.id.activity_my_car_listview);
        await(() -> lv.getCount() == 1);
        shadowOf(lv).populateItems();
        // While the reduction is pending, delete only toasts a refusal, and the reduction button
        // opens the records instead of a new application.
        click(row(again).findViewById(R.id.tv_delete));
        awaitToast("当前机动车正在申请减免，请稍后再试");
        click(row(again).findViewById(R.id.tv_reduction));
        next(again, ReductionRecordActivity.class);

        // The illegally_query entry reuses MyDriverCarActivity as a lookup form. The same plate,
        // typed in lowercase and without binding, opens a violation page headed with the
        // upper-cased plate and its prefix.
        click(main, R.id.illegally_query);
        MyDriverCarActivity query = next(main, MyDriverCarActivity.class);
        type(query, R.id.editUser, "u12345");
        type(query, R.id.editfilenum, "5678");
        type(query, R.id.editlicense_number, "1234");
        click(query, R.id.BindDriver);
        String found = page(next(query, IllegalRecordActivity.class));
        assertTrue(found, found.contains("违章查询：粤U12345") && found.contains("闯红灯"));
    }
}
