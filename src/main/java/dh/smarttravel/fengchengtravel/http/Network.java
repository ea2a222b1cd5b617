package dh.smarttravel.fengchengtravel.http;

/**
 * The service for the Rx calls of the models.
 */
public class Network {

    /**
     * All callers share the single HttpManager, and with it one client.
     */
    public static HttpService getNetApi() {
        return HttpManager.getInstance().getHttpService();
    }
}
