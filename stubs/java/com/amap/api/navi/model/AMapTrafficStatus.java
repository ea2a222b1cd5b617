// Stand-in for the AMap navigation SDK's AMapTrafficStatus: traffic state of a stretch of route.
package com.amap.api.navi.model;

public class AMapTrafficStatus {
}
