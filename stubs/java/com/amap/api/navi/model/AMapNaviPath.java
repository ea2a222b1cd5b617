// Stand-in for the AMap navigation SDK's AMapNaviPath: a calculated route as the navigation screen reads it.
package com.amap.api.navi.model;

import com.amap.api.maps.model.LatLngBounds;

import java.util.List;

public class AMapNaviPath {
    public int allLength;
    public int allTime;
    public int stepsCount;
    public int strategy;
    public int tollCost;
    public NaviLatLng startPoint;
    public NaviLatLng endPoint;
    public List<NaviLatLng> wayPoint;
    /** Index in the point list where each way point is reached. */
    public int[] wayPointIndex;
    public List<AMapNaviStep> steps;
    public List<NaviLatLng> list;
    public LatLngBounds bounds;
    public NaviLatLng center;
}
