/*
 * Puts a driving engine (TBT) and a walking and cycling engine (WTBT) behind one process-wide
 * controller, and sends route requests, navigation commands and GPS fixes to whichever engine was
 * picked last. engineType holds that choice (0 driving, 1 walking or riding) and currentEngine
 * points at the matching object. initEngine must run before anything else: it starts an
 * authorization thread, initializes both engines with their frame callbacks and, on success,
 * starts GPS. Once an engine has routes, selectRoute or createRoutes turns its segment and link
 * data into AMapNaviPath objects through initNaviPath. GpsLocator fixes arrive at
 * onLocationChanged and go on to the active engine, while route data posted to RouteHandler is
 * pushed into the driving engine on the handler's thread.
 */
package com.autonavi.tbt.proguard;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.amap.api.maps.MapsInitializer;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.IGpsCallback;
import com.amap.api.navi.ITBTControl;
import com.amap.api.navi.TBTEngine;
import com.amap.api.navi.model.AMapNaviCamera;
import com.amap.api.navi.model.AMapNaviGuide;
import com.amap.api.navi.model.AMapNaviLink;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.AMapNaviStaticInfo;
import com.amap.api.navi.model.AMapNaviStep;
import com.amap.api.navi.model.AMapTrafficStatus;
import com.amap.api.navi.model.NaviGuide;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.navi.model.NaviPath;
import com.amap.api.navi.model.TrafficStatus;
import com.autonavi.tbt.Camera;
import com.autonavi.tbt.IFrameForTBT;
import com.autonavi.tbt.NaviGuideItem;
import com.autonavi.tbt.TBT;
import com.autonavi.tbt.TmcBarItem;
import com.autonavi.wtbt.IFrameForWTBT;
import com.autonavi.wtbt.WTBT;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Singleton: getInstance creates the object, and destroy clears sInstance so the next getInstance
 * builds a fresh one with new engines.
 */
public final class TbtControlImpl implements IGpsCallback, ITBTControl {
	private static TbtControlImpl sInstance;
	private NaviPath naviPath;
	/**
	 * Maps route id to path. createRoutes rebuilds it on each call; it is null before the first
	 * call and after destroy.
	 */
	private HashMap<Integer, AMapNaviPath> multipleNaviPaths;
	/**
	 * Set by every route calculation and copied into each path that initNaviPath builds.
	 */
	NaviLatLng endPoint;
	private Thread authThread;
	Context context;
	/**
	 * Engine that receives navigation control calls. It holds either tbt or wtbt and is switched
	 * by the calculate, detected-mode and aimless-mode methods.
	 */
	private TBTEngine currentEngine;
	String carPlate = "";
	String carPlateSuffix = "";
	/**
	 * -1 until startNavi succeeds, then the type passed in; 1 is GPS navigation and 2 is emulated
	 * navigation. setGpsInfo uses it to decide whether the walking engine gets fixes.
	 */
	private int naviType = -1;
	TBT tbt;
	private WTBT wtbt;
	private List<AMapNaviGuide> naviGuides;
	private List<AMapNaviCamera> cameras;
	private List<NaviLatLng> wayPoints;
	IFrameForTBT tbtFrame;
	private IFrameForWTBT wtbtFrame;
	private GpsLocator gpsLocator;
	/**
	 * Becomes true on the first GPS fix and is never reset.
	 */
	private boolean gpsReady = false;
	private boolean multipleRoutes = false;
	/**
	 * -1 until an engine is chosen. While it is -1, setCarLocation, setGpsInfo and the list
	 * getters reach no engine.
	 */
	private int engineType = -1;
	/**
	 * Read by RouteHandler and split by RouteIdUtils into the two ids passed to pushRouteData.
	 */
	int routeId = 0;
	/**
	 * Starts true. While it is true, the 100000 distance limit in calculateWalkRoute is skipped.
	 */
	private boolean rideMode = true;
	/**
	 * Last positive car position from setCarLocation. 0 means none is known yet, and
	 * calculateWalkRoute(to) then skips its distance check.
	 */
	private double carLongitude = 0;
	private double carLatitude = 0;
	/**
	 * One list reused by every getTrafficStatuses call, so earlier results the caller still holds
	 * are cleared and refilled.
	 */
	private List<AMapTrafficStatus> trafficStatuses = new ArrayList<AMapTrafficStatus>();
	/**
	 * NativeLoader.ensureLoaded runs before the engine objects are created. The no-argument
	 * Handler binds to the Looper of the calling thread, so the first getInstance must run on a
	 * thread that has one. Registering as the GPS callback is what routes fixes into
	 * onLocationChanged.
	 */
	private TbtControlImpl(Context context) {
		naviGuides = new ArrayList<AMapNaviGuide>();
		cameras = new ArrayList<AMapNaviCamera>();
		this.context = context;
		NativeLoader.ensureLoaded();
		tbt = new TBT();
		wtbt = new WTBT();
		tbtFrame = new TbtFrame(this.context, this);
		wtbtFrame = new WtbtFrame(this.context, this);
		gpsLocator = GpsLocator.getInstance(this.context);
		gpsLocator.setGpsCallback(this);
		handler = new RouteHandler();
	}
	/**
	 * Only the context from the first call is kept; later contexts are ignored until destroy
	 * resets sInstance.
	 */
	public static synchronized ITBTControl getInstance(Context context) {
		if (sInstance == null)
			sInstance = new TbtControlImpl(context);
		return sInstance;
	}
	public final IFrameForTBT getFrameForTBT() {
		return tbtFrame;
	}
	public final IFrameForWTBT getFrameForWTBT() {
		return wtbtFrame;
	}
	public final boolean isCalculateMultipleRoutes() {
		return multipleRoutes;
	}
	public final void setIsCalculateMultipleRoutes(boolean enabled) {
		multipleRoutes = enabled;
	}
	public final boolean isGpsReady() {
		return gpsReady;
	}
	public final HashMap<Integer, AMapNaviPath> getMultipleNaviPathsCalculated() {
		return multipleNaviPaths;
	}
	public final int getEngineType() {
		return engineType;
	}
	/**
	 * Every engine init and setParam call is treated as failing when it returns 0. The walking
	 * engine is set up first, and if any of its three calls returns 0, initFailure fires and the
	 * driving engine is never initialized.
	 */
	public final void initEngine() {
		String deviceId;
		int wtbtInit;
		try {
			authThread = (new AuthThread(this));
			authThread.setName("AuthThread");
			authThread.start();
		} catch (Throwable throwable) {
			GeoUtils.printError(throwable);
			ErrorLog.logError(throwable, "TBTControl", "initAuth()");
		}
		// Runs before the null-context check, so it is reached even when the method returns early.
		SdkInitializer.init(context);
		if (context == null)
			return;
		if (tbt == null)
			tbt = new TBT();
		if (wtbt == null)
			wtbt = new WTBT();
		if (tbtFrame == null)
			tbtFrame = new TbtFrame(context, this);
		if (wtbtFrame == null)
			wtbtFrame = new WtbtFrame(context, this);
		// Driving is the default engine until a walk or ride calculation switches it.
		currentEngine = tbt;
		deviceId = GeoUtils.getDeviceId(context);
		wtbtInit = wtbt.init(wtbtFrame,
				Environment.getExternalStorageDirectory().getPath() + "/navigation",
				"YOUR_USER_ID", "0", deviceId);
		int wtbtUserId = wtbt.setParam("userid", "YOUR_USER_ID");
		int wtbtUserPwd = wtbt.setParam("userpwd", "YOUR_USER_PASSWORD");
		if (wtbtInit == 0 || wtbtUserId == 0 || wtbtUserPwd == 0) {
			tbtFrame.initFailure();
			return;
		}
		int tbtInit = tbt.init(
				tbtFrame,
				Environment.getExternalStorageDirectory().getPath() + "/navigation",
				"YOUR_USER_ID", "0", deviceId);
		int tbtUserId = tbt.setParam("userid", "YOUR_USER_ID");
		int tbtUserPwd = tbt.setParam("userpwd", "YOUR_USER_PASSWORD");
		// Stays 0 when no API key is found, so an empty key alone makes the check below fail and
		// calls initFailure.
		int apiKeyResult = 0;
		String apiKey = GeoUtils.getApiKey(context);
		if (!TextUtils.isEmpty(apiKey)) {
			apiKeyResult = tbt.setParam("apisdkkey", apiKey);
			MapsInitializer.setApiKey(apiKey);
		}
		// GPS starts only on success, after the traffic, camera and cross-display options have
		// been applied.
		if (tbtInit != 0 && tbtUserId != 0 && tbtUserPwd != 0 && apiKeyResult != 0) {
			tbtFrame.initSuccess();
			if (tbt != null) {
				tbt.closeTrafficPanel();
				tbt.openTrafficRadio();
				tbt.openTMC();
				tbt.openCamera();
				tbt.setCrossDisplayMode(NaviSettings.crossDisplayMode);
				tbt.setTMCRerouteStrategy(1);
			}
			startGPS();
		} else {
			tbtFrame.initFailure();
		}
	}
	/**
	 * Each id is selected in the engine first, because initNaviPath reads whatever route is
	 * current. Ids for which selectRoute returns -1 are left out. Example: ids {10, 11, 12} with
	 * 11 failing gives a map with 10 and 12, and naviPath ends up holding route 12.
	 */
	public final void createRoutes(int routeIds[]) {
		if (currentEngine != null) {
			multipleNaviPaths = new HashMap<Integer, AMapNaviPath>();
			for (int i = 0; i < routeIds.length; i++)
				if (currentEngine.selectRoute(routeIds[i]) != -1)
					multipleNaviPaths.put(routeIds[i], initNaviPath().amapNaviPath);

		}
	}
	/**
	 * Queued handler messages are removed first so no route data is pushed once the engines are
	 * destroyed. A Throwable partway through stops the rest of the teardown and is only logged.
	 */
	public final synchronized void destroy() {
		try {
			ResourceReleaser.release();
			if (handler != null) {
				handler.removeCallbacksAndMessages(null);
			}
			if (tbt != null) {
				tbt.destroy();
				tbt = null;
			}
			if (wtbt != null) {
				wtbt.destroy();
				wtbt = null;
			}
			if (gpsLocator != null) {
				gpsLocator.stop();
				gpsLocator.release();
				gpsLocator = null;
			}
			if (tbtFrame != null) {
				tbtFrame.destroy();
				tbtFrame = null;
			}
			if (wtbtFrame != null) {
				wtbtFrame.destroy();
				wtbtFrame = null;
			}
			if (trafficStatuses != null) {
				trafficStatuses.clear();
				trafficStatuses = null;
			}
			if (cameras != null) {
				cameras.clear();
				cameras = null;
			}
			if (naviGuides != null) {
				naviGuides.clear();
				naviGuides = null;
			}
			if (wayPoints != null) {
				wayPoints.clear();
				wayPoints = null;
			}
			if (multipleNaviPaths != null) {
				multipleNaviPaths.clear();
				multipleNaviPaths = null;
			}
			naviPath = null;
			currentEngine = null;
			authThread = null;
			context = null;
			// Clearing the singleton lets the next getInstance build a new controller, because
			// context and the engines are now null.
			sInstance = null;
		} catch (Throwable throwable) {
			throwable.printStackTrace();
			ErrorLog.logError(throwable, "TBTControl", "destroy()");
		}
		return;
	}
	/**
	 * Type 1 starts the locator before starting GPS navigation, and both types need the engine to
	 * return 1. Any other type starts nothing but is still stored in naviType and returns true.
	 */
	public final boolean startNavi(int type) {
		if (currentEngine != null) {
			if (type == 1) {
				startGPS();
				if (currentEngine.startGPSNavi() != 1)
					return false;
				if (tbtFrame != null)
					tbtFrame.onStartNavi(type);
			}
			if (type == 2) {
				if (currentEngine.startEmulatorNavi() != 1)
					return false;
				if (tbtFrame != null)
					tbtFrame.onStartNavi(type);
			}
			naviType = type;
			return true;
		} else {
			return false;
		}
	}
	public final int getNaviType() {
		return naviType;
	}
	public final void pauseNavi() {
		if (currentEngine != null) {
			currentEngine.pauseNavi();
		}
	}
	/**
	 * Stopping also stops GPS updates, while pausing leaves the locator running.
	 */
	public final void stopNavi() {
		if (currentEngine != null) {
			currentEngine.stopNavi();
			stopGPS();
		}
	}
	public final void resumeNavi() {
		if (currentEngine != null) {
			currentEngine.resumeNavi();
		}
	}
	public final void refreshTrafficStatuses() {
		if (currentEngine != null) {
			currentEngine.manualRefreshTMC();
		}
	}
	public final boolean readNaviInfo() {
		// True only when the engine reports 1.
		return currentEngine != null && currentEngine.playNaviManual() == 1;
	}
	public final boolean readTrafficInfo(int i) {
		return currentEngine != null && currentEngine.playTrafficRadioManual(i) == 1;
	}
	/**
	 * Start and end lists must be non-empty. Only the first end point is used. The route is
	 * requested on a new thread, so true means the request was started, not that a route exists.
	 * The waypoint list is stored by reference and later read by initNaviPath.
	 */
	public final boolean calculateDriveRoute(List<NaviLatLng> from, List<NaviLatLng> to, List<NaviLatLng> wayPoints, int strategy) {
		if (tbt == null || from == null || from.size() <= 0 || to == null || to.size() <= 0)
			return false;
		// Strategies above 9 ask for several routes. For example, 10 sets multipleRoutes and 9
		// clears it.
		if (strategy > 9)
			multipleRoutes = true;
		else
			multipleRoutes = false;
		// Stored by reference, so later changes to the caller's list show up in paths built
		// afterward.
		this.wayPoints = wayPoints;
		engineType = 0;
		currentEngine = tbt;
		endPoint = to.get(0);
		(new Thread(new DriveRouteTask(this, from, wayPoints, strategy))).start();
		return true;
	}
	/**
	 * Both parts empty clears the plate and both non-empty sets it. If only one part is empty, the
	 * stored values stay as they were.
	 */
	public final void setCarNumber(String plate, String plateSuffix) {
		if (TextUtils.isEmpty(plate) && TextUtils.isEmpty(plateSuffix)) {
			carPlate = "";
			carPlateSuffix = "";
		} else if (!TextUtils.isEmpty(plate) && !TextUtils.isEmpty(plateSuffix)) {
			carPlate = plate;
			carPlateSuffix = plateSuffix;
		}
	}
	public final boolean calculateDriveRoute(List<NaviLatLng> to, List<NaviLatLng> wayPoints, int strategy) {
		List<NaviLatLng> from = new ArrayList<NaviLatLng>();
		NaviLatLng lastLocation = GeoUtils.lastLocation;
		// Both coordinates must be positive. A last fix with zero or negative latitude or
		// longitude gives false, and no route is requested.
		if (lastLocation != null && lastLocation.getLatitude() > 0.0D && lastLocation.getLongitude() > 0.0D) {
			from.add(new NaviLatLng(lastLocation.getLatitude(), lastLocation.getLongitude()));
			return calculateDriveRoute(from, to, wayPoints, strategy);
		} else {
			return false;
		}
	}
	/**
	 * The stored car position changes only when both longitude and latitude are
	 * positive, but the engine receives the values either way.
	 */
	public final void setCarLocation(int i, double longitude, double latitude) {
		if (longitude > 0.0D && latitude > 0.0D) {
			carLongitude = longitude;
			carLatitude = latitude;
		}
		// The engine chosen by engineType gets the position. With engineType -1 neither engine is
		// called.
		if (tbt != null && engineType == 0) {
			NativeLoader.ensureLoaded();
			tbt.setCarLocation(i, longitude, latitude);
		}
		if (wtbt != null && engineType == 1) {
			NativeLoader.ensureLoaded();
			wtbt.setCarLocation(i, longitude, latitude);
		}
	}
	public final boolean reCalculateRoute(int i) {
		// The route id is split into the two arguments reroute expects, and the result is true
		// only when the engine returns 1.
		int route[] = RouteIdUtils.toRouteParams(i);
		return currentEngine != null && currentEngine.reroute(route[0], route[1]) == 1;
	}
	public final boolean calculateWalkRoute(NaviLatLng from, NaviLatLng to) {
		if (wtbt == null || from == null || to == null)
			return false;
		// The distance limit of 100000 (in GeoUtils.calculateDistance units) applies only
		// when rideMode is false. rideMode starts true.
		if (GeoUtils.calculateDistance(from, to) > 100000 && !rideMode)
			return false;
		// The engine switch happens only after the null and distance checks pass, so a rejected
		// request leaves the previous engine active.
		engineType = 1;
		currentEngine = wtbt;
		// Each point is packed as longitude then latitude.
		double fromCoords[] = new double[2];
		double toCoords[] = new double[2];
		fromCoords[0] = from.getLongitude();
		fromCoords[1] = from.getLatitude();
		toCoords[0] = to.getLongitude();
		toCoords[1] = to.getLatitude();
		endPoint = to;
		return wtbt.requestRouteWithStart(0, 0, 1, fromCoords, 1, toCoords, 0, null) == 1;
	}
	public final boolean calculateWalkRoute(NaviLatLng to) {
		// Here the switch to the walking engine happens before any check, so even a null
		// destination or a rejected distance leaves the walking engine active.
		engineType = 1;
		currentEngine = wtbt;
		if (to == null)
			return false;
		// The distance check uses the stored car position and is skipped while that position is
		// still 0.
		if (carLongitude != 0.0D && carLatitude != 0.0D
				&& GeoUtils.calculateDistance(new NaviLatLng(carLatitude, carLongitude), to) > 100000 && !rideMode)
			return false;
		double toCoords[] = new double[2];
		toCoords[0] = to.getLongitude();
		toCoords[1] = to.getLatitude();
		endPoint = to;
		return wtbt.requestRoute(0, 0, 1, toCoords, 0, null) == 1;
	}
	public final boolean calculateRideRoute(NaviLatLng from, NaviLatLng to) {
		// Riding uses the same walking engine and request; setRide decides whether that engine
		// navigates for cycling.
		return calculateWalkRoute(from, to);
	}
	public final boolean calculateRideRoute(NaviLatLng to) {
		return calculateWalkRoute(to);
	}
	public final List<AMapTrafficStatus> getTrafficStatuses(int i, int j) {
		// Only the driving engine provides traffic bars. The walking engine, an empty result or a
		// null result gives null.
		if (engineType == 0 && tbt != null) {
			TmcBarItem tmcBarItems[] = tbt.createTmcBar(i, j);
			if (tmcBarItems != null && tmcBarItems.length > 0) {
				trafficStatuses.clear();
				int k = 0;
				do {
					if (k >= tmcBarItems.length)
						break;
					TrafficStatus trafficstatus = new TrafficStatus(tmcBarItems[k]);
					trafficStatuses.add(trafficstatus.trafficStatus);
					k++;
				} while (true);
				return trafficStatuses;
			}
		}
		return null;
	}
	public final AMapNaviPath getCurrentChosenNaviPath() {
		return naviPath != null ? naviPath.amapNaviPath : null;
	}
	public final List<AMapNaviGuide> getNaviGuideList() {
		int i;
		// The driving engine's guide items fill the shared naviGuides list. An empty result does
		// not fall through to the walking branch, because engineType cannot also be 1.
		if (engineType == 0 && tbt != null) {
			NaviGuideItem guideItems[] = tbt.getNaviGuideList();
			if (guideItems != null && guideItems.length > 0) {
				naviGuides.clear();
				i = 0;
				do {
					if (i >= guideItems.length)
						break;
					NaviGuide naviguide = new NaviGuide(guideItems[i]);
					naviGuides.add(naviguide.aMapNaviGuide);
					i++;
				} while (true);
				return naviGuides;
			}
		}
		// Walking guide items come from a separate item class but are wrapped into the same
		// NaviGuide type and list.
		if (engineType != 1 || wtbt == null)
			return null;
		com.autonavi.wtbt.NaviGuideItem walkGuideItems[] = wtbt.getNaviGuideList();
		if (walkGuideItems != null && walkGuideItems.length > 0) {
			naviGuides.clear();
			i = 0;
			do {
				if (i >= walkGuideItems.length)
					break;
				NaviGuide naviguide = new NaviGuide(walkGuideItems[i]);
				naviGuides.add(naviguide.aMapNaviGuide);
				i++;
			} while (true);
			return naviGuides;
		} else {
			return null;
		}
	}
	public final List<AMapNaviCamera> getCameras() {
		// The list is cleared before fetching, so when the engine returns no cameras the list is
		// left empty and the method returns null. After destroy, cameras is null and the method
		// also returns null.
		if (engineType == 0 && tbt != null && cameras != null) {
			cameras.clear();
			Camera engineCameras[] = tbt.getAllCamera();
			if (engineCameras != null && engineCameras.length > 0) {
				for (int i = 0; i < engineCameras.length; i++) {
					AMapNaviCamera amapnavicamera = new AMapNaviCamera(engineCameras[i]);
					cameras.add(amapnavicamera);
				}

				return cameras;
			}
		}
		return null;
	}
	public final TBT getTBT() {
		return tbt;
	}
	public final void setEmulatorNaviSpeed(int i) {
		if (currentEngine != null) {
			currentEngine.setEmulatorSpeed(i);
		}
	}
	public final void setTimeForOneWord(int i) {
		if (tbt != null)
			tbt.setTimeForOneWord(i);
		if (wtbt != null)
			wtbt.setTimeForOneWord(i);
	}
	/**
	 * The listener is added to both frames so it receives callbacks from whichever engine is
	 * active.
	 */
	public final void addAMapNaviListener(AMapNaviListener listener) {
		if (tbtFrame != null) {
			(new StringBuilder()).append("TbtControl-->addAMapNaviListener()").append(listener.hashCode()).toString();
			NativeLoader.ensureLoaded();
			tbtFrame.addAMapNaviListener(listener);
		}
		if (wtbtFrame != null)
			wtbtFrame.addAMapNaviListener(listener);
	}
	public final void removeNaviListener(AMapNaviListener listener) {
		if (tbtFrame != null) {
			(new StringBuilder()).append("TbtControl-->removeNaviListener()").append(listener.hashCode()).toString();
			NativeLoader.ensureLoaded();
			tbtFrame.removeAMapNaviListener(listener);
		}
		if (wtbtFrame != null)
			wtbtFrame.removeAMapNaviListener(listener);
	}
	public final void startGPS() {
		if (gpsLocator != null)
			gpsLocator.start();
	}
	/**
	 * Only the interval is forwarded to the locator.
	 */
	public final void startGPS(long intervalMs, int i) {
		if (gpsLocator != null)
			gpsLocator.start(intervalMs);
	}
	public final void stopGPS() {
		if (gpsLocator != null)
			gpsLocator.stop();
	}
	/**
	 * The current path is rebuilt only when the engine accepts the id. The engine's result is
	 * returned either way, with -1 when no engine is active.
	 */
	public final int selectRoute(int i) {
		int result = -1;
		if (currentEngine != null) {
			result = currentEngine.selectRoute(i);
			if (result != -1)
				initNaviPath();
		}
		return result;
	}
	public final int[] getAllRouteID() {
		if (currentEngine != null)
			return currentEngine.getAllRouteID();
		else
			return null;
	}
	/**
	 * Builds a path from the route currently selected in currentEngine and stores it in naviPath.
	 * Strategy 5 is reported as 3.
	 */
	private NaviPath initNaviPath() {
		naviPath = new NaviPath();
		naviPath.setAllLength(currentEngine.getRouteLength());
		naviPath.setAllTime(currentEngine.getRouteTime());
		naviPath.setStepsCount(currentEngine.getSegNum());
		naviPath.setEndPoint(endPoint);
		naviPath.setWayPoint(wayPoints);
		if (currentEngine.getRouteStrategy() == 5)
			naviPath.setStrategy(3);
		else
			naviPath.setStrategy(currentEngine.getRouteStrategy());
		// Step start and end indexes point into allCoords, which holds link points only; segment
		// points go only into each step's own coords. Example: links of 3 and 2 points in step 0
		// give start 0 and end 4, so step 1 starts at 5. A step with no link points gets a start
		// one greater than its end.
		int segNum = currentEngine.getSegNum();
		List<AMapNaviStep> steps = new ArrayList<AMapNaviStep>();
		List<NaviLatLng> allCoords = new ArrayList<NaviLatLng>();
		int pointIndex = -1;
		double maxLat = -Double.MAX_VALUE;
		double minLat = Double.MAX_VALUE;
		double maxLon = -Double.MAX_VALUE;
		double minLon = Double.MAX_VALUE;
		if (naviPath.getWayPoint() != null) {
			// One slot per waypoint, filled in step order by the waypoint check below.
			naviPath.amapNaviPath.wayPointIndex = new int[naviPath.getWayPoint().size()];
		}
		int wayPointCount = 0;
		int tollCost = 0;
		for (int i = 0; i < segNum; i++) {
			AMapNaviStep amapnavistep = new AMapNaviStep();
			amapnavistep.setChargeLength(currentEngine.getSegChargeLength(i));
			tollCost += currentEngine.getSegTollCost(i);
			amapnavistep.setTime(currentEngine.getSegTime(i));
			double[] segCoor = currentEngine.getSegCoor(i);
			List<NaviLatLng> stepCoords = new ArrayList<NaviLatLng>();
			if (segCoor != null) {
				// coordinates come as longitude/latitude pairs
				for (int k = 0; k < segCoor.length - 1; k += 2) {
					stepCoords.add(new NaviLatLng(segCoor[k + 1], segCoor[k]));
				}
			}
			amapnavistep.setCoords(stepCoords);
			amapnavistep.setLength(currentEngine.getSegLength(i));
			List<AMapNaviLink> links = new ArrayList<AMapNaviLink>();
			int linkNum = currentEngine.getSegLinkNum(i);
			amapnavistep.setStartIndex(pointIndex + 1);
			for (int k1 = 0; k1 < linkNum; k1++) {
				AMapNaviLink amapnavilink = new AMapNaviLink();
				amapnavilink.setLength(currentEngine.getLinkLength(i, k1));
				amapnavilink.setTime(currentEngine.getLinkTime(i, k1));
				amapnavilink.setRoadClass(currentEngine.getLinkRoadClass(i, k1));
				amapnavilink.setRoadType(currentEngine.getLinkFormWay(i, k1));
				amapnavilink.setRoadName(currentEngine.getLinkRoadName(i, k1));
				amapnavilink.setTrafficLights(currentEngine.haveTrafficLights(i, k1) == 1);
				double[] linkCoor = currentEngine.getLinkCoor(i, k1);
				List<NaviLatLng> linkCoords = new ArrayList<NaviLatLng>();
				// The bound length - 1 drops an unpaired last element. For example, length 5 reads
				// pairs at 0 and 2 and ignores index 4. Only these link points widen the bounding
				// box.
				for (int m = 0; m < linkCoor.length - 1; m += 2) {
					double lat = linkCoor[m + 1];
					double lon = linkCoor[m];
					if (maxLat < lat)
						maxLat = lat;
					if (maxLon < lon)
						maxLon = lon;
					if (minLat > lat)
						minLat = lat;
					if (minLon > lon)
						minLon = lon;
					NaviLatLng navilatlng = new NaviLatLng(lat, lon);
					linkCoords.add(navilatlng);
					allCoords.add(navilatlng);
					pointIndex++;
				}
				amapnavilink.setCoords(linkCoords);
				links.add(amapnavilink);
			}
			amapnavistep.setEndIndex(pointIndex);
			// For the walking engine, or when there are no waypoints, the path's waypoint list is
			// cleared on every step.
			if (naviPath.getWayPoint() != null && engineType == 0) {
				// assist action 35 marks the end of a step at a waypoint
				if (tbt.getSegNaviAction(i).m_AssitAction == 35) {
					naviPath.amapNaviPath.wayPointIndex[wayPointCount] = pointIndex;
					wayPointCount++;
				}
			} else {
				naviPath.setWayPoint(null);
			}
			amapnavistep.setLinks(links);
			steps.add(amapnavistep);
		}
		// With no link points at all, the minimums stay at Double.MAX_VALUE and the maximums at
		// -Double.MAX_VALUE.
		naviPath.getMaxCoordForPath().setLatitude(maxLat);
		naviPath.getMaxCoordForPath().setLongitude(maxLon);
		naviPath.getMinCoordForPath().setLatitude(minLat);
		naviPath.getMinCoordForPath().setLongitude(minLon);
		naviPath.setTollCost(tollCost);
		naviPath.setListStep(steps);
		if (allCoords.size() > 0) {
			naviPath.setStartPoint(allCoords.get(0));
		}
		naviPath.setList(allCoords);
		NaviLatLng center = GeoUtils.calculateCenter(naviPath.getMinCoordForPath().getLatitude(), naviPath.getMinCoordForPath().getLongitude(),
				naviPath.getMaxCoordForPath().getLatitude(), naviPath.getMaxCoordForPath().getLongitude());
		// A Throwable while building the bounds is logged and leaves the bounds unset; the center
		// is still set afterward.
		try {
			LatLng latlng1 = new LatLng(naviPath.getMinCoordForPath().getLatitude(), naviPath.getMinCoordForPath().getLongitude());
			LatLng latlng2 = new LatLng(naviPath.getMaxCoordForPath().getLatitude(), naviPath.getMaxCoordForPath().getLongitude());
			LatLngBounds latlngbounds = new LatLngBounds(latlng1, latlng2);
			naviPath.setBounds(latlngbounds);
		} catch (Throwable throwable) {
			throwable.printStackTrace();
			ErrorLog.logError(throwable, "TBTControl", "initNaviPath()");
		}
		naviPath.setCenter(center);
		return naviPath;
	}
	/**
	 * Speed is converted from metres per second to kilometres per hour, so 10 m/s becomes 36. The
	 * driving engine gets every fix, but the walking engine gets fixes only during GPS navigation
	 * (naviType 1). gpsReady is set even when neither engine receives the fix.
	 */
	public final void setGpsInfo(int i, Location location) {
		gpsReady = true;
		// The locale only affects week rules. Fields come from the default time zone; the month is
		// zero-based (hence +1).
		Calendar calendar = Calendar.getInstance(Locale.CHINA);
		calendar.setTimeInMillis(location.getTime());
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH) + 1;
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);
		int second = calendar.get(Calendar.SECOND);
		if (engineType == 0) {
			NativeLoader.ensureLoaded();
			tbt.setGPSInfo(i, location.getLongitude(), location.getLatitude(), location.getSpeed() * 3.6D, location
					.getBearing(), year, month, day, hour, minute, second, 1, location.getAccuracy(), -1D, -1D, -1D);
		}
		if (engineType == 1 && naviType == 1) {
			NativeLoader.ensureLoaded();
			// Accuracy is cast to int for the walking engine, which drops the fraction, so 7.9
			// becomes 7.
			wtbt.setGPSInfo(i, (int) location.getAccuracy(), 0.0D, location.getLongitude(), location.getLatitude(),
					location.getSpeed() * 3.6D, location.getBearing(), year, month, day, hour, minute, second);
		}
	}
	/**
	 * Stored in static NaviSettings fields, so the value applies to the whole process rather than
	 * to this instance.
	 */
	public final void setReCalculateRouteForYaw(boolean enabled) {
		NaviSettings.reCalculateForYaw = enabled;
	}
	public final void setReCalculateRouteForTrafficJam(boolean enabled) {
		NaviSettings.reCalculateForTrafficJam = enabled;
	}
	/**
	 * Clears only the current path reference; multipleNaviPaths and the engine's own routes are
	 * left alone.
	 */
	public final void routeDestroy() {
		naviPath = null;
	}
	public final void setTrafficStatusUpdateEnabled(boolean enabled) {
		if (tbt != null) {
			if (enabled)
				tbt.openTMC();
			else
				tbt.closeTMC();
		}
	}
	public final void setTrafficInfoUpdateEnabled(boolean enabled) {
		if (tbt != null) {
			if (enabled)
				tbt.openTrafficRadio();
			else
				tbt.closeTrafficRadio();
		}
	}
	public final void setCameraInfoUpdateEnabled(boolean enabled) {
		if (tbt != null) {
			if (enabled)
				tbt.openCamera();
			else
				tbt.closeCamera();
		}
	}
	public final int switchNaviRoute(int i, int j) {
		// Works only on the driving engine and returns -1 when it is missing.
		if (tbt != null)
			return tbt.switchNaviRoute(i, j);
		else
			return -1;
	}
	public final NaviInfo getNaviInfo() {
		return tbtFrame != null ? tbtFrame.getNaviInfo() : null;
	}
	/**
	 * Forces the driving engine and starts GPS even when tbt is null.
	 */
	public final void setDetectedMode(int i) {
		engineType = 0;
		currentEngine = tbt;
		if (tbt != null)
			tbt.setDetectedMode(i);
		startGPS();
	}
	public final boolean setBroadcastMode(int i) {
		// True only when the engine accepts the guidemode value, which is sent as decimal text.
		return currentEngine != null && currentEngine.setParam("guidemode", Integer.toString(i)) == 1;
	}
	public final void switchParallelRoad() {
		if (tbt != null) {
			tbt.switchParallelRoad();
		}
	}
	/**
	 * Cruise mode is switched on before the detected mode is set, on the driving engine.
	 */
	public final void startAimlessMode(int i) {
		engineType = 0;
		currentEngine = tbt;
		if (tbt != null) {
			tbt.setParam("cruise", "1");
			tbt.setDetectedMode(i);
		}
		startGPS();
	}
	/**
	 * Only the cruise parameter is reset. GPS and the engine choice stay as they are.
	 */
	public final void stopAimlessMode() {
		if (tbt != null) {
			tbt.setParam("cruise", "0");
		}
	}
	public final WTBT getWtbt() {
		return wtbt;
	}
	/**
	 * rideMode changes only when the walking engine exists, so it cannot drift from what that
	 * engine was told.
	 */
	public final void setRide(boolean ride) {
		if (wtbt != null) {
			rideMode = ride;
			wtbt.setCyclingNavi(ride);
		}
	}
	public final AMapNaviStaticInfo getNaviStatics() {
		// engineType 0 reads driving statistics and 1 reads walking statistics. Any other value
		// gives null.
		return engineType != 0 ? engineType != 1 ? null
				: new AMapNaviStaticInfo(wtbt.getNaviStaticInfo())
				: new AMapNaviStaticInfo(tbt.getNaviStaticInfo());
	}
	/**
	 * The car position is set before the GPS info, so the engine has the new position when the fix
	 * arrives.
	 */
	public final void onLocationChanged(int i, Location location) {
		setCarLocation(i, location.getLongitude(), location.getLatitude());
		setGpsInfo(i, location);
	}
	public final void onGpsStarted() {
		// Reports whether the GPS provider is enabled on the device, not whether a fix has been
		// received.
		if (((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).isProviderEnabled(LocationManager.GPS_PROVIDER))
			tbtFrame.onGpsOpenStatus(true);
		else
			tbtFrame.onGpsOpenStatus(false);
	}
	final RouteHandler handler;

	/**
	 * Runs on the Looper of the thread that built the controller. Only messages with what 3 are
	 * handled. A null obj reports request state 2, and a byte array is pushed to the driving
	 * engine for the current routeId, reporting state 1 when the engine returns 1 and -1
	 * otherwise.
	 */
	final class RouteHandler extends Handler {
		private TbtControlImpl owner;
		public final void handleMessage(Message message) {
			if (message.what != 3) {
				return;
			}
			try {
				if (message.obj == null) {
					owner.tbtFrame.setRouteRequestState(2);
				} else {
					byte[] data = (byte[]) message.obj;
					int[] route = RouteIdUtils.toRouteParams(owner.routeId);
					int result = owner.tbt.pushRouteData(route[0], route[1], 3, data, data.length);
					if (result == 1) {
						owner.tbtFrame.setRouteRequestState(1);
					} else {
						owner.tbtFrame.setRouteRequestState(-1);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		RouteHandler() {
			super();
			// Holds the enclosing controller so the handler can reach its engine, frame and
			// routeId fields.
			owner = TbtControlImpl.this;
		}
	}

}
