// Stand-in for the AMap navigation SDK's AMapNaviStep: one step of a route.
package com.amap.api.navi.model;

import java.util.List;

public class AMapNaviStep {
    public int chargeLength;
    public int time;
    public int length;
    /** First and last index of the step's points in the path's point list. */
    public int startIndex;
    public int endIndex;
    public List<NaviLatLng> coords;
    public List<AMapNaviLink> links;

    public void setChargeLength(int chargeLength) {
        this.chargeLength = chargeLength;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

    public void setEndIndex(int endIndex) {
        this.endIndex = endIndex;
    }

    public void setCoords(List<NaviLatLng> coords) {
        this.coords = coords;
    }

    public void setLinks(List<AMapNaviLink> links) {
        this.links = links;
    }
}
