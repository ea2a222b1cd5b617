package dh.smarttravel.fengchengtravel.utils;

public class HttpUrl {

    /**
     * Every request path is appended to this base, so it must keep its trailing slash.
     * The system property app.base_url points it at another server.
     */
    public static final String BASE_URL = System.getProperty("app.base_url", "http://203.0.113.10:10001/");
}
