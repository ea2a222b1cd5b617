package com.autonavi.tbt.proguard;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviInfo;
import com.autonavi.tbt.IFrameForTBT;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the navigation listeners and passes the drive engine's and the control's events on to them. A calculated
 * route is selected (or, for several routes, all are built) before the listeners hear of it, on the main thread.
 * The engine's route data is fetched by a task on a thread of its own.
 */
public class TbtFrame implements IFrameForTBT {
	final TbtControlImpl control;
	final Context context;
	private final Handler main = new Handler(Looper.getMainLooper());
	private final List<AMapNaviListener> listeners = new ArrayList<AMapNaviListener>();
	private NaviInfo naviInfo;

	public TbtFrame(Context context, TbtControlImpl control) {
		this.control = control;
		this.context = context;
	}

	/** A copy, so a listener may remove itself while it is told. */
	private List<AMapNaviListener> listeners() {
		return new ArrayList<AMapNaviListener>(listeners);
	}

	public void addAMapNaviListener(AMapNaviListener listener) {
		// A listener added twice is kept once.
		if (!listeners.contains(listener))
			listeners.add(listener);
	}

	public void removeAMapNaviListener(AMapNaviListener listener) {
		listeners.remove(listener);
	}

	public void destroy() {
		listeners.clear();
	}

	public void initSuccess() {
		for (AMapNaviListener l : listeners())
			l.onInitNaviSuccess();
	}

	public void initFailure() {
		for (AMapNaviListener l : listeners())
			l.onInitNaviFailure();
	}

	/** At the start the whole chosen route is left to go. */
	public void onStartNavi(int type) {
		AMapNaviPath path = control.getCurrentChosenNaviPath();
		// A new NaviInfo on each start. With no chosen path, both remaining values keep their
		// defaults.
		naviInfo = new NaviInfo();
		if (path != null) {
			naviInfo.pathRetainDistance = path.allLength;
			naviInfo.pathRetainTime = path.allTime;
		}
		for (AMapNaviListener l : listeners())
			l.onStartNavi(type);
	}

	public NaviInfo getNaviInfo() {
		return naviInfo;
	}

	public void onGpsOpenStatus(boolean enabled) {
		for (AMapNaviListener l : listeners())
			l.onGpsOpenStatus(enabled);
	}

	/** 1: the route is ready; anything else is a failure reported with its state. */
	public void setRouteRequestState(final int state) {
		// Called from task threads, so it re-posts itself to run route selection and the listeners
		// on the main thread.
		if (Looper.myLooper() != Looper.getMainLooper()) {
			main.post(new Runnable() {
				public void run() {
					setRouteRequestState(state);
				}
			});
			return;
		}
		if (state == 1) {
			// State 1 requires at least one route id, or ids[0] throws.
			int[] ids = control.getAllRouteID();
			// Routes are built or selected before listeners hear of success, so they can read the
			// chosen path.
			if (control.isCalculateMultipleRoutes())
				control.createRoutes(ids);
			else
				control.selectRoute(ids[0]);
			for (AMapNaviListener l : listeners())
				l.onCalculateRouteSuccess();
		} else {
			for (AMapNaviListener l : listeners())
				l.onCalculateRouteFailure(state);
		}
	}

	public void requestHttp(int routeType, int routeIndex, int requestType, String query, String routeKey, byte[] payload) {
		// Each request gets a new thread of its own.
		new Thread(new TbtTask(control, context, query, requestType, routeKey, routeType, routeIndex, payload)).start();
	}
}
