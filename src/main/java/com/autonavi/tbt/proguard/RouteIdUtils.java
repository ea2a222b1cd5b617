package com.autonavi.tbt.proguard;

/**
 * Splits a route strategy (values above 9 ask for several routes) into the engine's pair: strategy, multiple.
 */
public class RouteIdUtils {
	public static int[] toRouteParams(int strategy) {
		// e.g. 12 gives {2, 1}, and 5 gives {5, 0}.
		return new int[] {strategy % 10, strategy / 10};
	}
}
