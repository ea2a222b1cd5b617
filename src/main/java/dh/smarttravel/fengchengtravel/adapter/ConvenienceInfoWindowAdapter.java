/*
 * Gives AMap markers a custom info window by inflating a new convenience_info_layout view on each
 * call, with nothing from the marker bound into it; because getInfoWindow supplies the whole
 * window, getInfoContents returns null.
 */
package dh.smarttravel.fengchengtravel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.Marker;

import dh.smarttravel.fengchengtravel.R;

public class ConvenienceInfoWindowAdapter implements AMap.InfoWindowAdapter {
    private Context context;

    public ConvenienceInfoWindowAdapter(Context context) {
        this.context = context;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        View infoWindow = null;
        if (infoWindow == null) {
            infoWindow = LayoutInflater.from(context).inflate(
                    R.layout.convenience_info_layout, null);
        }

        return infoWindow;
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }
}
