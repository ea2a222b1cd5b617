// Stand-in for the drive engine's IFrameForTBT: the frame the engine and the navigation control report to.
package com.autonavi.tbt;

import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.TBTEngine;
import com.amap.api.navi.model.NaviInfo;

public interface IFrameForTBT extends TBTEngine.Frame {
    void initSuccess();

    void initFailure();

    void destroy();

    void onStartNavi(int type);

    void addAMapNaviListener(AMapNaviListener listener);

    void removeAMapNaviListener(AMapNaviListener listener);

    NaviInfo getNaviInfo();

    void onGpsOpenStatus(boolean enabled);
}
