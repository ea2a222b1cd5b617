package dh.smarttravel.fengchengtravel.utils;

import static org.junit.Assert.assertEquals;

import com.amap.api.maps.model.LatLng;
import org.junit.Test;

/** Whole metres between two points; 0 means the same spot, the pictures view keeps points within 500 m. */
public class MapCalculateUtilTest {

    @Test
    public void roundsDistanceToWholeMetres() {
        LatLng a = new LatLng(23.657626, 116.621468);
        assertEquals(0, MapCalculateUtil.calculate(a, new LatLng(23.657626, 116.621468)));
        // 0.001 degree of latitude is about 111.2 m
        assertEquals(111, MapCalculateUtil.calculate(a, new LatLng(23.658626, 116.621468)));
        // 0.0045 degree of latitude is about 500.4 m
        assertEquals(500, MapCalculateUtil.calculate(a, new LatLng(23.662126, 116.621468)));
    }
}
