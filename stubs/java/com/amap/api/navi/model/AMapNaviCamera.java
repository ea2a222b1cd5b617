// Stand-in for the AMap navigation SDK's AMapNaviCamera: a speed camera on the route.
package com.amap.api.navi.model;

import com.autonavi.tbt.Camera;

public class AMapNaviCamera {
    public AMapNaviCamera(Camera camera) {
    }
}
