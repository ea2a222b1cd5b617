package dh.smarttravel.fengchengtravel.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import org.robolectric.RuntimeEnvironment;
import dh.smarttravel.fengchengtravel.entity.LoginAccount;
import dh.smarttravel.fengchengtravel.utils.GetLoginUid;
import dh.smarttravel.fengchengtravel.utils.MySharedPreferences;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The three settings stores round-trip what the screens write, and clear what they clear. */
@RunWith(RobolectricTestRunner.class)
public class SettingsStoreTest {
    private Context ctx;

    @Before
    public void setUp() {
        ctx = RuntimeEnvironment.getApplication();
        Config.sharedEditor = null;
        NewConfig.sharedEditor = null;
    }

    @Test
    public void configStringsAndTypedSettings() {
        Config config = new Config(ctx);
        config.setConfing("NowSpeakId", "42");
        assertEquals("42", new Config(ctx).getConfing("NowSpeakId", ""));
        Config.putSetting(ctx, "flag", true);
        Config.putSetting(ctx, "count", 3);
        Config.putSetting(ctx, "when", 5L);
        assertEquals(true, Config.getSetting(ctx, "flag", false));
        assertEquals(3, Config.getSetting(ctx, "count", 0));
        assertEquals(5L, Config.getSetting(ctx, "when", 0L));
        assertEquals("none", Config.getSetting(ctx, "missing", "none"));
        assertNull(Config.getSetting(ctx, "flag", null));
        config.clear();
        assertEquals("", config.getConfing("NowSpeakId", ""));
        assertEquals(false, Config.getSetting(ctx, "flag", false));
    }

    @Test
    public void firstRunFlagInStartConfig() {
        NewConfig start = new NewConfig(ctx);
        assertEquals("", start.getConfing("isFrist", ""));
        start.setConfing("isFrist", "1");
        assertEquals("1", new NewConfig(ctx).getConfing("isFrist", ""));
        // a separate file from Config
        assertEquals("", new Config(ctx).getConfing("isFrist", ""));
    }

    @Test
    public void loggedInAccountSurvivesAndLogoutEmptiesIt() {
        assertEquals("", GetLoginUid.getUid(ctx));
        LoginAccount account = new LoginAccount();
        account.uid = "1001";
        account.phone_client_id = "abc123";
        MySharedPreferences.setData(ctx, LoginAccount.sharedPreferences, (Object) account);
        assertEquals("1001", GetLoginUid.getUid(ctx));
        assertEquals("abc123", GetLoginUid.getPhone_client_id(ctx));
        // logout as SettingActivity does it: the String overload with ""
        MySharedPreferences.setData(ctx, LoginAccount.sharedPreferences, "");
        assertEquals("", GetLoginUid.getUid(ctx));

        MySharedPreferences.setData(ctx, "page", 2);
        assertEquals(2, MySharedPreferences.getData(ctx, "page", 0));
        MySharedPreferences.clear(ctx, "page");
        assertEquals(0, MySharedPreferences.getData(ctx, "page", 0));
    }
}
