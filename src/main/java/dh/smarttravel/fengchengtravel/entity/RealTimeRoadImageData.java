package dh.smarttravel.fengchengtravel.entity;

import com.amap.api.maps.model.Marker;

import java.util.List;

/**
 * Real-time road camera pictures for the map.
 */
public class RealTimeRoadImageData {

    /**
     * The fields are private with getters only. Gson fills them by reflection, and the app only
     * reads them.
     */
    private int code;
    private String msg;
    private List<DataEntity> data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<DataEntity> getData() {
        return data;
    }

    public static class DataEntity {

        /**
         * A point without coordinates parses as 0,0.
         */
        private double lat;
        private double lng;
        /**
         * RealPicPagerAdapter rewrites this URL from its "time" parameter onward before loading.
         */
        private String image_url;
        private String details;
        private String send_time_txt;
        /**
         * Client side only: the map marker of this picture (transient, so Gson leaves it alone).
         */
        public transient Marker marker;
        /**
         * Client side only: path of the collected copy.
         */
        public transient String collPath;

        public double getLat() {
            return lat;
        }

        public double getLng() {
            return lng;
        }

        public String getImage_url() {
            return image_url;
        }

        public String getDetails() {
            return details;
        }

        public String getSend_time_txt() {
            return send_time_txt;
        }
    }
}
