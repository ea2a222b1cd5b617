// Stand-in for the AMap navigation SDK's NaviGuide: turns an engine's guide item into an AMapNaviGuide.
package com.amap.api.navi.model;

public class NaviGuide {
    public AMapNaviGuide aMapNaviGuide = new AMapNaviGuide();

    public NaviGuide(com.autonavi.tbt.NaviGuideItem item) {
        aMapNaviGuide.length = item.m_Length;
        aMapNaviGuide.time = item.m_UseTime;
    }

    public NaviGuide(com.autonavi.wtbt.NaviGuideItem item) {
        aMapNaviGuide.length = item.m_Length;
        aMapNaviGuide.time = item.m_UseTime;
    }
}
