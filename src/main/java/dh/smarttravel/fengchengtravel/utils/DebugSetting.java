/*
 * Debug logging helpers that write to Android's Log only while IS_DEBUG_MODE is true. The string
 * methods skip null values, the map overload logs the parameters as one JSON line, and
 * printException prints a stack trace.
 */
package dh.smarttravel.fengchengtravel.utils;

import android.util.Log;

import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class DebugSetting {
    /**
     * Public and non-final, so setting it to false at runtime silences every method here.
     */
    public static boolean IS_DEBUG_MODE = true;
    public static String DEBUG_TAG = "debug";

    public static void toLog(String value){
        if(IS_DEBUG_MODE){
            if(value != null){
                Log.v(DEBUG_TAG,value);
            }
        }
    }

    /**
     * The tag becomes "debug-" plus the given tag, so "net" logs under "debug-net".
     */
    public static void toLog(String tag ,String value){
        if(IS_DEBUG_MODE){
            if(value != null){
                Log.v(DEBUG_TAG +"-" +tag,value);
            }
        }
    }

    public static void v(String tag ,String value){
        if(IS_DEBUG_MODE){
            if(value != null){
                Log.v(tag + "-" + tag,value);
            }
        }
    }

    public static void e(String value){
        if(IS_DEBUG_MODE){
            if(value != null){
                Log.e(DEBUG_TAG,value);
            }
        }
    }

    public static void e(String tag ,String value){
        if(IS_DEBUG_MODE){
            if(value != null){
                Log.e(tag,value);
            }
        }
    }

    /**
     * A null map throws at entrySet. Entries with null values are dropped by JSONObject.put. A
     * JSONException stops the log line and prints the trace instead.
     */
    public static void toLog(Map<String, Object> params){
        if(IS_DEBUG_MODE){
            try {
                JSONObject json = new JSONObject();
                Set<Map.Entry<String, Object>> set = params.entrySet();
                for (Map.Entry<String, Object> entry : set) {
                    json.put(entry.getKey(), entry.getValue());
                }
                Log.v("debug", "post=>"+json.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public static void printException(Exception e){
        if(IS_DEBUG_MODE){
            if(e != null){
                e.printStackTrace();
            }
        }
    }
}
