// Stand-in for the AMap navigation SDK's TrafficStatus: turns the engine's traffic item into an AMapTrafficStatus.
package com.amap.api.navi.model;

import com.autonavi.tbt.TmcBarItem;

public class TrafficStatus {
    public AMapTrafficStatus trafficStatus = new AMapTrafficStatus();

    public TrafficStatus(TmcBarItem item) {
    }
}
