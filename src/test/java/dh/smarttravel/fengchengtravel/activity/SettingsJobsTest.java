/*
 * Drives the settings screen, the about, feedback and user-agreement pages, the person centre and
 * the agencies page under Robolectric, against a stub server that is started once for the class.
 * Before each test, AccountJobsTest's reset puts the shared state back. The tests then use the
 * static helpers imported from AccountJobsTest to click views, read popup views, wait for toasts,
 * log in and pick up the activity a click started. Within a test the order matters: a click has to
 * come before next() takes the activity that click launched.
 */
package dh.smarttravel.fengchengtravel.activity;

import static dh.smarttravel.fengchengtravel.activity.AccountJobsTest.await;
import static dh.smarttravel.fengchengtravel.activity.AccountJobsTest.awaitToast;
import static dh.smarttravel.fengchengtravel.activity.AccountJobsTest.click;
import static dh.smarttravel.fengchengtravel.activity.AccountJobsTest.login;
import static dh.smarttravel.fengchengtravel.activity.AccountJobsTest.next;
import static dh.smarttravel.fengchengtravel.activity.AccountJobsTest.page;
import static dh.smarttravel.fengchengtravel.activity.AccountJobsTest.popup;
import static dh.smarttravel.fengchengtravel.activity.AccountJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;
import dh.smarttravel.fengchengtravel.R;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import stubserver.StubServer;

/** Settings, the web pages, the person centre: through the screens against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {
    @BeforeClass
    public static void startServer() {
        // Runs once, before any test in the class, so every screen built below talks to the same
        // running stub server.
        StubServer.start();
    }

    @Before
    public void reset() {
        // reset is an instance method of the other test class, so a throwaway instance is made
        // just to call it; both classes then start each test from the same state.
        new AccountJobsTest().reset();
    }

    @Test
    public void updateCheck() {
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        click(setting, R.id.rl_check_version);
        // The first check runs with the package's real version name and expects the up-to-date
        // toast.
        awaitToast("当前已是最新版本");
        // Lowers the installed versionName to 1.9.0 through Robolectric's package-manager shadow,
        // so the same check now shows the new-version dialog instead of the toast.
        shadowOf(setting.getPackageManager()).getInternalMutablePackageInfo(setting.getPackageName()).versionName = "1.9.0";
        click(setting, R.id.rl_check_version);
        assertEquals("发现全新版本", ((TextView) popup(R.id.tv_reduction_title)).getText().toString());
        click(popup(R.id.tv_confirm));
        Intent view = shadowOf(setting).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // Confirming the dialog opens a view intent on the stub server's share page; the base is
        // read from the app.base_url system property.
        assertEquals(System.getProperty("app.base_url") + "html/share.html", view.getDataString());
    }

    @Test
    public void clearCacheShareAndPages() throws Exception {
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // After reset nobody is logged in, so the logout row must not be shown.
        assertFalse("no logout while logged out", setting.findViewById(R.id.rl_out_login).isShown());
        click(setting, R.id.rl_clear_cache);
        click(popup(R.id.tv_clean_cache));
        assertEquals("已清理", ShadowToast.getTextOfLatestToast());
        click(setting, R.id.rl_share_friends);
        click(popup(R.id.rl_share_wechat));
        // Robolectric has no WeChat client installed, so this share path ends on the install toast
        // at once and can be read straight away.
        assertEquals("请安装微信客户端", ShadowToast.getTextOfLatestToast());
        click(setting, R.id.rl_share_friends);
        click(popup(R.id.rl_qq));
        // The QQ failure toast is awaited rather than read straight away, because it does not
        // appear within the click.
        awaitToast("QQ 分享失败啦,请确认QQ是否安装");

        click(setting, R.id.rl_about_us);
        assertTrue(page(next(setting, AboutUsActivity.class)).contains("服务电话"));
        click(setting, R.id.rl_advice_report);
        assertTrue(page(next(setting, UserFeedbackActivity.class)).contains("feedback&a=actAdd"));
        // The agreement page is reached from the register screen, not from settings.
        Register_Activity register = Robolectric.buildActivity(Register_Activity.class).setup().get();
        click(register, R.id.ll_user_agreement);
        UserAgreementActivity agreement = next(register, UserAgreementActivity.class);
        assertEquals("用户协议", text(agreement, R.id.title));
        assertTrue(page(agreement).contains("用户协议"));
        // The left header image is the back button: it finishes the page.
        click(agreement, R.id.Left_img_header);
        assertTrue(agreement.isFinishing());
    }

    @Test
    public void personCentreConvenienceAndAgencies() throws Exception {
        // Logs in first, because the person centre shows the logged-in phone number and loads the
        // licence and vehicle data for that account.
        login("13800000000", "123456");
        PersonCenterActivity centre = Robolectric.buildActivity(PersonCenterActivity.class).setup().get();
        assertEquals("13800000000", text(centre, R.id.tv_login_state));
        click(centre, R.id.rl_driver_lisence);
        // The licence screen starts only after an answer arrives, so the test waits until an
        // activity has been started before taking it.
        await(() -> shadowOf(centre).peekNextStartedActivity() != null);
        MyDriverLicenseActivity licence = next(centre, MyDriverLicenseActivity.class);
        assertEquals("445102199001011234", text(licence, R.id.tv_license_number));
        // valid to 2026-03-01, a date now past: the status icons show it overdue
        ImageView expiry = licence.findViewById(R.id.iv_expiration);
        assertEquals(R.mipmap.license_overdue, shadowOf(expiry.getDrawable()).getCreatedFromResId());
        click(centre, R.id.rl_my_vehicle_car);
        await(() -> shadowOf(centre).peekNextStartedActivity() != null);
        next(centre, MyCarInfoActivity.class);
        click(centre, R.id.rl_information);
        ConvenienceListActivity convenience = next(centre, ConvenienceListActivity.class);
        assertTrue(page(convenience).contains("驾驶证换证"));
        // On the convenience list the right header image closes the page; on the person centre, at
        // 104, it opens settings.
        click(convenience, R.id.Right_img_header);
        assertTrue(convenience.isFinishing());
        click(centre, R.id.Right_img_header);
        next(centre, SettingActivity.class);

        AgenciesOfficeActivity agencies = Robolectric.buildActivity(AgenciesOfficeActivity.class).setup().get();
        assertTrue(page(agencies).contains("车管所"));
        click(agencies, R.id.Left_img_header);
        assertTrue(agencies.isFinishing());
    }
}
