// Stand-in for the walk/ride engine's IFrameForWTBT: the frame the engine and the navigation control report to.
package com.autonavi.wtbt;

import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.TBTEngine;

public interface IFrameForWTBT extends TBTEngine.Frame {
    void destroy();

    void addAMapNaviListener(AMapNaviListener listener);

    void removeAMapNaviListener(AMapNaviListener listener);
}
