package dh.smarttravel.fengchengtravel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The map rules the truck-zone tip and the place search rest on. */
@RunWith(RobolectricTestRunner.class)
public class ZoneAndSearchTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void zoneContainsOnlyPointsInsideItsOutline() {
        AMap map = new MapView(app, null).getMap();
        // An L-shaped (concave) zone: the north-east quarter is cut out.
        PolygonOptions zone = new PolygonOptions();
        double[][] corners = {{23.60, 116.60}, {23.60, 116.70}, {23.65, 116.70}, {23.65, 116.65}, {23.70, 116.65}, {23.70, 116.60}};
        for (double[] c : corners) zone.add(new LatLng(c[0], c[1]));
        Polygon polygon = map.addPolygon(zone.strokeWidth(5).strokeColor(0).fillColor(0x0cff2a2a));

        assertTrue(polygon.contains(new LatLng(23.62, 116.62)));
        assertTrue(polygon.contains(new LatLng(23.68, 116.62)));
        assertTrue(polygon.contains(new LatLng(23.62, 116.68)));
        assertFalse("in the cut-out corner", polygon.contains(new LatLng(23.68, 116.68)));
        assertFalse(polygon.contains(new LatLng(23.75, 116.62)));
        assertFalse(polygon.contains(new LatLng(23.62, 116.55)));
    }

    @Test
    public void placeSearchMatchesTheKeywordInTheCityPageByPage() {
        PoiSearch.Query query = new PoiSearch.Query("潮州市", "", "0768");
        query.setPageSize(2);
        List<PoiItem> all = new ArrayList<>();
        for (int page = 0; page < 4; page++) {
            query.setPageNum(page);
            PoiResult result = search(query, 1000);
            assertTrue(result.getQuery() == query);
            all.addAll(result.getPois());
        }
        assertEquals("pages of 2, 2, 1 and none", 5, all.size());
        for (PoiItem item : all) {
            assertTrue(item.getTitle().contains("潮州市") || item.getSnippet().contains("潮州市"));
        }
        assertEquals("no item twice", 5, all.stream().map(PoiItem::getTitle).distinct().count());

        assertEquals(1, search(new PoiSearch.Query("中心医院", "", "0768"), 1000).getPois().size());
        assertEquals("everywhere when no city", 2, search(new PoiSearch.Query("中心医院", "", ""), 1000).getPois().size());
        PoiResult elsewhere = search(new PoiSearch.Query("汕头", "", "0768"), 1000);
        assertTrue(elsewhere.getPois().isEmpty());
        assertEquals(1, elsewhere.getSearchSuggestionCitys().size());
        search(new PoiSearch.Query(" ", "", "0768"), 1804);

        List<List<Tip>> tips = new ArrayList<>();
        Inputtips inputtips = new Inputtips(app, new InputtipsQuery("广济", ""));
        inputtips.setInputtipsListener((list, code) -> tips.add(list));
        inputtips.requestInputtipsAsyn();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("广济桥", tips.get(0).get(0).getName());
        assertEquals(23.6645, tips.get(0).get(0).getPoint().getLatitude(), 1e-6);
    }

    private PoiResult search(PoiSearch.Query query, int expectedCode) {
        PoiResult[] answer = new PoiResult[1];
        PoiSearch search = new PoiSearch(app, query);
        search.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
            @Override
            public void onPoiSearched(PoiResult result, int rCode) {
                assertEquals(expectedCode, rCode);
                answer[0] = result;
            }

            @Override
            public void onPoiItemSearched(PoiItem item, int rCode) {
            }
        });
        search.searchPOIAsyn();
        assertTrue("answers on the main looper", answer[0] == null);
        shadowOf(Looper.getMainLooper()).idle();
        return answer[0];
    }
}
