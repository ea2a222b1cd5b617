package com.autonavi.tbt.proguard;

import android.util.Log;

/**
 * Logs errors of XInfo's helpers.
 */
public class ErrorReporter {
	public static void report(Throwable t, String cls, String method) {
		// Warning level under the tag XInfo, apart from ErrorLog's TBT errors.
		Log.w("XInfo", cls + "." + method, t);
	}
}
