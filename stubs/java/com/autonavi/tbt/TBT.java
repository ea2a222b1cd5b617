// Stand-in for the native drive navigation engine TBT: plain Java keeping its route in memory (see TBTEngine).
package com.autonavi.tbt;

import com.amap.api.navi.TBTEngine;

public class TBT extends TBTEngine {
    public int init(IFrameForTBT frame, String workDir, String user, String password, String deviceId) {
        this.frame = frame;
        return frame != null ? 1 : 0;
    }

    public void destroy() {
        frame = null;
    }

    /** Takes route data (type 3: the points of the route, see TBTEngine.loadRoute); 1 when it is taken. */
    public int pushRouteData(int strategy, int multiple, int type, byte[] data, int len) {
        return type == 3 && loadRoute(data, len, strategy) ? 1 : 0;
    }

    // Switches for traffic panel, radio, TMC, cameras, cross images and detection: this engine has no such data.
    public void closeTrafficPanel() {
    }

    public void openTrafficRadio() {
    }

    public void closeTrafficRadio() {
    }

    public void openTMC() {
    }

    public void closeTMC() {
    }

    public void openCamera() {
    }

    public void closeCamera() {
    }

    public void setCrossDisplayMode(int mode) {
    }

    public void setTMCRerouteStrategy(int strategy) {
    }

    public void setDetectedMode(int mode) {
    }

    public void switchParallelRoad() {
    }

    public void setTimeForOneWord(int ms) {
    }

    public void setGPSInfo(int type, double lon, double lat, double speedKmh, double bearing, int year, int month,
            int day, int hour, int minute, int second, int fix, double accuracy, double a, double b, double c) {
        setCarLocation(type, lon, lat);
    }

    public TmcBarItem[] createTmcBar(int start, int length) {
        return null;
    }

    public Camera[] getAllCamera() {
        return null;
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

    /** The route's inner points are its way points, so every segment but the last ends at one. */
    public NaviAction getSegNaviAction(int seg) {
        NaviAction action = new NaviAction();
        action.m_AssitAction = seg < getSegNum() - 1 ? 35 : 0;
        return action;
    }

    public NaviStaticInfo getNaviStaticInfo() {
        return new NaviStaticInfo();
    }

    public int switchNaviRoute(int id, int type) {
        return selectRoute(id) != -1 ? 1 : 0;
    }
}
