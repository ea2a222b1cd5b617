package com.autonavi.tbt.proguard;

/**
 * Loads the engines' native library before they are used. The engines here are plain Java, so there is nothing to load.
 */
public class NativeLoader {
	/**
	 * Does nothing, so it may be called any number of times.
	 */
	public static void ensureLoaded() {
	}
}
