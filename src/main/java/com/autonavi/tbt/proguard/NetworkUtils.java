/*
 * Each getter asks one system source for a single value: ConnectivityManager, WifiManager,
 * TelephonyManager, Settings.Secure or the display metrics. Where the call may need a permission,
 * SecurityException is caught and a fallback is returned. Nothing is cached, so every call queries
 * the service again.
 */
package com.autonavi.tbt.proguard;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

/**
 * Device and network facts for the X-INFO header. Refused reads give "" or -1. The hardware and SIM identifiers
 * (IMEI, IMSI, SIM serial, MAC) are not read: they are sent empty.
 */
public class NetworkUtils {
	private static NetworkInfo activeNetwork(Context context) {
		return ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
	}

	private static WifiInfo wifi(Context context) {
		// Looks the service up through the application context, so the lookup holds no activity
		// context.
		return ((WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
	}

	private static TelephonyManager telephony(Context context) {
		return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}

	/** The active network's type (0 = mobile), -1 without one. */
	public static int getActiveNetworkType(Context context) {
		try {
			NetworkInfo info = activeNetwork(context);
			// Having no active network (for example when offline) and a refused read both give -1.
			return info == null ? -1 : info.getType();
		} catch (SecurityException e) {
			return -1;
		}
	}

	public static String getNetworkExtraInfo(Context context) {
		try {
			NetworkInfo info = activeNetwork(context);
			// A null from getExtraInfo is passed on unchanged; only a missing network gives "".
			return info == null ? "" : info.getExtraInfo();
		} catch (SecurityException e) {
			return "";
		}
	}

	public static int getNetworkSubtype(Context context) {
		try {
			NetworkInfo info = activeNetwork(context);
			return info == null ? -1 : info.getSubtype();
		} catch (SecurityException e) {
			return -1;
		}
	}

	public static String getDeviceId(Context context) {
		return "";
	}

	public static String getSubscriberId(Context context) {
		return "";
	}

	public static String getSimSerialNumber(Context context) {
		return "";
	}

	public static String getMacAddress(Context context) {
		return "";
	}

	/**
	 * Not wrapped in a try, unlike the other readers; GeoUtils.getDeviceId returns whatever this
	 * yields.
	 */
	public static String getAndroidId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public static String getNetworkOperatorName(Context context) {
		try {
			return telephony(context).getNetworkOperatorName();
		} catch (SecurityException e) {
			return "";
		}
	}

	/** Width*height in pixels. */
	public static String getScreenResolution(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Follows the current orientation: a 1080 by 1920 screen held upright gives "1080*1920",
		// and held sideways gives "1920*1080".
		return dm.widthPixels + "*" + dm.heightPixels;
	}

	public static String getWifiSsid(Context context) {
		try {
			WifiInfo info = wifi(context);
			// The SSID is returned as Android reports it, so a named network comes back inside
			// double quotes.
			return info == null ? "" : info.getSSID();
		} catch (SecurityException e) {
			return "";
		}
	}

	public static String getWifiBssid(Context context) {
		try {
			WifiInfo info = wifi(context);
			return info == null ? "" : info.getBSSID();
		} catch (SecurityException e) {
			return "";
		}
	}

	/** {mcc, mnc} of the network operator, both "" when unknown. */
	public static String[] getMccMnc(Context context) {
		String op = "";
		// A refused read leaves op as "", which falls into the short case below.
		try {
			op = telephony(context).getNetworkOperator();
		} catch (SecurityException e) {
		}
		// Fewer than four characters cannot hold a three-digit MCC plus an MNC, so both parts come
		// back empty; a null operator is handled the same way.
		if (op == null || op.length() < 4)
			return new String[] {"", ""};
		// The first three digits are the MCC and the rest are the MNC: an operator of 46000 splits
		// into 460 and 00.
		return new String[] {op.substring(0, 3), op.substring(3)};
	}
}
