package com.autonavi.tbt.proguard;

import com.amap.api.navi.model.NaviLatLng;

import java.util.List;

/**
 * Asks the route service for the drive route from the first start point through the way points to the control's end
 * point, records the strategy as the control's routeId and hands the answer (null when none came) to the control's
 * handler as message 3.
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

	/** A point as the service reads it: longitude,latitude. */
	private static String point(NaviLatLng p) {
		return p.getLongitude() + "," + p.getLatitude();
	}

	@Override
	public void run() {
		byte[] data = null;
		try {
			// Only start.get(0) is used. An empty or null start list throws, is logged, and
			// message 3 still goes out with null data.
			StringBuilder query = new StringBuilder("origin=").append(point(start.get(0)))
					.append("&destination=").append(point(control.endPoint));
			if (wayPoints != null)
				for (int i = 0; i < wayPoints.size(); i++)
					query.append(i == 0 ? "&waypoints=" : ";").append(point(wayPoints.get(i)));
			data = new TbtNetTask(control, control.context, query.toString(), 0, "", 1, 0, null).requestRouteData();
			// Set only after the request returns without throwing.
			control.routeId = strategy;
		} catch (Throwable t) {
			ErrorLog.log(t, "DriveRouteTask", "run()");
		}
		// Sent in every case, so the handler always hears back.
		control.handler.obtainMessage(3, data).sendToTarget();
	}
}
