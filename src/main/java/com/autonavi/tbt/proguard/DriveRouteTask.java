package com.autonavi.tbt.proguard;

import com.amap.api.navi.model.NaviLatLng;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds the drive engine's route data for the first start point, the way points and the control's end point
 * (big-endian doubles, longitude then latitude per point), records the strategy as the control's routeId and hands
 * the data (null when it could not be built) to the control's handler as message 3.
 */
public class DriveRouteTask implements Runnable {
	private final TbtControlImpl control;
	private final List<NaviLatLng> start;
	private final List<NaviLatLng> wayPoints;
	private final int strategy;

	public DriveRouteTask(TbtControlImpl control, List<NaviLatLng> start, List<NaviLatLng> wayPoints, int strategy) {
		this.control = control;
		this.start = start;
		this.wayPoints = wayPoints;
		this.strategy = strategy;
	}

	@Override
	public void run() {
		byte[] data = null;
		try {
			List<NaviLatLng> points = new ArrayList<NaviLatLng>();
			points.add(start.get(0));
			if (wayPoints != null)
				points.addAll(wayPoints);
			points.add(control.endPoint);
			ByteBuffer buf = ByteBuffer.allocate(points.size() * 16);
			for (NaviLatLng p : points)
				buf.putDouble(p.getLongitude()).putDouble(p.getLatitude());
			data = buf.array();
			control.routeId = strategy;
		} catch (Throwable t) {
			ErrorLog.log(t, "DriveRouteTask", "run()");
		}
		control.handler.obtainMessage(3, data).sendToTarget();
	}
}
