// Stand-in for the AMap navigation SDK's ITBTControl: the navigation control as its tasks and the navigation screen use it.
package com.amap.api.navi;

import com.amap.api.navi.model.NaviLatLng;
import com.autonavi.tbt.IFrameForTBT;
import com.autonavi.tbt.TBT;
import com.autonavi.wtbt.IFrameForWTBT;
import com.autonavi.wtbt.WTBT;

import java.util.List;

public interface ITBTControl {
    TBT getTBT();

    IFrameForTBT getFrameForTBT();

    WTBT getWtbt();

    IFrameForWTBT getFrameForWTBT();

    void initEngine();

    void addAMapNaviListener(AMapNaviListener listener);

    void removeNaviListener(AMapNaviListener listener);

    boolean calculateDriveRoute(List<NaviLatLng> start, List<NaviLatLng> end, List<NaviLatLng> wayPoints, int strategy);

    boolean startNavi(int type);

    void stopNavi();

    void destroy();
}
