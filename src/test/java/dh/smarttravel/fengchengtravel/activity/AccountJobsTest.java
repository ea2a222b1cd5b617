/*
 * Drives the account screens end to end with Robolectric against a stub HTTP server, typing into
 * fields and tapping only views a user could tap. The package-level static helpers are shared with
 * other job tests. await polls the main looper for up to 5 s. popup and next follow the app into
 * pop-ups and newly started activities. serverAt points the HTTP service at another base address
 * for the length of a job. register and login run the full screens. Random phone numbers make it
 * unlikely that repeated registrations clash on the shared server.
 */
package dh.smarttravel.fengchengtravel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;
import dh.smarttravel.fengchengtravel.R;
import dh.smarttravel.fengchengtravel.config.Config;
import dh.smarttravel.fengchengtravel.entity.LoginAccount;
import dh.smarttravel.fengchengtravel.http.HttpManager;
import dh.smarttravel.fengchengtravel.http.HttpService;
import dh.smarttravel.fengchengtravel.utils.GetLoginUid;
import dh.smarttravel.fengchengtravel.widgets.MyWebViewRela;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Random;
import java.util.function.BooleanSupplier;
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
import retrofit2.Retrofit;
import stubserver.StubServer;

/** Register, login, change and forget password, logout: through the app's screens against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    /**
     * One random source serves every fresh phone number.
     */
    private static final Random RANDOM = new Random();

    @BeforeClass
    public static void startServer() {
        // Started before any test of the class runs.
        StubServer.start();
    }

    /** Logged out, settings editor of this run, and the device a phone is: an IMEI, mounted storage. */
    @Before
    public void reset() {
        // Clearing the cached account makes each test start logged out.
        LoginAccount.setInstance(null);
        // Dropping the shared editor keeps one from an earlier test out of this one.
        Config.sharedEditor = null;
        Context context = RuntimeEnvironment.getApplication();
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000002");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    // ---- helpers shared by the job tests of this package

    static void await(BooleanSupplier done) {
        // Deadline of 5 s. Each round idles the main looper first, so posted UI work and response
        // callbacks run before the check. It then sleeps 20 ms so background request threads can
        // make progress.
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Rethrown as an AssertionError, so callers need no throws clause.
                throw new AssertionError(e);
            }
        }
    }

    static void awaitToast(String text) {
        // Only the newest toast counts. If the same text is already the latest toast, this returns
        // at once, which is why a test resets toasts before expecting a repeat.
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Taps a view as a user can: only when it is shown and enabled. */
    static void click(View v) {
        // Fails the test instead of clicking when the view is hidden or disabled, so a button a
        // user could not press is caught.
        assertTrue("shown", v.isShown());
        assertTrue("enabled", v.isEnabled());
        v.performClick();
        // Runs whatever the click posted before the caller goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void click(Activity a, int id) {
        click(a.findViewById(id));
    }

    /** Waits for a pop-up holding the view id to show; returns that view. */
    static <T extends View> T popup(int id) {
        await(() -> {
            // Polls the newest pop-up until it is showing and its content holds the id, so a
            // pop-up that opens after a request is still found.
            PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            return p != null && p.isShowing() && p.getContentView().findViewById(id) != null;
        });
        // The pop-up is read again after the wait, because the lambda only returns a boolean.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
    }

    /** Opens the activity that from started last, as the system would. */
    static <T extends Activity> T next(Activity from, Class<T> cls) {
        // Takes the intent from the shadow's queue of started activities, so each started activity
        // is consumed once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        // Building with the real intent passes its extras through, and setup() brings the activity
        // to resumed and visible.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Fetches the URL as a browser does (non-ASCII characters sent UTF-8 percent-encoded). */
    static String fetch(String url) throws Exception {
        try (InputStream in = new URL(new URI(url).toASCIIString()).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The page a web view screen loads, as the server serves it. */
    static String page(Activity a) throws Exception {
        // The shadow web view records the URL without loading it, so the page is fetched
        // separately. The assertion ties it to the app's base URL.
        String url = shadowOf(((MyWebViewRela) a.findViewById(R.id.MyWebView)).getWebview()).getLastLoadedUrl();
        assertTrue(url, url.startsWith(System.getProperty("app.base_url")));
        return fetch(url);
    }

    /** A closed port: the app's requests fail as on a device without a network. */
    static final String OFFLINE = "http://127.0.0.1:1/";

    /**
     * Like Runnable, except that run may throw checked exceptions.
     */
    interface Job {
        void run() throws Exception;
    }

    /** Runs job with the app's requests going to base instead of the stub server. */
    static void serverAt(String base, Job job) throws Exception {
        // The service field is read and written by reflection on the HttpManager instance.
        Field service = HttpManager.class.getDeclaredField("httpService");
        service.setAccessible(true);
        Object real = service.get(HttpManager.getInstance());
        // Builds a service of the same interface aimed at base.
        service.set(HttpManager.getInstance(), new Retrofit.Builder().baseUrl(base).build().create(HttpService.class));
        try {
            job.run();
        } finally {
            // Restored in finally, so a failing job does not leave later tests on the other
            // address.
            service.set(HttpManager.getInstance(), real);
        }
    }

    static void login(String phone, String password) {
        Login_Activity login = Robolectric.buildActivity(Login_Activity.class).setup().get();
        type(login, R.id.editUser, phone);
        type(login, R.id.editPassword, password);
        click(login, R.id.btnLogin);
        // The login screen finishing is the sign that the login succeeded.
        await(login::isFinishing);
    }

    /** Registers a new phone number through the register screen; the user is then logged in. */
    static String register() {
        // 139 followed by an 8-digit number from 10000000 to 99999999 gives an 11-digit phone such
        // as 13912345678.
        String phone = "139" + (10000000 + RANDOM.nextInt(90000000));
        Register_Activity r = Robolectric.buildActivity(Register_Activity.class).setup().get();
        type(r, R.id.editUser, phone);
        click(r, R.id.tv_getVerify);
        // Waits until the stub server has put the code for this number in a system property and
        // the countdown has disabled the button.
        await(() -> System.getProperty("stubserver.sms." + phone) != null && !r.findViewById(R.id.tv_getVerify).isEnabled());
        type(r, R.id.editVerification_code, System.getProperty("stubserver.sms." + phone));
        type(r, R.id.editPassword, "abc123");
        click(r, R.id.btnLogin);
        // The register screen finishes only when registration succeeds.
        await(r::isFinishing);
        return phone;
    }

    // ---- the jobs

    @Test
    public void registerWithSmsCodeCountdownAndWrongCodeRefused() {
        Login_Activity login = Robolectric.buildActivity(Login_Activity.class).setup().get();
        click(login, R.id.txtRegister);
        Register_Activity r = next(login, Register_Activity.class);
        // The 137 prefix keeps these numbers apart from the 139 numbers made by register().
        String phone = "137" + (10000000 + RANDOM.nextInt(90000000));
        type(r, R.id.editUser, phone);
        String label = text(r, R.id.tv_getVerify);
        click(r, R.id.tv_getVerify);
        // Right after the tap the countdown shows 60.
        await(() -> "60秒后重新获取".equals(text(r, R.id.tv_getVerify)));
        assertFalse(r.findViewById(R.id.tv_getVerify).isEnabled());
        // Advancing the looper clock by 1 s runs the next tick, which shows 59.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("59秒后重新获取", text(r, R.id.tv_getVerify));
        // Another 60 s covers the ticks down to 1 and the tick that restores the label.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals(label, text(r, R.id.tv_getVerify));
        assertTrue(r.findViewById(R.id.tv_getVerify).isEnabled());

        String code = System.getProperty("stubserver.sms." + phone);
        // Changes only the first digit, to 2 if it was 1 and otherwise to 1, so the wrong code
        // keeps its length: 483920 becomes 183920.
        type(r, R.id.editVerification_code, (code.charAt(0) == '1' ? "2" : "1") + code.substring(1));
        type(r, R.id.editPassword, "abc123");
        click(r, R.id.btnLogin);
        awaitToast("验证码错误或已过期");
        // A refused code leaves the screen open for another try.
        assertFalse(r.isFinishing());

        type(r, R.id.editVerification_code, code);
        click(r, R.id.btnLogin);
        await(r::isFinishing);
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        assertTrue("the login screen closes too", login.isFinishing());
        // The phone is checked both in the stored login data and in the in-memory account.
        assertEquals(phone, GetLoginUid.getLoginAccount(r).phone);
        assertEquals(phone, LoginAccount.getInstance().phone);
    }

    @Test
    public void loginShowsOnMyTabAndLogoutClearsIt() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.my_tab);
        TextView shown = main.findViewById(R.id.login_phone);
        // Before login, the tab must not already show the test number.
        assertNotEquals("13800000000", shown.getText().toString());
        click(main, R.id.login_button);
        Login_Activity login = next(main, Login_Activity.class);
        type(login, R.id.editUser, "13800000000");
        type(login, R.id.editPassword, "1234");
        assertFalse("too short a password keeps the button off", login.findViewById(R.id.btnLogin).isEnabled());
        type(login, R.id.editPassword, "654321");
        // A well-formed but wrong password is refused with a toast.
        click(login, R.id.btnLogin);
        awaitToast("手机号或密码错误");
        assertFalse(login.isFinishing());
        type(login, R.id.editPassword, "123456");
        click(login, R.id.btnLogin);
        await(login::isFinishing);
        // On the stub server, 13800000000 with password 123456 is user 1001.
        assertEquals("1001", GetLoginUid.getUid(main));
        await(() -> "13800000000".equals(shown.getText().toString()));
        // After login, the my tab loads a status into illegally_reduce_situation.
        await(() -> "新用户专享".equals(text(main, R.id.illegally_reduce_situation)));

        click(main, R.id.setting);
        SettingActivity setting = next(main, SettingActivity.class);
        click(setting, R.id.rl_out_login);
        // Logout asks for confirmation in a pop-up; confirming finishes the settings screen and
        // clears the uid and the tab's texts.
        click(popup(R.id.tv_outlogin));
        assertTrue(setting.isFinishing());
        assertEquals("", GetLoginUid.getUid(main));
        assertEquals("登录/注册", shown.getText().toString());
        assertEquals("", text(main, R.id.illegally_reduce_situation));
        // Once logged out, an entry that needs an account sends the user to the login screen.
        click(main, R.id.my_driver_license);
        next(main, Login_Activity.class);
    }

    @Test
    public void myTabSurvivesARecreateWhileItsStatusLoads() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        click(controller.get(), R.id.my_tab);
        login("13800000000", "123456");
        controller.recreate(); // turned while the status requests of the login are pending
        // The recreated activity is a new instance, so its views are looked up again.
        MainActivity main = controller.get();
        click(main, R.id.my_tab);
        // The status still has to reach the new instance.
        await(() -> "新用户专享".equals(text(main, R.id.illegally_reduce_situation)));
    }

    @Test
    public void loginAndRegisterSayWhenTheServerAnswersAnError() throws Exception {
        // a folder the server does not serve: every request gets 404 with no body
        serverAt(System.getProperty("app.base_url") + "down/", () -> {
            Login_Activity login = Robolectric.buildActivity(Login_Activity.class).setup().get();
            type(login, R.id.editUser, "13800000000");
            type(login, R.id.editPassword, "123456");
            click(login, R.id.btnLogin);
            // The loading view being hidden marks the end of the request.
            await(() -> login.findViewById(R.id.loading).getVisibility() == View.GONE);
            assertEquals("系统繁忙，请稍后再试", ShadowToast.getTextOfLatestToast());
            Register_Activity r = Robolectric.buildActivity(Register_Activity.class).setup().get();
            type(r, R.id.editUser, "13700000001");
            type(r, R.id.editVerification_code, "123456");
            type(r, R.id.editPassword, "abc123");
            // Clears the login's identical toast, so the check below sees the register screen's
            // own toast.
            ShadowToast.reset();
            click(r, R.id.btnLogin);
            await(() -> r.findViewById(R.id.loading).getVisibility() == View.GONE);
            assertEquals("系统繁忙，请稍后再试", ShadowToast.getTextOfLatestToast());
        });
    }

    @Test
    public void changePasswordThenForgetPasswordPage() throws Exception {
        // register() leaves the user logged in with password abc123.
        String phone = register();
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // rl_forget_password opens the change password screen.
        click(setting, R.id.rl_forget_password);
        ChangePasswordActivity change = next(setting, ChangePasswordActivity.class);
        type(change, R.id.edit_old_password, "wrong99");
        type(change, R.id.edit_new_password, "new456");
        type(change, R.id.editPassword, "new456");
        click(change, R.id.btnLogin);
        // A wrong old password is refused and the screen stays open.
        awaitToast("原密码错误");
        type(change, R.id.edit_old_password, "abc123");
        click(change, R.id.btnLogin);
        await(change::isFinishing);
        // After a successful change, the app sends the user to the login screen.
        Login_Activity login = next(change, Login_Activity.class);
        type(login, R.id.editUser, phone);
        type(login, R.id.editPassword, "new456");
        click(login, R.id.btnLogin);
        // The new password now logs in.
        await(login::isFinishing);

        login = Robolectric.buildActivity(Login_Activity.class).setup().get();
        click(login, R.id.txtForgetPassword);
        ForgetPasswordActivity forget = next(login, ForgetPasswordActivity.class);
        assertEquals("忘记密码", text(forget, R.id.title));
        // The forget password screen shows a web page; the page as served must contain the reset
        // action.
        assertTrue(page(forget).contains("passwordReset&a=sendMsg"));
        // The header's left image closes the screen.
        click(forget, R.id.Left_img_header);
        assertTrue(forget.isFinishing());
    }
}
