package dh.smarttravel.fengchengtravel.utils;

public class HttpUrl {

    /**
     * Every request path is appended to this base, so it must keep its trailing slash.
     */
    public static final String BASE_URL = "http://203.0.113.10:10001/";
}
