// Stand-in for the AMap navigation SDK's NaviInfo: what is left of the route, in metres and seconds.
package com.amap.api.navi.model;

public class NaviInfo {
    public int pathRetainDistance;
    public int pathRetainTime;
}
