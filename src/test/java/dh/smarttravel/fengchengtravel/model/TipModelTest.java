/*
 * Exercises TipModel's SQLite search history on the Robolectric application: it adds two tips and
 * reads them back newest first with their fields. It then checks lookup by id and by name, updates
 * one tip in place, deletes one by id and clears the table. The short sleeps keep the writes apart
 * in time, which the newest-first checks rely on.
 */
package dh.smarttravel.fengchengtravel.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.help.Tip;
import java.util.LinkedList;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Search history in SQLite, used the way SearchActivity does: update when present, else add; delete one; clear. */
@RunWith(RobolectricTestRunner.class)
public class TipModelTest {

    /**
     * Every tip gets the same district and adcode, so only the id, name and position differ
     * between tips.
     */
    private static Tip tip(String id, String name, double lat, double lon) {
        Tip t = new Tip();
        t.setID(id);
        t.setName(name);
        t.setDistrict("潮州市");
        t.setAdcode("445102");
        t.setPostion(new LatLonPoint(lat, lon));
        return t;
    }

    @Test
    public void historyAddsUpdatesInPlaceAndClears() throws Exception {
        TipModel model = new TipModel(RuntimeEnvironment.getApplication());
        model.add(tip("B001", "火车站", 23.65, 116.62));
        Thread.sleep(5);
        model.add(tip("1700000000000", "广场", 0, 0));
        LinkedList<Tip> tips = model.getTips();
        assertEquals(2, tips.size());
        assertEquals("广场", tips.get(0).getName()); // newest first
        Tip station = tips.get(1);
        assertEquals("B001", station.getPoiID());
        assertEquals(23.65, station.getPoint().getLatitude(), 1e-9);
        assertEquals(116.62, station.getPoint().getLongitude(), 1e-9);
        assertEquals("445102", station.getAdcode());

        // the same place again: found by id and by name, updated, not duplicated, moved to the top
        assertTrue(model.isExist("B001"));
        assertTrue(model.isNameExist("火车站"));
        assertFalse(model.isExist("B002"));
        Thread.sleep(5);
        // The second argument is a raw SQL where clause on the poiid column; the row is changed
        // and moves to the top, and no new row is added.
        model.update(tip("B001", "火车站", 23.66, 116.63), " poiid = 'B001' ");
        tips = model.getTips();
        assertEquals(2, tips.size());
        assertEquals("B001", tips.get(0).getPoiID());
        assertEquals(23.66, tips.get(0).getPoint().getLatitude(), 1e-9);

        // delete and clearTable return the number of rows removed: 1 for the single id, then 1 for
        // the one row left.
        assertEquals("deleted by its id", 1, model.delete("1700000000000"));
        assertEquals(1, model.getTips().size());
        assertEquals(1, model.clearTable());
        assertTrue(model.getTips().isEmpty());
    }
}
