/*
 * Robolectric tests for the navigation control TbtControlImpl, run against a stub route service.
 * The listener appends each callback as a string to events, so the tests assert both the order and
 * the arguments. Each test fetches the instance from getInstance, registers the listener and
 * destroys the instance afterwards. Route results come back through the main looper, so the tests
 * poll with awaitEvents. Further tests cover the read timeout of the raw route request and the
 * helpers that build the encoded client info, timestamp and signature.
 */
package com.autonavi.tbt.proguard;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.content.Context;

import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviLatLng;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class TbtControlImplTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    private final List<String> events = new ArrayList<>();
    private TbtControlImpl control;

    /**
     * Each event string carries the callback's argument, so the tests can check the start type,
     * the GPS state and the failure codes.
     */
    private final AMapNaviListener listener = new AMapNaviListener() {
        public void onInitNaviFailure() { events.add("initFailure"); }
        public void onInitNaviSuccess() { events.add("initSuccess"); }
        public void onStartNavi(int type) { events.add("start " + type); }
        public void onGpsOpenStatus(boolean enabled) { events.add("gps " + enabled); }
        public void onCalculateRouteSuccess() { events.add("route"); }
        public void onCalculateRouteFailure(int state) { events.add("routeFailure " + state); }
    };

    @BeforeClass
    public static void server() {
        StubServer.start(); // also the route service
    }

    @Before
    public void setUp() {
        control = (TbtControlImpl) TbtControlImpl.getInstance(ctx);
        control.addAMapNaviListener(listener);
    }

    @After
    public void tearDown() {
        control.destroy();
    }

    /** Runs the main looper until the route tasks' results have reached the listener. */
    private void awaitEvents(int count) throws InterruptedException {
        // Runs up to 500 rounds of 10 ms, about 5 seconds, idling the main looper each round. On
        // timeout it returns quietly and leaves the following assertion to fail.
        for (int i = 0; i < 500 && events.size() < count; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void initEngineWithoutKeyReportsInitFailure() {
        // Without a key, the only event is the init failure.
        control.initEngine();
        assertEquals(Arrays.asList("initFailure"), events);
    }

    @Test
    public void driveRouteGivesPathBoundsCentreAndWayPointThenReroutesFromTheCar() throws Exception {
        control.initEngine(); // gives the engines their frames; fails on the key
        // One start, one end and one way point. The bounds run from the start 30.0,120.0 to the
        // way point 30.2,120.4. The centre is their midpoint, ((30.0+30.2)/2, (120.0+120.4)/2) =
        // (30.1, 120.2). The way point is path point 1, and the path has two steps.
        assertTrue(control.calculateDriveRoute(Arrays.asList(new NaviLatLng(30.0, 120.0)),
                Arrays.asList(new NaviLatLng(30.1, 120.2)),
                new ArrayList<>(Arrays.asList(new NaviLatLng(30.2, 120.4))), 0)); // destroy() clears the way point list
        awaitEvents(2);
        assertEquals(Arrays.asList("initFailure", "route"), events);
        AMapNaviPath path = control.getCurrentChosenNaviPath();
        assertEquals(30.0, path.bounds.southwest.latitude, 1e-9);
        assertEquals(120.0, path.bounds.southwest.longitude, 1e-9);
        assertEquals(30.2, path.bounds.northeast.latitude, 1e-9);
        assertEquals(120.4, path.bounds.northeast.longitude, 1e-9);
        assertEquals(30.1, path.center.getLatitude(), 1e-9);
        assertEquals(120.2, path.center.getLongitude(), 1e-9);
        assertEquals(1, path.wayPointIndex[0]);
        assertEquals(2, path.stepsCount);

        // With a chosen path, startNavi(2) succeeds and reports its type as the third event.
        assertTrue(control.startNavi(2));
        assertEquals("start 2", events.get(2));

        // The arguments give longitude before latitude, placing the car at latitude 30.15,
        // longitude 120.3.
        control.setCarLocation(1, 120.3, 30.15);
        // The new route starts at the car. It has one step, and its point 1 has the end's
        // longitude, 120.2.
        assertTrue(control.reCalculateRoute(0));
        awaitEvents(4);
        assertEquals("route", events.get(3));
        path = control.getCurrentChosenNaviPath();
        assertEquals(1, path.stepsCount);
        assertEquals(30.15, path.startPoint.getLatitude(), 1e-9);
        assertEquals(120.2, path.list.get(1).getLongitude(), 1e-9);
    }

    @Test
    public void rejectedRoutesReachListenerAsFailures() throws Exception {
        control.initEngine();
        // The destination latitude 95 lies outside the -90 to 90 range.
        assertTrue(control.calculateDriveRoute(Arrays.asList(new NaviLatLng(30.0, 120.0)),
                Arrays.asList(new NaviLatLng(95.0, 120.0)), null, 0));
        awaitEvents(2); // the service's refusal is pushed as the route, which the engine rejects
        assertTrue(control.calculateWalkRoute(new NaviLatLng(30.0, 120.0), new NaviLatLng(95.0, 120.0)));
        awaitEvents(3);
        assertEquals(Arrays.asList("initFailure", "routeFailure -1", "routeFailure 13"), events);
        // No route succeeded, so there is no chosen path and navigation cannot start.
        assertNull(control.getCurrentChosenNaviPath());
        assertFalse(control.startNavi(1));
    }

    @Test
    public void walkRouteDistanceGateAppliesOnlyOutsideRideMode() throws Exception {
        // far is 1 degree of latitude away, about 111 km; near is half that.
        NaviLatLng a = new NaviLatLng(30.0, 120.0), far = new NaviLatLng(31.0, 120.0), near = new NaviLatLng(30.5, 120.0);
        control.initEngine();
        control.setRide(true); // a ride route comes from the riding address
        // In ride mode the far pair is accepted and routed.
        assertTrue(control.calculateWalkRoute(a, far));
        awaitEvents(2);
        control.setRide(false);
        // Outside ride mode the far pair is refused at once, returning false with no event, while
        // the near pair is still routed.
        assertFalse(control.calculateWalkRoute(a, far));
        assertTrue(control.calculateWalkRoute(a, near));
        awaitEvents(3);
        assertEquals(Arrays.asList("initFailure", "route", "route"), events);
        assertEquals(1, control.getCurrentChosenNaviPath().stepsCount);
        // A walk path carries one step and no way point.
        assertNull(control.getCurrentChosenNaviPath().wayPoint);
    }

    @Test
    public void routeRequestWaitsForTheAnswerOnlyAsLongAsTheReadTimeout() throws Exception {
        String routeService = System.getProperty("amap.restapi_url");
        // With backlog 1, the operating system completes the TCP connect even though accept is
        // never called. The request therefore connects and then waits for a reply.
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) { // connects, never answers
            System.setProperty("amap.restapi_url", "http://127.0.0.1:" + silent.getLocalPort());
            // Short read timeout and long connect timeout: finishing under 4 s shows that the read
            // timeout, not the connect timeout, ended the wait.
            TbtNetTask.setReadTimeout(300);
            TbtNetTask.setConnectTimeout(8000);
            long begin = System.currentTimeMillis();
            // requestRouteData gives null when no answer arrives.
            assertNull(new TbtNetTask(control, ctx, "origin=120.0,30.0&destination=120.2,30.1", 0, "", 1, 0, null).requestRouteData());
            assertTrue(System.currentTimeMillis() - begin < 4000);
        } finally {
            // Puts back 30000 ms timeouts and the service address, so later tests are not
            // affected.
            TbtNetTask.setReadTimeout(30000);
            TbtNetTask.setConnectTimeout(30000);
            System.setProperty("amap.restapi_url", routeService);
        }
    }

    @Test
    public void xInfoHeaderAndSignature() {
        String xInfo = XInfo.Utils.getEncodedClientInfo(ctx);
        assertNotNull(xInfo);
        // gzip of the device record; its first 117 bytes become one 128-byte RSA block, the rest follows as is
        assertTrue(Base64.getDecoder().decode(xInfo).length >= 128);
        // Two encodings of the same device record differ, so each call produces new output.
        assertNotEquals(xInfo, XInfo.Utils.getEncodedClientInfo(ctx));

        String ts = XInfo.Utils.getTimestamp();
        assertEquals('1', ts.charAt(ts.length() - 2));
        String scode = XInfo.Utils.getScode(ctx, ts, "key=");
        // The signature is 32 lowercase hexadecimal characters; the assertion message shows the
        // actual value.
        assertTrue(scode, scode.matches("[0-9a-f]{32}"));
    }
}
