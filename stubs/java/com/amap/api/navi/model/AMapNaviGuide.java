// Stand-in for the AMap navigation SDK's AMapNaviGuide: one entry of the route's guide list.
package com.amap.api.navi.model;

public class AMapNaviGuide {
    public int length;
    public int time;
}
