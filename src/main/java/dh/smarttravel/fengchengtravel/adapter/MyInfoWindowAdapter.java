package dh.smarttravel.fengchengtravel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.Marker;

import dh.smarttravel.fengchengtravel.R;

/**
 * Info window of the map markers: the marker's title over its snippet (for an electronic police
 * point, its place and today's violation count).
 */
public class MyInfoWindowAdapter implements AMap.InfoWindowAdapter {
    private Context context;

    public MyInfoWindowAdapter(Context context) {
        this.context = context;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // A fresh view is inflated on every call, so nothing carries over from the previous
        // marker. Inflating with a null root drops the XML root's layout params.
        View infoWindow = LayoutInflater.from(context).inflate(R.layout.info_window_police, null);
        ((TextView) infoWindow.findViewById(R.id.tv_info_title)).setText(marker.getTitle());
        TextView snippet = (TextView) infoWindow.findViewById(R.id.tv_info_snippet);
        snippet.setText(marker.getSnippet());
        // Only a null snippet hides the line. An empty snippet still shows an empty line.
        snippet.setVisibility(marker.getSnippet() == null ? View.GONE : View.VISIBLE);
        return infoWindow;
    }

    @Override
    public View getInfoContents(Marker marker) {
        // The whole window comes from getInfoWindow, so this returns null.
        return null;
    }
}
