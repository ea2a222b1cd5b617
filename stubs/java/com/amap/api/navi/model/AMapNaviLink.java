// Stand-in for the AMap navigation SDK's AMapNaviLink: one road stretch of a step.
package com.amap.api.navi.model;

import java.util.List;

public class AMapNaviLink {
    public int length;
    public int time;
    public int roadClass;
    public int roadType;
    public String roadName;
    public boolean trafficLights;
    public List<NaviLatLng> coords;

    public void setLength(int length) {
        this.length = length;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public void setRoadClass(int roadClass) {
        this.roadClass = roadClass;
    }

    public void setRoadType(int roadType) {
        this.roadType = roadType;
    }

    public void setRoadName(String roadName) {
        this.roadName = roadName;
    }

    public void setTrafficLights(boolean trafficLights) {
        this.trafficLights = trafficLights;
    }

    public void setCoords(List<NaviLatLng> coords) {
        this.coords = coords;
    }
}
