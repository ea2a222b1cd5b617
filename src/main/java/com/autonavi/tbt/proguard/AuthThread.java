package com.autonavi.tbt.proguard;

import com.autonavi.tbt.LicenceServer;

/**
 * Authenticates the app's key and signature with the licence server in the background. Its answer is only logged.
 */
public class AuthThread extends Thread {
	private final TbtControlImpl control;

	public AuthThread(TbtControlImpl control) {
		this.control = control;
	}

	@Override
	public void run() {
		try {
			// The answer only decides whether a warning is logged. Any throw is logged and
			// swallowed, and nothing else reacts to it.
			if (!LicenceServer.authenticate(GeoUtils.getKey(control.context), DeviceUtils.getSha1AndPackage(control.context)))
				android.util.Log.w("TBT", "navigation licence refused");
		} catch (Throwable t) {
			ErrorLog.log(t, "AuthThread", "run()");
		}
	}
}
