// Stand-in for the walk/ride engine's IFrameForWTBT: the frame the engine and the navigation control report to.
package com.autonavi.wtbt;

import com.amap.api.navi.AMapNaviListener;

public interface IFrameForWTBT {
    void destroy();

    void addAMapNaviListener(AMapNaviListener listener);

    void removeAMapNaviListener(AMapNaviListener listener);

    void setRouteRequestState(int state);

    /** The engine asks for route data; the frame fetches it and hands it to receiveNetData and setNetRequestState. */
    void requestHttp(int routeType, int routeIndex, int requestType, String query, String routeKey, byte[] payload);
}
