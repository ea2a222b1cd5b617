/*
 * Declares the backend's Retrofit endpoints, each a POST to index.php told apart by its c and a
 * query values. The paths are relative, so they resolve against the Retrofit instance's base URL.
 * Every method but UploadImageToUrl sends form fields built from a string map. Methods returning
 * an rx Observable deliver the body already converted to an entity type and need an RxJava 1 call
 * adapter registered. Call<ResponseBody> methods leave parsing of the raw body to the caller.
 * getElectronicPoliceData and getElectronicPolice post to the same action, one returning the raw
 * body and one returning ElectronicPoliceData.
 */
package dh.smarttravel.fengchengtravel.http;

import dh.smarttravel.fengchengtravel.entity.DynamicLists;
import dh.smarttravel.fengchengtravel.entity.ElectronicPoliceData;
import dh.smarttravel.fengchengtravel.entity.TrafficJamInfo;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

import rx.Observable;

public interface HttpService {
    @FormUrlEncoded
    @POST("index.php?c=trafficBlock&a=blockrank")
    Observable<TrafficJamInfo> getTrafficBlock(@FieldMap Map<String, String> data);

    @FormUrlEncoded
    @POST("index.php?c=article&a=list")
    Observable<DynamicLists> getDynamicLists(@FieldMap Map<String, String> data);

    /**
     * Call-based endpoints like this one send nothing until execute or enqueue is called. A Call
     * runs only once, so retrying needs clone().
     */
    @FormUrlEncoded
    @POST("index.php?c=user&a=login")
    Call<ResponseBody> Loginmain(@FieldMap HashMap<String, String> data);

    @FormUrlEncoded
    @POST("index.php?c=user&a=sendRegisterVerifyCode")
    Call<ResponseBody> SendVerifyCode(@FieldMap HashMap<String, String> data);

    @FormUrlEncoded
    @POST("index.php?c=user&a=register")
    Call<ResponseBody> RegisterInfo(@FieldMap HashMap<String, String> data);

    @FormUrlEncoded
    @POST("index.php?c=news&a=hasNewV2")
    Call<ResponseBody> CheckNews(@FieldMap HashMap<String, String> data);

    @FormUrlEncoded
    @POST("index.php?c=news&a=listV2")
    Call<ResponseBody> GetTrafficInfos(@FieldMap HashMap<String, String> data);


    @FormUrlEncoded
    @POST("index.php?c=news&a=setAllRead")
    Call<ResponseBody> SetAllRead(@FieldMap HashMap<String, String> data);

    @FormUrlEncoded
    @POST("index.php?c=news&a=logRead")
    Call<ResponseBody> NewsRead(@FieldMap HashMap<String, String> data);

    @FormUrlEncoded
    @POST("index.php?c=user&a=updatePassword")
    Call<ResponseBody> ChangePassword(@FieldMap HashMap<String, String> data);

    @FormUrlEncoded
    @POST("index.php?c=driver&a=getInfo")
    Call<ResponseBody> GetUserDriverCard(@FieldMap HashMap<String, String> data);

    @FormUrlEncoded
    @POST("index.php?c=driver&a=bindDriverCard")
    Call<ResponseBody> BindDriverCard(@FieldMap HashMap<String, String> data);

    @FormUrlEncoded
    @POST("index.php?c=driver&a=resetBindDriverCard")
    Call<ResponseBody> resetBindDriverCard(@FieldMap HashMap<String, String> data);

    @FormUrlEncoded
    @POST("index.php?c=vehicle&a=unbindVehicle")
    Call<ResponseBody> UnBindVehicle(@FieldMap HashMap<String, String> data);


    @FormUrlEncoded
    @POST("index.php?c=vehicle&a=getBindList")
    Call<ResponseBody> GetMyCarInfo(@FieldMap HashMap<String, String> data);


    @FormUrlEncoded
    @POST("index.php?c=vehicle&a=bindVehicle")
    Call<ResponseBody> BindMyCar(@FieldMap HashMap<String, String> data);

    @FormUrlEncoded
    @POST("index.php?c=vehicle&a=getParkLog")
    Call<ResponseBody> GetParkLog(@FieldMap HashMap<String, String> data);

    @Multipart
    @POST("index.php?c=userNews&a=actUploadImageToUrl")
    Call<ResponseBody> UploadImageToUrl(@Part() MultipartBody.Part partBody);

    @FormUrlEncoded
    @POST("index.php?c=userNews&a=add")
    Call<ResponseBody> AddReportSource(@FieldMap HashMap<String, String> data);

    @FormUrlEncoded
    @POST("index.php?c=app&a=checkAndroidNew")
    Call<ResponseBody> CheckAndroidNew(@FieldMap HashMap<String, String> data);

    @FormUrlEncoded
    @POST("index.php?c=parkCoupons&a=getStatus")
    Call<ResponseBody> CheckReductionState(@FieldMap HashMap<String, String> data);

    @FormUrlEncoded
    @POST("index.php?c=parkCoupons&a=apply")
    Call<ResponseBody> RequestReduction(@FieldMap HashMap<String, String> data);

    //获取定点测速及慢行提示
    @FormUrlEncoded
    @POST("index.php?c=map&a=getElectronicPoliceData")
    Call<ResponseBody> getElectronicPoliceData(@FieldMap HashMap<String, String> params);

    //获取定点测速及慢行提示
    @FormUrlEncoded
    @POST("index.php?c=map&a=getElectronicPoliceData")
    Observable<ElectronicPoliceData> getElectronicPolice(@FieldMap Map<String, String> params);


    @FormUrlEncoded
    @POST("index.php?c=map&a=getRealTimeRoadImageData")
    Call<ResponseBody> getRealTimeRoadImageData(@FieldMap HashMap<String, String> params);

    /**
     * Takes the Map interface rather than HashMap, so any map implementation can supply the form
     * fields.
     */
    @FormUrlEncoded
    @POST("index.php?c=map&a=getBigTruckLimitAreaAction")
    Call<ResponseBody> getPolygonOptionData(@FieldMap Map<String, String> params);


}
