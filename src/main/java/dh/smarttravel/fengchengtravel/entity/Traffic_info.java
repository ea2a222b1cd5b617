/*
 * Message list response: code, message, and entries each with content, separate text for playback,
 * id, send time, module and news types, an is_read integer and an isplay flag starting false. Only
 * the entries are Serializable, not the wrapper or data classes.
 */
package dh.smarttravel.fengchengtravel.entity;

import java.io.Serializable;
import java.util.List;

public class Traffic_info {

    public int code;
    public DataEntity data;
    public String msg;



    public static class DataEntity {

        private String count;
        public List<ListEntity> list;



        public static class ListEntity implements Serializable{

            public String content;
            public String content_for_play;
            public String id;
            public String send_time;
            public String module_type;
            public String news_type;
            public int is_read;
            public boolean isplay = false;
            public  String send_time_msg;

        }
    }
}
