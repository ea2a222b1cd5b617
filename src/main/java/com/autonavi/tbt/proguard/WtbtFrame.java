package com.autonavi.tbt.proguard;

import android.content.Context;

import com.autonavi.wtbt.IFrameForWTBT;

/**
 * The walk and ride engine's frame: the same listener handling as the drive frame.
 */
public class WtbtFrame extends TbtFrame implements IFrameForWTBT {
	public WtbtFrame(Context context, TbtControlImpl control) {
		super(context, control);
	}
}
