// Stand-in for the AMap navigation SDK's NaviPath: builds an AMapNaviPath, plus the corners of the path's box.
package com.amap.api.navi.model;

import com.amap.api.maps.model.LatLngBounds;

import java.util.List;

public class NaviPath {
    public AMapNaviPath amapNaviPath = new AMapNaviPath();
    private final NaviLatLng maxCoord = new NaviLatLng();
    private final NaviLatLng minCoord = new NaviLatLng();

    public void setAllLength(int length) {
        amapNaviPath.allLength = length;
    }

    public void setAllTime(int time) {
        amapNaviPath.allTime = time;
    }

    public void setStepsCount(int count) {
        amapNaviPath.stepsCount = count;
    }

    public void setStrategy(int strategy) {
        amapNaviPath.strategy = strategy;
    }

    public void setTollCost(int cost) {
        amapNaviPath.tollCost = cost;
    }

    public void setStartPoint(NaviLatLng point) {
        amapNaviPath.startPoint = point;
    }

    public void setEndPoint(NaviLatLng point) {
        amapNaviPath.endPoint = point;
    }

    public List<NaviLatLng> getWayPoint() {
        return amapNaviPath.wayPoint;
    }

    public void setWayPoint(List<NaviLatLng> points) {
        amapNaviPath.wayPoint = points;
    }

    public void setListStep(List<AMapNaviStep> steps) {
        amapNaviPath.steps = steps;
    }

    public void setList(List<NaviLatLng> points) {
        amapNaviPath.list = points;
    }

    public void setBounds(LatLngBounds bounds) {
        amapNaviPath.bounds = bounds;
    }

    public void setCenter(NaviLatLng center) {
        amapNaviPath.center = center;
    }

    public NaviLatLng getMaxCoordForPath() {
        return maxCoord;
    }

    public NaviLatLng getMinCoordForPath() {
        return minCoord;
    }
}
