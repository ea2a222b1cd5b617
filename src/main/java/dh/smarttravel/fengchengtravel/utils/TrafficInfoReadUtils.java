/*
 * Reports to the server that this device has read a traffic news item, identifying the device by
 * its cached telephony id.
 */
package dh.smarttravel.fengchengtravel.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

import dh.smarttravel.fengchengtravel.Interface.MyApplication;
import dh.smarttravel.fengchengtravel.http.HttpManager;

import java.util.HashMap;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 是否已阅实时路况
 */
public class TrafficInfoReadUtils {

    /**
     * Cache for the device id; it starts empty so the first getImei call fills it.
     */
    public static String imei="";

    public static void hasRead(String newsId){
        imei=getImei();
        HashMap<String,String> map=new HashMap<>();
        // The server receives the device id under phone_uuid and the item under news_id.
        map.put("phone_uuid",imei);
        map.put("news_id",newsId);
        // enqueue sends the request off the calling thread. Both callbacks are empty, so success,
        // server errors and failures are all ignored.
        HttpManager.getInstance().getHttpService().NewsRead(map).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });
    }

    /**
     * Queries TelephonyManager only while the cache is empty or null, so later calls reuse the
     * first id.
     */
    public static String getImei(){
        if(imei==null||imei.equals(""))
        {
            TelephonyManager tm = (TelephonyManager) MyApplication.context.getSystemService(Context.TELEPHONY_SERVICE);
            imei=tm.getDeviceId();
        }
        return imei;
    }
}
