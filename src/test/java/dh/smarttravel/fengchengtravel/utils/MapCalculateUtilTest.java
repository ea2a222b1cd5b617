package dh.smarttravel.fengchengtravel.utils;

import static org.junit.Assert.assertEquals;

import com.amap.api.maps.model.LatLng;
import org.junit.Test;

/** Whole metres, rounded half up: the pictures view keeps points under 500 m. */
public class MapCalculateUtilTest {

    @Test
    public void roundsDistanceHalfUp() {
        // 0.004493 degree of latitude is about 499.6 m
        assertEquals(500, MapCalculateUtil.calculate(new LatLng(23.657626, 116.621468), new LatLng(23.662119, 116.621468)));
    }
}
