/*
 * Gives the straight-line distance between two map coordinates in whole metres, computed by
 * AMapUtils and rounded half up by adding 0.5 before the int cast.
 */
package dh.smarttravel.fengchengtravel.utils;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;

/**
 * description:地图坐标算相距距离
 */
public class MapCalculateUtil {

    public static int calculate(LatLng startlatlng, LatLng endlatlng) {
        //单位米
        int distance = (int) (AMapUtils.calculateLineDistance(startlatlng, endlatlng) + 0.5f);
        return distance;
    }
}
