/*
 * Gson-mapped response listing camera points, each with its position, a description and today's
 * count.
 */
package dh.smarttravel.fengchengtravel.entity;

import java.util.List;

/**
 * Electronic-police (camera) points for the map.
 */
public class ElectronicPoliceData {

    public int code;
    public String msg;
    public List<DataEntity> data;

    public List<DataEntity> getData() {
        return data;
    }

    public static class DataEntity {

        public double lat;
        public double lng;
        public String details;
        /**
         * Kept as the text the server sends; no conversion to a number is done here.
         */
        public String today_illegal_count;
    }
}
