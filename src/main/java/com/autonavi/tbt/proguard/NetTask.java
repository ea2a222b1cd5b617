package com.autonavi.tbt.proguard;

/**
 * A network task that a thread or executor runs; runTask does the work.
 */
public abstract class NetTask implements Runnable {
	public abstract void runTask();

	@Override
	public final void run() {
		// Any throw from runTask is logged here and never reaches the thread.
		try {
			runTask();
		} catch (Throwable t) {
			ErrorLog.log(t, "NetTask", "run()");
		}
	}
}
