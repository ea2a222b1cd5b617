// Stand-in for the native walk/ride navigation engine WTBT: asks its frame for the route through the given points.
package com.autonavi.wtbt;

import com.amap.api.navi.TBTEngine;
import com.autonavi.tbt.NaviStaticInfo;

public class WTBT extends TBTEngine {
    private boolean cycling;

    public WTBT() {
        speed = 5 / 3.6;
    }

    public int init(IFrameForWTBT frame, String workDir, String user, String password, String deviceId) {
        this.frame = frame;
        return frame != null ? 1 : 0;
    }

    public void destroy() {
        frame = null;
    }

    public void setCyclingNavi(boolean cycling) {
        this.cycling = cycling;
        speed = (cycling ? 15 : 5) / 3.6;
    }

    public void setTimeForOneWord(int ms) {
    }

    public void setGPSInfo(int type, int accuracy, double altitude, double lon, double lat, double speedKmh,
            double bearing, int year, int month, int day, int hour, int minute, int second) {
        setCarLocation(type, lon, lat);
    }

    /** Points are lon,lat pairs; the pass points may be null. The frame hears the result; 1 = request taken. */
    public int requestRouteWithStart(int type, int flag, int startCount, double[] start, int endCount, double[] end,
            int passCount, double[] pass) {
        double[] points = new double[2 * (startCount + passCount + endCount)];
        System.arraycopy(start, 0, points, 0, 2 * startCount);
        if (passCount > 0) {
            System.arraycopy(pass, 0, points, 2 * startCount, 2 * passCount);
        }
        System.arraycopy(end, 0, points, 2 * (startCount + passCount), 2 * endCount);
        return askRoute(cycling ? 101 : 1, 0, points);
    }

    /** As requestRouteWithStart, from the car's last location; 0 while there is none. */
    public int requestRoute(int type, int flag, int endCount, double[] end, int passCount, double[] pass) {
        if (carLon == 0 && carLat == 0) {
            return 0;
        }
        return requestRouteWithStart(type, flag, 1, new double[] {carLon, carLat}, endCount, end, passCount, pass);
    }

    public NaviGuideItem[] getNaviGuideList() {
        NaviGuideItem[] items = new NaviGuideItem[getSegNum()];
        for (int i = 0; i < items.length; i++) {
            items[i] = new NaviGuideItem();
            items[i].m_Length = getSegLength(i);
            items[i].m_UseTime = getSegTime(i);
        }
        return items;
    }

    public NaviStaticInfo getNaviStaticInfo() {
        return new NaviStaticInfo();
    }
}
