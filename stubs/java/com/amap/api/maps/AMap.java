// Stand-in for the AMap map SDK's AMap: the map's state (camera, markers, polygons, traffic flag) kept in memory.
// Nothing is rendered. A tap on the MapView goes to the touch listener, then to the marker click listener when
// it lands on a marker (positions projected with Web Mercator from the camera); info windows the app opens
// are shown as the adapter's views over the map.
package com.amap.api.maps;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.PolygonOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AMap {
    public static final int LOCATION_TYPE_MAP_FOLLOW = 2;
    static final float MIN_ZOOM = 3, MAX_ZOOM = 19;
    private static final float TAP_RADIUS_DP = 24;

    public interface OnMapTouchListener {
        void onTouch(MotionEvent event);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnMapScreenShotListener {
        void onMapScreenShot(Bitmap bitmap);
    }

    private final MapView mapView;
    private final List<Marker> markers = new ArrayList<Marker>();
    private final List<Polygon> polygons = new ArrayList<Polygon>();
    private final Map<Marker, View> infoWindows = new HashMap<Marker, View>();
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition camera = new CameraPosition(new LatLng(39.908692, 116.397477), 10, 0, 0);
    private boolean trafficEnabled;
    private InfoWindowAdapter infoWindowAdapter;
    private OnMarkerClickListener markerClickListener;
    private OnMapTouchListener touchListener;

    AMap(MapView mapView) {
        this.mapView = mapView;
    }

    /**
     * The body is empty, so the type is ignored, whereas the real AMap uses it to set how its
     * my-location layer follows the device.
     */
    public void setMyLocationType(int type) {
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void moveCamera(CameraUpdate update) {
        camera = update.applyTo(camera);
        syncInfoWindows();
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public void setTrafficEnabled(boolean enabled) {
        trafficEnabled = enabled;
    }

    public boolean isTrafficEnabled() {
        return trafficEnabled;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnMapTouchListener(OnMapTouchListener listener) {
        touchListener = listener;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }

    public Polygon addPolygon(PolygonOptions options) {
        Polygon polygon = new Polygon(options, polygons);
        polygons.add(polygon);
        return polygon;
    }

    /** Removes every marker and polygon. */
    public void clear() {
        for (Marker marker : markers) {
            marker.remove();
        }
        markers.clear();
        polygons.clear();
        syncInfoWindows();
    }

    /** Delivers, on the main looper, a picture of the map view as it is now. */
    public void getMapScreenShot(final OnMapScreenShotListener listener) {
        // The real AMap delivers the rendered map. This stub draws no map tiles, so the bitmap
        // holds only what the MapView itself draws, such as open info windows, and is at least 1×1
        // pixel even before layout.
        final Bitmap bitmap = Bitmap.createBitmap(Math.max(1, mapView.getWidth()), Math.max(1, mapView.getHeight()),
                Bitmap.Config.ARGB_8888);
        mapView.draw(new Canvas(bitmap));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onMapScreenShot(bitmap);
            }
        });
    }

    /** Where a point appears in the map view, in pixels. */
    PointF toScreen(LatLng point) {
        double scale = 256 * Math.pow(2, camera.zoom) * mapView.getResources().getDisplayMetrics().density;
        return new PointF((float) (mapView.getWidth() / 2.0 + (mercatorX(point) - mercatorX(camera.target)) * scale),
                (float) (mapView.getHeight() / 2.0 + (mercatorY(point) - mercatorY(camera.target)) * scale));
    }

    private static double mercatorX(LatLng p) {
        return (p.longitude + 180) / 360;
    }

    private static double mercatorY(LatLng p) {
        double sin = Math.sin(Math.toRadians(p.latitude));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    /** A touch on the map view: the touch listener first, then a tap on the nearest marker is a click. */
    void onTouch(MotionEvent event) {
        if (touchListener != null) {
            touchListener.onTouch(event);
        }
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            Marker hit = null;
            double best = TAP_RADIUS_DP * mapView.getResources().getDisplayMetrics().density;
            for (Marker marker : new ArrayList<Marker>(markers)) {
                if (marker.isRemoved() || !marker.getOptions().isVisible()) continue;
                PointF p = toScreen(marker.getOptions().getPosition());
                double d = Math.hypot(p.x - event.getX(), p.y - event.getY());
                if (d <= best) {
                    best = d;
                    hit = marker;
                }
            }
            if (hit != null && (markerClickListener == null || !markerClickListener.onMarkerClick(hit))
                    && hit.getTitle() != null) {
                hit.showInfoWindow();
            }
        }
        syncInfoWindows();
    }

    /** Puts the adapter's view over each marker whose info window is open, and takes away the closed ones. */
    void syncInfoWindows() {
        markers.removeAll(removedMarkers());
        for (Marker marker : new ArrayList<Marker>(infoWindows.keySet())) {
            if (!marker.isInfoWindowShown() || marker.isRemoved()) {
                mapView.removeView(infoWindows.remove(marker));
            }
        }
        for (Marker marker : markers) {
            if (marker.isInfoWindowShown() && infoWindowAdapter != null) {
                View view = infoWindows.get(marker);
                if (view == null) {
                    view = infoWindowAdapter.getInfoWindow(marker);
                    if (view == null) view = infoWindowAdapter.getInfoContents(marker);
                    if (view == null) continue;
                    infoWindows.put(marker, view);
                    mapView.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                            FrameLayout.LayoutParams.WRAP_CONTENT));
                }
                view.measure(0, 0);
                PointF p = toScreen(marker.getOptions().getPosition());
                view.setTranslationX(p.x - view.getMeasuredWidth() / 2f);
                view.setTranslationY(p.y - view.getMeasuredHeight() - TAP_RADIUS_DP * mapView.getResources().getDisplayMetrics().density);
            }
        }
    }

    private List<Marker> removedMarkers() {
        List<Marker> removed = new ArrayList<Marker>();
        for (Marker marker : markers) {
            if (marker.isRemoved()) removed.add(marker);
        }
        return removed;
    }
}
