/*
 * Builds, on first use, a single Retrofit-backed HttpService for the server at HttpUrl.BASE_URL.
 * Gson converts response bodies, and the RxJava adapter lets service methods return Observables.
 */
package dh.smarttravel.fengchengtravel.http;

import dh.smarttravel.fengchengtravel.utils.HttpUrl;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * One Retrofit on OkHttp for the app's server at HttpUrl.BASE_URL.
 */
public class HttpManager {

    private static HttpManager instance;
    private HttpService httpService;

    private HttpManager() {
        // Retrofit requires the base URL to end in "/", or build fails.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(HttpUrl.BASE_URL)
                .client(new OkHttpClient())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
        httpService = retrofit.create(HttpService.class);
    }

    /**
     * Synchronized so concurrent first calls build only one instance.
     */
    public static synchronized HttpManager getInstance() {
        if (instance == null) {
            instance = new HttpManager();
        }
        return instance;
    }

    public HttpService getHttpService() {
        return httpService;
    }
}
