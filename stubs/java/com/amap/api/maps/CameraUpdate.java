// Stand-in for the AMap map SDK's CameraUpdate: a change of the camera's target and/or zoom.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

public class CameraUpdate {
    final LatLng target;
    final Float zoom;

    CameraUpdate(LatLng target, Float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    CameraPosition applyTo(CameraPosition from) {
        float z = Math.max(AMap.MIN_ZOOM, Math.min(AMap.MAX_ZOOM, zoom != null ? zoom : from.zoom));
        return new CameraPosition(target != null ? target : from.target, z, from.tilt, from.bearing);
    }
}
