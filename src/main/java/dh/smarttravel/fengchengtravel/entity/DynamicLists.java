/*
 * Gson-mapped response of the article list: code and msg, plus a data wrapper holding the article
 * entries.
 */
package dh.smarttravel.fengchengtravel.entity;

import java.util.List;

/**
 * Traffic-police article list (article/list).
 */
public class DynamicLists {

    public int code;
    public String msg;
    public DataEntity data;

    public static class DataEntity {

        /**
         * Null when the response has no "list" key, since Gson leaves missing fields unset.
         */
        public List<ListEntity> list;

        public List<ListEntity> getList() {
            return list;
        }

        public static class ListEntity {

            public String id;
            public String title;
            public String summary;
            public String cover_url;
            public String send_time_msg;
        }
    }
}
