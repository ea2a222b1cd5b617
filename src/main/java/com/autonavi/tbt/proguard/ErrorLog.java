package com.autonavi.tbt.proguard;

import android.util.Log;

/**
 * Logs errors of the navigation control and its tasks.
 */
public class ErrorLog {
	public static void log(Throwable t, String cls, String method) {
		Log.e("TBT", cls + "." + method, t);
	}

	/**
	 * Same as log: error level under the tag TBT.
	 */
	public static void logError(Throwable t, String cls, String method) {
		log(t, cls, method);
	}
}
