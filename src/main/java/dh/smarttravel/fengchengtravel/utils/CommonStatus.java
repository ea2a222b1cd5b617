/*
 * Holds app-wide session and location state in static fields: login flag, user name and avatar
 * URL, city, address, coordinates, phone number and verification code, uid, token, a speaker
 * toggle and a first-start flag. Every caller reads and writes the same fields through static
 * getters and setters. Nothing is persisted here, so all values return to their initializers when
 * the process restarts.
 */
package dh.smarttravel.fengchengtravel.utils;

public class CommonStatus {
    private static boolean isLogin = false;
    private static String useName = "";
    private static String useHeadUrl = "";   //用户头像 url
    private static String cityCode = "潮州市";   //初始潮州市
    private static String address = "";
    /**
     * getLat and getLon return these starting coordinates until setLat or setLon replace them.
     */
    private static double locationLat = 23.664876;  //设置默认值
    private static double locationLon = 116.62501;


    private static String phoneNum = "";    //手机号
    private static String phoneCode = "";   //验证码
    private static String mUid = "";
    private static String mToken = "";
    private static boolean speaker = true;
    /**
     * This field is public and non-final, so callers read and assign it directly rather than
     * through accessors.
     */
    public static boolean isFirstStart = false;

    public static boolean getLoginStatus(){
        return isLogin;
    }

    public static void setLoginStatus(boolean status){
        isLogin = status;
    }


    public static String getUserName(){
        return useName;
    }

    public static void setUserName(String userName){
        useName = userName;
    }


    public static void setUserImageUrl(String url){
        useHeadUrl = url;
    }

    public static String getUseHeadUrl(){
        return useHeadUrl;
    }

    public static void setCityCode(String code){
    }


    public static String getCityCode(){
        return cityCode;
    }

    public static double getLat(){
        return locationLat;
    }
    public static double getLon(){
        return locationLon;
    }
    public static void setLat(double lat){
        locationLat = lat;
    }
    public static void setLon(double lon){
        locationLon = lon;
    }

    public static String getAddress() {
        return address;
    }

    public static void setAddress(String address) {
        CommonStatus.address = address;
    }

    public static void setPhoneNum(String num){
        phoneNum = num;
    }

    public static String getPhoneNum(){
        return phoneNum;
    }

    public static void setPhoneCode(String code){
        phoneCode = code;
    }

    public static String getPhoneCode(){
        return phoneCode;
    }

    public static void setUID(String uid) {
        mUid = uid;
    }

    public static String getUID() {
        return mUid;
    }

    public static String getToken() {
        return mToken;
    }

    public static void setToken(String token) {
        mToken = token;
    }

    /**
     * Inverts the flag on each call; since it starts true, the first call turns it off and the
     * second turns it back on.
     */
    public static void changeSpeaker() {
        speaker = !speaker;
    }

    public static boolean getSpeaker() {
        return speaker;
    }
}
