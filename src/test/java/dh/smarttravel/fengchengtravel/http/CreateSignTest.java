/*
 * Checks CreateSign.GetSign against fixed expected signatures for a plain map, a map with a
 * non-ASCII value and a map whose value needs percent escapes, with the client id taken from the
 * LoginAccount singleton. A second test covers a null client id. The @After step clears that
 * singleton, so the client id set here does not carry over into other tests.
 */
package dh.smarttravel.fengchengtravel.http;

import static org.junit.Assert.assertEquals;

import dh.smarttravel.fengchengtravel.entity.LoginAccount;
import java.util.HashMap;
import java.util.Map;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The sign the server checks: sorted keys, URL-encoded, keyed with the client id, Base64 of the MD5 hex. */
@RunWith(RobolectricTestRunner.class)
public class CreateSignTest {

    /**
     * Reads the arguments as alternating keys and values; an odd count throws at kv[i + 1], and a
     * repeated key keeps its last value.
     */
    private static HashMap<String, String> map(String... kv) {
        HashMap<String, String> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
        return m;
    }

    @After
    public void logout() {
        // Clears the shared account after each test, so the client id set here is not seen by
        // later tests.
        LoginAccount.setInstance(null);
    }

    @Test
    public void signsSortedEncodedParamsWithClientId() {
        LoginAccount.getInstance().phone_client_id = "abc123";
        // insertion order must not matter: keys are sorted
        assertEquals("MGY3NDRhZWZiNTliNzUyNGU5OTQ2ZGE0Njg3OTZlMmE=",
                CreateSign.GetSign(map("uid", "1001", "time", "1700000000")));
        // non-ASCII value goes through UTF-8 percent encoding
        assertEquals("MTE1ZmIxM2I2NmYwZDk1MTE5MjhkZTlhNzNkOWQxMjc=", CreateSign.GetSign(map(
                "uid", "1001", "vehicle_type", "0", "vehicle_number", "粤A12345",
                "vehicle_frame_number", "1234", "engine_number", "5678", "time", "1700000000")));
        // space -> %20, * -> %2A, ~ -> %7E
        assertEquals("YTQ3ZDliYzcwMTg1ZDU0MTMxMTk3ZmEyYjY3MWE0MTM=",
                CreateSign.GetSign(map("uid", "1001", "time", "1700000000", "new_password", "a b~c*d")));
    }

    @Test
    public void signWithoutClientIdUsesNullText() {
        LoginAccount.getInstance().phone_client_id = null;
        Map<String, String> m = map("time", "1700000000", "uid", "1001");
        // The cast is needed because GetSign takes a HashMap, not a Map.
        assertEquals("MWU1ODg5YzZlODk4Y2RiYzkyMzI4OTUwMTQ0OGVjZmQ=", CreateSign.GetSign((HashMap<String, String>) m));
    }
}
