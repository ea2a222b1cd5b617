/*
 * One shared Gson for the app; a Gson instance can be used from many threads.
 */
package dh.smarttravel.fengchengtravel.utils;

import com.google.gson.Gson;

public class GsonUtil {

    private static final Gson gson = new Gson();

    public static Gson getGsonInstance() {
        return gson;
    }
}
