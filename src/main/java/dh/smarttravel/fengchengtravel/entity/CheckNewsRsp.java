/*
 * News-check response: code, message, and data giving an unread count plus the first news item
 * with its id, send time, module type, news type, content and ctime.
 */
package dh.smarttravel.fengchengtravel.entity;

public class CheckNewsRsp {

    public int code;
    public DataEntity data;
    public String msg;


    public static class DataEntity {

        public int unreadCount;
        public FirstNewsItemEntity firstNewsItem;

        public static class FirstNewsItemEntity {

            public String id;
            public String send_time;
            public String module_type;
            public String news_type;
            public String content;
            public String ctime;

        }
    }
}
