// Stand-in for the AMap navigation SDK's IGpsCallback: what the GPS locator reports to the navigation control.
package com.amap.api.navi;

import android.location.Location;

public interface IGpsCallback {
    void onLocationChanged(int type, Location location);

    void onGpsStarted();
}
