package com.autonavi.tbt.proguard;

/**
 * A network task that a thread or executor runs; runTask2 does the work.
 */
public abstract class NetTask implements Runnable {
	public abstract void runTask2();

	@Override
	public final void run() {
		try {
			runTask2();
		} catch (Throwable t) {
			ErrorLog.log(t, "NetTask", "run()");
		}
	}
}
