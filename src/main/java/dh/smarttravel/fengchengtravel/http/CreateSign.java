/*
 * Computes a request signature from form parameters. The pairs are sorted by key, URL-encoded, and
 * appended after a fixed key string plus the client id from the LoginAccount singleton. That text
 * is MD5-hashed, and the digest string's bytes are Base64-encoded. The three GetSign overloads
 * follow the same steps and differ only in how the pairs arrive: a query string or a map. Each one
 * delegates sorting to the matching genParamsSort.
 */
package dh.smarttravel.fengchengtravel.http;

import android.content.Context;

import dh.smarttravel.fengchengtravel.entity.LoginAccount;

import java.net.URLEncoder;
import java.util.Arrays;
import java.util.HashMap;

public class CreateSign {

    /**
     * Takes a raw query string such as "b=2&a=1". genParamsSort turns it into "a=1&b=2", and
     * URLEncoder then gives "a%3D1%26b%3D2". URLEncoder leaves '*' alone and writes spaces as '+',
     * so the two swaps give %2A and %20 instead.
     */
    public static String GetSign(String params) {
        String[] parameters = params.split("&");
        String newParams = genParamsSort(parameters);
        newParams = URLEncoder.encode(newParams).replaceAll("\\*", "%2A").replaceAll("\\+", "%20");
        String sys_key = "SIGN_KEY_PLACEHOLDER";
        // The client id is part of the key, so the same parameters sign differently for different
        // client ids.
        sys_key += LoginAccount.getInstance().phone_client_id;
        String KEY = sys_key + "&" + newParams;
        String strMD5 = MD5.stringToMD5(KEY);
        String base64String = Base64.encode(strMD5.getBytes());
        return base64String;
    }

    /**
     * Sorts keys in natural String order, so uppercase sorts before lowercase, and rejoins them as
     * key=value with '&'. A pair without '=' such as "flag" comes out as "flag=". A duplicate key
     * keeps both slots in the sorted array, but both print the last value stored in the map.
     */
    public static String genParamsSort(String[] parames) {
        String[] param = new String[parames.length];
        HashMap<String, String> paramHash = new HashMap<String, String>();
        for (int m = 0; m < parames.length; m++) {
            String parame = parames[m];
            String[] str = parame.split("=");
            param[m] = str[0];
            if (str.length < 2) {
                paramHash.put(str[0], "");
                continue;
            }
            paramHash.put(str[0], str[1]);
        }
        Arrays.sort(param);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < param.length; i++) {
            sb.append(param[i] + "=" + paramHash.get(param[i]));
            sb.append('&');
        }
        String str1 = sb.toString();
        String a = str1.substring(0, str1.length() - 1);
        return a;
    }

    /**
     * Map version of the sort: keys are copied into an array, sorted, and emitted as key=value
     * joined by '&'. A null map value prints as "null".
     */
    public static String genParamsSort(HashMap<String, String> params) {
        int i = 0;
        String[] key = new String[params.size()];
        for (String a : params.keySet()) {
            key[i] = a;
            i++;
        }
        Arrays.sort(key);
        StringBuilder sb = new StringBuilder();
        int j = 0;
        for (; j < key.length; ++j) {
            sb.append(key[j] + "=" + params.get(key[j]));
            sb.append('&');
        }
        String str1 = sb.toString();
        // An empty map leaves the builder empty, and substring(0, -1) then throws
        // StringIndexOutOfBoundsException. Callers must therefore pass at least one entry.
        String a = str1.substring(0, str1.length() - 1);
        return a;
    }

    /**
     * Follows the same steps as the string form, so "a=1&b=2" and a map {a=1, b=2} produce the
     * same signature.
     */
    public static String GetSign(HashMap<String, String> parameters) {
        String newParams = genParamsSort(parameters);
        URLEncoder.encode(newParams);
        newParams = URLEncoder.encode(newParams).replaceAll("\\*", "%2A").replaceAll("\\+", "%20");
        String sys_key = "SIGN_KEY_PLACEHOLDER";
        sys_key += LoginAccount.getInstance().phone_client_id;
        String KEY = sys_key + "&" + newParams;
        String strMD5 = MD5.stringToMD5(KEY);
        String base64String = Base64.encode(strMD5.getBytes());
        return base64String;
    }

    /**
     * Uses literal String.replace for the '*' and '+' swaps, which gives the same output as the
     * regex replaceAll calls. All overloads therefore sign the same pairs identically.
     */
    public static String GetSign(Context context, HashMap<String, String> parameters) {
        String newParams = genParamsSort(parameters);
        newParams = URLEncoder.encode(newParams).replace("*", "%2A").replace("+", "%20");
        String sys_key = "SIGN_KEY_PLACEHOLDER";
        sys_key += LoginAccount.getInstance().phone_client_id;
        String KEY = sys_key + "&" + newParams;
        String strMD5 = MD5.stringToMD5(KEY);
        String base64String = Base64.encode(strMD5.getBytes());
        return base64String;
    }
}
