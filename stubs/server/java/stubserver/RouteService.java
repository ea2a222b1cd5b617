// Stands in for the AMap route service that the navigation package's TbtNetTask asks: POST /v3/proxy/sdk?id=..
// (the body as GeoUtils.buildRequestData makes it) and GET /v3/direction/riding. It answers the straight route
// through the query's points: big-endian doubles, longitude then latitude for each point (origin, waypoints,
// destination), the form the engines read.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class RouteService implements HttpHandler {
    private static final byte[] REJECTED = "{\"status\":\"0\",\"info\":\"INVALID_PARAMS\"}".getBytes(StandardCharsets.UTF_8);

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String query = ex.getRequestMethod().equals("POST")
                ? new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)
                : ex.getRequestURI().getRawQuery();
        Map<String, String> p = new HashMap<>();
        for (String pair : (query == null ? "" : query).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                p.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        byte[] out = route(p.get("origin"), p.get("waypoints"), p.get("destination"));
        ex.getResponseHeaders().set("Content-Type", out == REJECTED ? "application/json" : "application/octet-stream");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** The points' doubles, or REJECTED without an origin or destination or with a point that is off the globe. */
    private static byte[] route(String origin, String waypoints, String destination) {
        if (origin == null || origin.isEmpty() || destination == null || destination.isEmpty()) {
            return REJECTED;
        }
        List<String> points = new ArrayList<>();
        points.add(origin);
        if (waypoints != null && !waypoints.isEmpty()) {
            points.addAll(List.of(waypoints.split(";")));
        }
        points.add(destination);
        ByteBuffer buf = ByteBuffer.allocate(points.size() * 16);
        for (String point : points) {
            String[] lonLat = point.split(",");
            try {
                double lon = Double.parseDouble(lonLat[0]);
                double lat = Double.parseDouble(lonLat[1]);
                if (lonLat.length != 2 || !(Math.abs(lon) <= 180 && Math.abs(lat) <= 90)) {
                    return REJECTED;
                }
                buf.putDouble(lon).putDouble(lat);
            } catch (RuntimeException e) { // not a number, or no comma
                return REJECTED;
            }
        }
        return buf.array();
    }
}
