package dh.smarttravel.fengchengtravel.entity;

import java.util.List;

/**
 * Response of named areas, each a list of points with latitude and longitude as strings, plus
 * code, message and md5.
 */
public class PolygonOptionData {

    public int code;
    public DataBean data;
    public String msg;
    public String md5;

    public static class DataBean {
        public List<ListBean> list;

        public static class ListBean {

            public String name;
            public List<AreaBean> area;

            public static class AreaBean {

                public String lat;
                public String lng;
            }
        }
    }
}
