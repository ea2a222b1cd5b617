// Stand-in for the AMap navigation SDK's AMapNaviStaticInfo: statistics of a navigation.
package com.amap.api.navi.model;

import com.autonavi.tbt.NaviStaticInfo;

public class AMapNaviStaticInfo {
    public AMapNaviStaticInfo(NaviStaticInfo info) {
    }
}
