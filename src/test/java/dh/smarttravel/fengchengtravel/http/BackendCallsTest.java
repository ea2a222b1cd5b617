package dh.smarttravel.fengchengtravel.http;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;
import com.google.gson.Gson;
import dh.smarttravel.fengchengtravel.entity.DynamicLists;
import dh.smarttravel.fengchengtravel.entity.ElectronicPoliceData;
import dh.smarttravel.fengchengtravel.entity.LoginAccount;
import dh.smarttravel.fengchengtravel.entity.MyCarInfosRsp;
import dh.smarttravel.fengchengtravel.entity.PolygonOptionData;
import dh.smarttravel.fengchengtravel.entity.RealTimeRoadImageData;
import dh.smarttravel.fengchengtravel.entity.ReductionStateRsp;
import dh.smarttravel.fengchengtravel.entity.RegisterInfo;
import dh.smarttravel.fengchengtravel.entity.Traffic_info;
import dh.smarttravel.fengchengtravel.entity.TrafficJamInfo;
import dh.smarttravel.fengchengtravel.entity.UploadImageRsp;
import dh.smarttravel.fengchengtravel.entity.UserDriverInfoRsp;
import dh.smarttravel.fengchengtravel.fragment.view.TrafficDynamicView;
import dh.smarttravel.fengchengtravel.fragment.view.TrafficJamView;
import dh.smarttravel.fengchengtravel.presenter.TrafficDynamicPresenter;
import dh.smarttravel.fengchengtravel.presenter.TrafficJamPresenter;
import dh.smarttravel.fengchengtravel.utils.GetDate;
import dh.smarttravel.fengchengtravel.utils.GsonUtil;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import retrofit2.Call;
import rx.Subscription;
import stubserver.StubServer;

/** The app's server calls as its screens make them, against the stub server in stubs/server. */
@RunWith(RobolectricTestRunner.class)
public class BackendCallsTest {
    private static final Random RANDOM = new Random();
    private static final Gson GSON = GsonUtil.getGsonInstance();

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    @After
    public void logout() {
        LoginAccount.setInstance(null);
    }

    private final HttpService api = HttpManager.getInstance().getHttpService();

    private static HashMap<String, String> map(String... kv) {
        HashMap<String, String> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
        return m;
    }

    /** The logged-in user's fields plus uid, time and the sign, as the screens build them. */
    private static HashMap<String, String> signed(String... kv) {
        HashMap<String, String> m = map(kv);
        m.put("uid", LoginAccount.getInstance().uid);
        m.put("time", GetDate.getLongTime());
        m.put("sign", CreateSign.GetSign(m));
        return m;
    }

    private static JSONObject call(Call<ResponseBody> call) throws Exception {
        return new JSONObject(call.execute().body().string());
    }

    private static <T> T parse(JSONObject json, Class<T> type) {
        return GSON.fromJson(json.toString(), type);
    }

    private static String newPhone() {
        return String.format("139%08d", RANDOM.nextInt(100000000));
    }

    private static HashMap<String, String> registration(String phone, String code, String password) {
        return map("phone", phone, "verify_code", code, "password", password, "password1", password,
                "from_type", "2", "time", GetDate.getLongTime());
    }

    /** Registers a fresh user and keeps it in LoginAccount as Register_Activity does. */
    private RegisterInfo.DataEntity register(String phone, String password) throws Exception {
        assertEquals(1, call(api.SendVerifyCode(map("phone", phone, "time", GetDate.getLongTime()))).getInt("code"));
        String sms = System.getProperty("stubserver.sms." + phone);
        RegisterInfo info = parse(call(api.RegisterInfo(registration(phone, sms, password))), RegisterInfo.class);
        assertEquals(1, info.code);
        LoginAccount.getInstance().uid = info.data.getUid();
        LoginAccount.getInstance().phone_client_id = info.data.getPhone_client_id();
        return info.data;
    }

    private JSONObject login(String phone, String password) throws Exception {
        return call(api.Loginmain(map("phone", phone, "password", password, "from_type", "2", "time", GetDate.getLongTime())));
    }

    private static byte[] fetch(String url, String expectedType) throws Exception {
        URLConnection c = new URL(url).openConnection();
        try (InputStream in = c.getInputStream()) {
            assertEquals(expectedType, c.getContentType());
            return in.readAllBytes();
        }
    }

    @Test
    public void registerWithSmsCodeThenLoginAndChangePassword() throws Exception {
        String phone = newPhone();
        assertEquals(1, call(api.SendVerifyCode(map("phone", phone, "time", GetDate.getLongTime()))).getInt("code"));
        String sms = System.getProperty("stubserver.sms." + phone);
        JSONObject wrongCode = call(api.RegisterInfo(registration(phone, sms.equals("000000") ? "111111" : "000000", "secret1")));
        assertEquals(0, wrongCode.getInt("code"));
        assertEquals("验证码错误或已过期", wrongCode.getString("msg"));

        RegisterInfo info = parse(call(api.RegisterInfo(registration(phone, sms, "secret1"))), RegisterInfo.class);
        assertEquals(1, info.code);
        assertEquals(phone, info.data.getPhone());
        assertFalse(info.data.getPhone_client_id().isEmpty());
        // the code is used up and the number is taken
        assertEquals(0, call(api.RegisterInfo(registration(phone, sms, "secret1"))).getInt("code"));
        assertEquals("该手机号已注册", call(api.SendVerifyCode(map("phone", phone, "time", GetDate.getLongTime()))).getString("msg"));

        JSONObject wrongPassword = login(phone, "secret2");
        assertEquals(0, wrongPassword.getInt("code"));
        assertEquals("手机号或密码错误", wrongPassword.getString("msg"));
        RegisterInfo loggedIn = parse(login(phone, "secret1"), RegisterInfo.class);
        assertEquals(1, loggedIn.code);
        assertEquals(info.data.getUid(), loggedIn.data.getUid());
        assertEquals(info.data.getPhone_client_id(), loggedIn.data.getPhone_client_id());

        LoginAccount.getInstance().uid = loggedIn.data.getUid();
        LoginAccount.getInstance().phone_client_id = loggedIn.data.getPhone_client_id();
        assertEquals("原密码错误", call(api.ChangePassword(
                signed("old_password", "secret9", "password", "secret2", "password1", "secret2"))).getString("msg"));
        assertEquals(1, call(api.ChangePassword(
                signed("old_password", "secret1", "password", "secret2", "password1", "secret2"))).getInt("code"));
        assertEquals(0, login(phone, "secret1").getInt("code"));
        assertEquals(1, login(phone, "secret2").getInt("code"));
    }

    @Test
    public void licenceCarsAndReductionBelongToTheSignedUser() throws Exception {
        register(newPhone(), "secret1");
        assertEquals(-1, call(api.GetUserDriverCard(signed())).getInt("code"));
        assertEquals(1, call(api.BindDriverCard(signed("real_name", "李四", "driver_number", "445102199203041234"))).getInt("code"));
        assertEquals(1, call(api.resetBindDriverCard(signed("real_name", "王五", "driver_number", "44510219920304123X"))).getInt("code"));
        UserDriverInfoRsp card = parse(call(api.GetUserDriverCard(signed())), UserDriverInfoRsp.class);
        assertEquals(1, card.code);
        assertEquals("王五", card.data.real_name);
        assertEquals("44510219920304123X", card.data.driver_number);

        // a bound car shows up in the list with its plate in upper case; a second bind of it is refused
        HashMap<String, String> car = signed("vehicle_type", "0", "vehicle_number", "粤u12345",
                "vehicle_frame_number", "AB12", "engine_number", "CD34");
        assertEquals(1, call(api.BindMyCar(car)).getInt("code"));
        assertEquals("该车辆已绑定", call(api.BindMyCar(car)).getString("msg"));
        assertEquals(1, call(api.BindMyCar(signed("vehicle_type", "1", "vehicle_number", "粤A54321",
                "vehicle_frame_number", "EF56", "engine_number", "GH78"))).getInt("code"));
        MyCarInfosRsp cars = parse(call(api.GetMyCarInfo(signed())), MyCarInfosRsp.class);
        assertEquals(2, cars.data.size());
        assertEquals("粤U12345", cars.data.get(0).vehicle_number);
        JSONObject unbound = call(api.UnBindVehicle(signed("id", cars.data.get(1).id)));
        assertEquals(1, unbound.getInt("code"));
        assertEquals(1, parse(call(api.GetMyCarInfo(signed())), MyCarInfosRsp.class).data.size());

        // the once-only parking reduction: the park log text goes back as the application
        ReductionStateRsp state = parse(call(api.CheckReductionState(signed())), ReductionStateRsp.class);
        assertEquals("-1", state.data.status);
        assertEquals("1", state.data.bind_vehicle_count);
        String log = call(api.GetParkLog(signed("vehicle_number", "粤U12345"))).getString("data");
        assertFalse(log.isEmpty());
        assertEquals(1, call(api.RequestReduction(signed("vehicle_number", "粤U12345", "apply_content", log))).getInt("code"));
        state = parse(call(api.CheckReductionState(signed())), ReductionStateRsp.class);
        assertEquals("0", state.data.status);
        assertEquals("粤U12345", state.data.vehicle_number);
        assertEquals(0, call(api.RequestReduction(signed("vehicle_number", "粤U12345", "apply_content", log))).getInt("code"));
        assertEquals(0, call(api.UnBindVehicle(signed("id", cars.data.get(0).id))).getInt("code"));

        // a sign made with another client id is refused, so is one of this user's for another uid
        String clientId = LoginAccount.getInstance().phone_client_id;
        LoginAccount.getInstance().phone_client_id = "forged";
        JSONObject forged = call(api.GetMyCarInfo(signed()));
        assertEquals(0, forged.getInt("code"));
        assertEquals("签名错误", forged.getString("msg"));
        LoginAccount.getInstance().phone_client_id = clientId;
        LoginAccount.getInstance().uid = "1001";
        assertEquals("签名错误", call(api.GetUserDriverCard(signed())).getString("msg"));
    }

    @Test
    public void newsReadMarksArePerDevice() throws Exception {
        String device = "86" + newPhone();
        String other = "87" + newPhone();
        JSONObject before = call(api.CheckNews(map("phone_uuid", device)));
        int unread = before.getJSONObject("data").getInt("unreadCount");
        assertTrue(unread > 0);
        HashMap<String, String> page1 = map("phone_uuid", device, "page", "1", "first_page_time", GetDate.getLongTime());
        Traffic_info list = parse(call(api.GetTrafficInfos(page1)), Traffic_info.class);
        assertEquals(unread, list.data.list.size());
        assertEquals(before.getJSONObject("data").getJSONObject("firstNewsItem").getString("id"), list.data.list.get(0).id);
        assertEquals(0, list.data.list.get(0).is_read);

        call(api.NewsRead(map("phone_uuid", device, "news_id", list.data.list.get(0).id)));
        JSONObject after = call(api.CheckNews(map("phone_uuid", device)));
        assertEquals(unread - 1, after.getJSONObject("data").getInt("unreadCount"));
        assertNotEquals(before.getString("md5"), after.getString("md5"));
        assertEquals(1, parse(call(api.GetTrafficInfos(page1)), Traffic_info.class).data.list.get(0).is_read);
        assertEquals(unread, call(api.CheckNews(map("phone_uuid", other))).getJSONObject("data").getInt("unreadCount"));

        // one tab's type, and a page past the end is empty
        HashMap<String, String> incidents = map("phone_uuid", device, "news_type", "1", "page", "1", "first_page_time", GetDate.getLongTime());
        List<Traffic_info.DataEntity.ListEntity> typed = parse(call(api.GetTrafficInfos(incidents)), Traffic_info.class).data.list;
        assertTrue(typed.size() > 0 && typed.size() < unread);
        for (Traffic_info.DataEntity.ListEntity n : typed) assertEquals("1", n.news_type);
        page1.put("page", "2");
        assertTrue(parse(call(api.GetTrafficInfos(page1)), Traffic_info.class).data.list.isEmpty());

        assertFalse(call(api.SetAllRead(map("phone_uuid", device))).getString("msg").isEmpty());
        assertEquals(0, call(api.CheckNews(map("phone_uuid", device))).getJSONObject("data").getInt("unreadCount"));
    }

    private static <T> T await(List<Object> results) throws InterruptedException {
        for (int i = 0; i < 200 && results.isEmpty(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        @SuppressWarnings("unchecked") T t = (T) results.remove(0);
        return t;
    }

    @Test
    public void jamRankingAndArticlesPageThroughThePresenters() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
        final List<Object> results = new ArrayList<>();
        TrafficJamPresenter jams = new TrafficJamPresenter(context, new TrafficJamView() {
            public void init() { }
            public void loadData() { }
            public void onSuccessed(TrafficJamInfo data, Subscription s) { results.add(data); }
            public void onFailed(Subscription s) { results.add("failed"); }
            public void onNetWorkFailed(Subscription s) { results.add("net"); }
        });
        jams.init(1);
        TrafficJamInfo first = await(results);
        jams.init(2);
        TrafficJamInfo second = await(results);
        jams.init(3);
        TrafficJamInfo past = await(results);
        assertEquals(20, first.data.list.size());
        assertEquals(Integer.parseInt(first.data.count), 20 + second.data.list.size());
        Set<String> ids = new HashSet<>();
        for (TrafficJamInfo.TrafficJamDataBean.TrafficJamData row : first.data.list) {
            assertTrue(row.block_rank.matches("[123]"));
            ids.add(row.id);
        }
        assertFalse(ids.contains(second.data.list.get(0).id));
        assertTrue(past.data.list.isEmpty());

        TrafficDynamicPresenter articles = new TrafficDynamicPresenter(context, new TrafficDynamicView() {
            public void init() { }
            public void loadData() { }
            public void onSuccessed(DynamicLists data, Subscription s) { results.add(data); }
            public void onFailed(Subscription s) { results.add("failed"); }
            public void onNetWorkFailed(Subscription s) { results.add("net"); }
        });
        articles.init(1);
        DynamicLists page1 = await(results);
        articles.init(2);
        DynamicLists page2 = await(results);
        articles.init(3);
        DynamicLists page3 = await(results);
        assertEquals(20, page1.data.getList().size());
        assertEquals(1, page2.data.getList().size());
        assertNotEquals(page1.data.getList().get(19).id, page2.data.getList().get(0).id);
        assertTrue(page3.data.getList().isEmpty());
        fetch(page1.data.getList().get(0).cover_url, "image/png");
    }

    @Test
    public void mapLayersVersionCheckAndReportWithPhoto() throws Exception {
        HashMap<String, String> city = map("current_lng", "116.621468", "current_lat", "23.657626");
        ElectronicPoliceData police = parse(call(api.getElectronicPoliceData(city)), ElectronicPoliceData.class);
        assertEquals(1, police.code);
        assertEquals(23.66, police.getData().get(0).lat, 0.05);
        HashMap<String, String> beijing = map("current_lng", "116.40", "current_lat", "39.90");
        assertTrue(parse(call(api.getElectronicPoliceData(beijing)), ElectronicPoliceData.class).getData().isEmpty());

        RealTimeRoadImageData pictures = parse(call(api.getRealTimeRoadImageData(city)), RealTimeRoadImageData.class);
        RealTimeRoadImageData.DataEntity picture = pictures.getData().get(0);
        assertFalse(picture.getDetails().isEmpty() || picture.getSend_time_txt().isEmpty());
        // RealPicDetailView fetches it again with everything from the first "time" replaced
        String url = picture.getImage_url();
        fetch(url.substring(0, url.indexOf("time")) + "time=" + System.currentTimeMillis(), "image/png");

        PolygonOptionData zone = parse(call(api.getPolygonOptionData(map("device_id", "860000000000001"))), PolygonOptionData.class);
        for (PolygonOptionData.DataBean.ListBean.AreaBean point : zone.data.list.get(0).area) {
            assertEquals(116.62, Double.parseDouble(point.lng), 0.05);
        }

        JSONObject update = call(api.CheckAndroidNew(map("version_code", "1.9.0")));
        assertEquals(1, update.getInt("code"));
        assertTrue(update.getJSONObject("data").getString("download_url").startsWith("http://127.0.0.1:"));
        assertEquals(0, call(api.CheckAndroidNew(map("version_code", "2.0.0"))).getInt("code"));

        byte[] photo = {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xE0, 1, 2, 3, (byte) 0xFF, (byte) 0xD9};
        MultipartBody.Part part = MultipartBody.Part.createFormData("image", "IMG_20170601101010.jpg",
                RequestBody.create(MediaType.parse("multipart/form-data"), photo));
        UploadImageRsp uploaded = parse(call(api.UploadImageToUrl(part)), UploadImageRsp.class);
        assertEquals(1, uploaded.code);
        assertArrayEquals(photo, fetch(uploaded.data.image_url, "image/jpeg"));
        JSONObject report = call(api.AddReportSource(map("uid", "null", "news_type", "3", "current_lng", "116.62501",
                "current_lat", "23.664876", "content", "", "images_url", uploaded.data.image_url)));
        assertEquals("报料成功，感谢您的参与", report.getString("msg"));
    }
}
