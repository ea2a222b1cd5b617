package com.autonavi.tbt.proguard;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.model.NaviLatLng;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Key lookup, device id, request body and distance helpers of the navigation package.
 */
public class GeoUtils {
	/** The last GPS fix, written by GpsLocator. */
	public static NaviLatLng lastLocation;

	public static String[] getSdkPackages() {
		return new String[] {"com.amap.api.navi", "com.autonavi.tbt"};
	}

	/** The AMap key from the manifest's meta-data "com.amap.api.v2.apikey", null when there is none. */
	public static String getKey(Context context) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			// An app without meta-data, or without this entry, gives null.
			return info.metaData == null ? null : info.metaData.getString("com.amap.api.v2.apikey");
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	public static String getApiKey(Context context) {
		return getKey(context);
	}

	public static String getDeviceId(Context context) {
		// The device id here is the Android ID.
		return NetworkUtils.getAndroidId(context);
	}

	public static void printError(Throwable t) {
		t.printStackTrace();
	}

	/** POST body of a route request: the engine's query with type and route key, then its binary payload. */
	public static byte[] buildRequestData(String query, String requestType, byte[] payload, String routeKey) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Type and route key follow the query as text, e.g. "a=1&type=2&routekey=k", before any
		// binary payload. A null payload leaves only the text.
		out.write((query + "&type=" + requestType + "&routekey=" + routeKey).getBytes("UTF-8"));
		if (payload != null)
			out.write(payload);
		return out.toByteArray();
	}

	/** Distance in metres. */
	public static float calculateDistance(NaviLatLng a, NaviLatLng b) {
		return AMapUtils.calculateLineDistance(new LatLng(a.getLatitude(), a.getLongitude()), new LatLng(b.getLatitude(), b.getLongitude()));
	}

	public static NaviLatLng calculateCenter(double minLat, double minLon, double maxLat, double maxLon) {
		// Midpoint of the degrees, e.g. latitudes 30 and 32 with longitudes 120 and 122 give
		// 31,121.
		return new NaviLatLng((minLat + maxLat) / 2, (minLon + maxLon) / 2);
	}
}
