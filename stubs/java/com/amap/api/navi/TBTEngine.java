// Stand-in for the navigation engines' common part (native in the SDK): a plain Java route model held in memory.
// A route is the list of points it passes; segment i is the straight leg from point i to point i + 1, with one link.
// Routes come from the route service through the engine's frame (askRoute, receiveNetData) or are pushed to TBT.
package com.amap.api.navi;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public abstract class TBTEngine {
    private final List<double[]> routes = new ArrayList<double[]>(); // each: lon,lat pairs
    private double[] route;
    private int strategy;
    private int requestStrategy;
    private boolean received;
    /** The frame the engine reports to, given by init; null before it and after destroy. */
    protected Frame frame;
    protected double carLon, carLat;
    /** Travel speed in metres per second, used for the segment times. */
    protected double speed = 60 / 3.6;

    /**
     * Takes route data: big-endian doubles, longitude then latitude for each point. Returns false for fewer than two
     * points or a point off the globe.
     */
    protected boolean loadRoute(byte[] data, int len, int routeStrategy) {
        if (data == null || len < 32 || len % 16 != 0) {
            return false;
        }
        double[] points = new double[len / 8];
        ByteBuffer.wrap(data, 0, len).asDoubleBuffer().get(points);
        return loadRoute(points, routeStrategy);
    }

    protected boolean loadRoute(double[] points, int routeStrategy) {
        for (int i = 0; i < points.length; i += 2) {
            if (Math.abs(points[i]) > 180 || Math.abs(points[i + 1]) > 90) {
                return false;
            }
        }
        routes.clear();
        routes.add(points);
        route = null;
        strategy = routeStrategy;
        return true;
    }

    /** What the engines' frames (IFrameForTBT, IFrameForWTBT) take from their engine. */
    public interface Frame {
        void setRouteRequestState(int state);

        /** The engine asks for route data; the frame fetches it and hands it to receiveNetData and setNetRequestState. */
        void requestHttp(int routeType, int routeIndex, int requestType, String query, String routeKey, byte[] payload);
    }

    /** Asks the frame for the route through the points (lon,lat pairs: start, pass points, end); 0 without a frame. */
    protected int askRoute(int routeType, int routeStrategy, double[] points) {
        if (frame == null) {
            return 0;
        }
        int n = points.length;
        StringBuilder query = new StringBuilder("origin=").append(points[0]).append(',').append(points[1])
                .append("&destination=").append(points[n - 2]).append(',').append(points[n - 1]);
        for (int i = 2; i < n - 2; i += 2) {
            query.append(i == 2 ? "&waypoints=" : ";").append(points[i]).append(',').append(points[i + 1]);
        }
        requestStrategy = routeStrategy;
        frame.requestHttp(routeType, 0, 0, query.toString(), "", null);
        return 1;
    }

    public int setParam(String key, String value) {
        return 1;
    }

    public void setCarLocation(int type, double lon, double lat) {
        carLon = lon;
        carLat = lat;
    }

    /** The route service's answer to askRoute: the route's points, as loadRoute reads them. */
    public void receiveNetData(int routeType, int routeIndex, byte[] data, int len) {
        received = loadRoute(data, len, requestStrategy);
    }

    /** 1: answered (a route when it loaded); 2, 3: failed. 4, a rejected reply, the task has told the frame as 13. */
    public void setNetRequestState(int routeType, int routeIndex, int state) {
        if (state != 4 && frame != null) {
            frame.setRouteRequestState(state != 1 ? state : received ? 1 : -1);
        }
        received = false;
    }

    public int selectRoute(int id) {
        if (id < 0 || id >= routes.size()) {
            return -1;
        }
        route = routes.get(id);
        return id;
    }

    public int[] getAllRouteID() {
        int[] ids = new int[routes.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = i;
        }
        return ids;
    }

    /** Navigation starts on a selected route. */
    public int startGPSNavi() {
        return route != null ? 1 : 0;
    }

    public int startEmulatorNavi() {
        return route != null ? 1 : 0;
    }

    public void pauseNavi() {
    }

    public void resumeNavi() {
    }

    public void stopNavi() {
    }

    /** Asks again for the selected route, from the car's position to the route's end. */
    public int reroute(int routeStrategy, int multiple) {
        if (route == null || (carLon == 0 && carLat == 0)) {
            return 0;
        }
        double[] end = route;
        return askRoute(1, routeStrategy, new double[] {carLon, carLat, end[end.length - 2], end[end.length - 1]});
    }

    // No emulation, traffic (TMC) or voice runs in this engine.
    public void setEmulatorSpeed(int kmh) {
    }

    public void manualRefreshTMC() {
    }

    public int playNaviManual() {
        return 0;
    }

    public int playTrafficRadioManual(int type) {
        return 0;
    }

    public int getRouteLength() {
        int length = 0;
        for (int i = 0; i < getSegNum(); i++) {
            length += getSegLength(i);
        }
        return length;
    }

    public int getRouteTime() {
        int time = 0;
        for (int i = 0; i < getSegNum(); i++) {
            time += getSegTime(i);
        }
        return time;
    }

    public int getRouteStrategy() {
        return strategy;
    }

    public int getSegNum() {
        return route == null ? 0 : route.length / 2 - 1;
    }

    public int getSegChargeLength(int seg) {
        return 0;
    }

    public int getSegTollCost(int seg) {
        return 0;
    }

    public int getSegTime(int seg) {
        return (int) Math.round(getSegLength(seg) / speed);
    }

    public double[] getSegCoor(int seg) {
        double[] coords = new double[4];
        System.arraycopy(route, seg * 2, coords, 0, 4);
        return coords;
    }

    public int getSegLength(int seg) {
        return Math.round(AMapUtils.calculateLineDistance(new LatLng(route[seg * 2 + 1], route[seg * 2]),
                new LatLng(route[seg * 2 + 3], route[seg * 2 + 2])));
    }

    public int getSegLinkNum(int seg) {
        return 1;
    }

    public int getLinkLength(int seg, int link) {
        return getSegLength(seg);
    }

    public int getLinkTime(int seg, int link) {
        return getSegTime(seg);
    }

    public int getLinkRoadClass(int seg, int link) {
        return 0;
    }

    public int getLinkFormWay(int seg, int link) {
        return 0;
    }

    public String getLinkRoadName(int seg, int link) {
        return "";
    }

    public int haveTrafficLights(int seg, int link) {
        return 0;
    }

    public double[] getLinkCoor(int seg, int link) {
        return getSegCoor(seg);
    }
}
