// Stand-in for the AMap navigation SDK's AMapNaviListener: the events the navigation frames pass on.
package com.amap.api.navi;

public interface AMapNaviListener {
    void onInitNaviFailure();

    void onInitNaviSuccess();

    void onStartNavi(int type);

    void onGpsOpenStatus(boolean enabled);

    void onCalculateRouteSuccess();

    /** state is the engine's route request state that was not a success (2 no data, -1 rejected, 13 refused...). */
    void onCalculateRouteFailure(int state);
}
