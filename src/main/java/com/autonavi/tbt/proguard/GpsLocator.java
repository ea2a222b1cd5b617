/*
 * Wraps the system LocationManager as a single process-wide instance. getInstance creates it once,
 * setGpsCallback names the receiver, start registers for GPS updates on the main looper, and stop
 * unregisters. Each fix is stored in GeoUtils.lastLocation and then passed to the callback.
 * release clears the callback and the instance but removes no updates, so stop is the only call
 * that ends them.
 */
package com.autonavi.tbt.proguard;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.amap.api.navi.IGpsCallback;
import com.amap.api.navi.model.NaviLatLng;

/**
 * GPS fixes from the system LocationManager, passed on to the callback (type 1: raw GPS) on the main looper.
 */
public class GpsLocator implements LocationListener {
	private static GpsLocator sInstance;
	private final LocationManager locationManager;
	private IGpsCallback callback;

	private GpsLocator(Context context) {
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	/**
	 * Synchronized so concurrent callers cannot each build an instance; the context of the first
	 * call is kept, and later contexts are ignored.
	 */
	public static synchronized GpsLocator getInstance(Context context) {
		if (sInstance == null)
			sInstance = new GpsLocator(context);
		return sInstance;
	}

	public void setGpsCallback(IGpsCallback callback) {
		this.callback = callback;
	}

	public void start() {
		start(1000);
	}

	public void start(long intervalMs) {
		// A minimum distance of 0 means updates come by time alone, every intervalMs (1000 by
		// default). onGpsStarted fires as soon as the request is registered, before any fix
		// arrives.
		locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, intervalMs, 0, this, Looper.getMainLooper());
		if (callback != null)
			callback.onGpsStarted();
	}

	public void stop() {
		locationManager.removeUpdates(this);
	}

	public synchronized void release() {
		callback = null;
		sInstance = null;
	}

	@Override
	public void onLocationChanged(Location location) {
		// Stored before the callback runs, so anything the callback triggers already sees this
		// fix.
		GeoUtils.lastLocation = new NaviLatLng(location.getLatitude(), location.getLongitude());
		if (callback != null)
			callback.onLocationChanged(1, location);
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}
}
