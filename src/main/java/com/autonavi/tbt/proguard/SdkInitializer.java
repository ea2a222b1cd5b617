package com.autonavi.tbt.proguard;

import android.content.Context;

/**
 * SDK bootstrap before the engines start. The plain Java engines here need none.
 */
public class SdkInitializer {
	/**
	 * Does nothing, and the context is not kept.
	 */
	public static void init(Context context) {
	}
}
