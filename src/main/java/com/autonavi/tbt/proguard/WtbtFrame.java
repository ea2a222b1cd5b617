package com.autonavi.tbt.proguard;

import android.content.Context;

import com.autonavi.wtbt.IFrameForWTBT;

/**
 * The walk and ride engine's frame: the same listener handling as the drive frame; a WalkTbtTask fetches its route data.
 */
public class WtbtFrame extends TbtFrame implements IFrameForWTBT {
	public WtbtFrame(Context context, TbtControlImpl control) {
		super(context, control);
	}

	@Override
	public void requestHttp(int routeType, int routeIndex, int requestType, String query, String routeKey, byte[] payload) {
		// Only the task differs from the drive frame. WalkTbtTask takes the same arguments in the
		// same order.
		new Thread(new WalkTbtTask(control, context, query, requestType, routeKey, routeType, routeIndex, payload)).start();
	}
}
