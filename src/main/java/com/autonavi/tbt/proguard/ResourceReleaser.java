package com.autonavi.tbt.proguard;

/**
 * Frees the SDK's shared resources when the control is destroyed; the shared NetManager holds none here.
 */
public class ResourceReleaser {
	/**
	 * Empty, so callers may call it any number of times.
	 */
	public static void release() {
	}
}
