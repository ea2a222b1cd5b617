// Stand-in for the AMap map SDK's UiSettings: which built-in map controls are on (none is drawn here).
package com.amap.api.maps;

public class UiSettings {
    boolean zoomControlsEnabled = true;
    boolean myLocationButtonEnabled;

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButtonEnabled = enabled;
    }
}
