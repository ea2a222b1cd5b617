// Stands in for the app's backend and the navigation's route service: starts the small replacement server (Backend,
// RouteService) on 127.0.0.1.
package stubserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.util.concurrent.Executors;

public final class StubServer {
    static final String BASE_URL_PROPERTY = "app.base_url";
    static final String ROUTE_URL_PROPERTY = "amap.restapi_url";

    private StubServer() {
    }

    /**
     * Starts the server once per JVM (the flag is the system property itself, which every class loader,
     * Robolectric's included, shares) and returns its base URL, also set as app.base_url and, without its last
     * slash, as amap.restapi_url.
     * Call it before the app's utils.HttpUrl is loaded.
     */
    public static String start() {
        synchronized (System.getProperties()) {
            String url = System.getProperty(BASE_URL_PROPERTY);
            if (url != null) {
                return url;
            }
            try {
                HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
                url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
                server.createContext("/", new Backend(url));
                server.createContext("/v3/", new RouteService());
                server.setExecutor(Executors.newCachedThreadPool(r -> {
                    Thread t = new Thread(r, "stubserver");
                    t.setDaemon(true);
                    return t;
                }));
                server.start();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            System.setProperty(ROUTE_URL_PROPERTY, url.substring(0, url.length() - 1));
            System.setProperty(BASE_URL_PROPERTY, url);
            System.out.println("[stubserver] listening at " + url);
            return url;
        }
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        Thread.currentThread().join();
    }
}
