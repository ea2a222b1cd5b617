/*
 * Static flags and mode shared by the navigation package; they keep the Java defaults (0, false)
 * until something sets them.
 */
package com.autonavi.tbt.proguard;

/**
 * Global navigation settings.
 */
public class NaviSettings {
	public static int crossDisplayMode;
	public static boolean reCalculateForYaw;
	public static boolean reCalculateForTrafficJam;
}
