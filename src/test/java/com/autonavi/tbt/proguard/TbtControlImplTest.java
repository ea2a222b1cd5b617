package com.autonavi.tbt.proguard;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.content.Context;

import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviLatLng;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TbtControlImplTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    private final List<String> events = new ArrayList<>();
    private TbtControlImpl control;

    private final AMapNaviListener listener = new AMapNaviListener() {
        public void onInitNaviFailure() { events.add("initFailure"); }
        public void onInitNaviSuccess() { events.add("initSuccess"); }
        public void onStartNavi(int type) { events.add("start " + type); }
        public void onGpsOpenStatus(boolean enabled) { events.add("gps " + enabled); }
        public void onCalculateRouteSuccess() { events.add("route"); }
        public void onCalculateRouteFailure(int state) { events.add("routeFailure " + state); }
    };

    @Before
    public void setUp() {
        control = (TbtControlImpl) TbtControlImpl.getInstance(ctx);
        control.addAMapNaviListener(listener);
    }

    @After
    public void tearDown() {
        control.destroy();
    }

    /** Runs the main looper until the route task's result has reached the listener. */
    private void awaitEvent() throws InterruptedException {
        for (int i = 0; i < 500 && events.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void initEngineWithoutKeyReportsInitFailure() {
        control.initEngine();
        assertEquals(Arrays.asList("initFailure"), events);
    }

    @Test
    public void driveRouteGivesPathBoundsCentreAndWayPoint() throws Exception {
        assertTrue(control.calculateDriveRoute(Arrays.asList(new NaviLatLng(30.0, 120.0)),
                Arrays.asList(new NaviLatLng(30.1, 120.2)),
                new ArrayList<>(Arrays.asList(new NaviLatLng(30.2, 120.4))), 0)); // destroy() clears the way point list
        awaitEvent();
        assertEquals(Arrays.asList("route"), events);
        AMapNaviPath path = control.getCurrentChosenNaviPath();
        assertEquals(30.0, path.bounds.southwest.latitude, 1e-9);
        assertEquals(120.0, path.bounds.southwest.longitude, 1e-9);
        assertEquals(30.2, path.bounds.northeast.latitude, 1e-9);
        assertEquals(120.4, path.bounds.northeast.longitude, 1e-9);
        assertEquals(30.1, path.center.getLatitude(), 1e-9);
        assertEquals(120.2, path.center.getLongitude(), 1e-9);
        assertEquals(1, path.wayPointIndex[0]);
        assertEquals(2, path.stepsCount);

        assertTrue(control.startNavi(2));
        assertEquals("start 2", events.get(1));
    }

    @Test
    public void rejectedDriveRouteReachesListenerAsFailure() throws Exception {
        assertTrue(control.calculateDriveRoute(Arrays.asList(new NaviLatLng(30.0, 120.0)),
                Arrays.asList(new NaviLatLng(95.0, 120.0)), null, 0));
        awaitEvent();
        assertEquals(Arrays.asList("routeFailure -1"), events);
        assertNull(control.getCurrentChosenNaviPath());
        assertFalse(control.startNavi(1));
    }

    @Test
    public void walkRouteDistanceGateAppliesOnlyOutsideRideMode() {
        NaviLatLng a = new NaviLatLng(30.0, 120.0), far = new NaviLatLng(31.0, 120.0), near = new NaviLatLng(30.5, 120.0);
        control.initEngine(); // gives the engines their frames; fails on the key
        assertTrue(control.calculateWalkRoute(a, far)); // ride mode is on at first
        control.setRide(false);
        assertFalse(control.calculateWalkRoute(a, far));
        assertTrue(control.calculateWalkRoute(a, near));
        assertEquals(Arrays.asList("initFailure", "route", "route"), events);
        assertEquals(1, control.getCurrentChosenNaviPath().stepsCount);
        assertNull(control.getCurrentChosenNaviPath().wayPoint);
    }

    @Test
    public void xInfoHeaderAndSignature() {
        String xInfo = XInfo.Utils.getEncodedClientInfo(ctx);
        assertNotNull(xInfo);
        // gzip of the device record; its first 117 bytes become one 128-byte RSA block, the rest follows as is
        assertTrue(Base64.getDecoder().decode(xInfo).length >= 128);
        assertNotEquals(xInfo, XInfo.Utils.getEncodedClientInfo(ctx));

        String ts = XInfo.Utils.getTimestamp();
        assertEquals('1', ts.charAt(ts.length() - 2));
        String scode = XInfo.Utils.getScode(ctx, ts, "key=");
        assertTrue(scode, scode.matches("[0-9a-f]{32}"));
    }
}
