package dh.smarttravel.fengchengtravel.entity;

import java.util.List;

/**
 * Response listing bound vehicles: code, message, and one entry each with vehicle number and type,
 * frame and engine numbers, content, card validity and bind time.
 */
public class MyCarInfosRsp {

    public int code;
    public String msg;
    public List<DataEntity> data;



    public static class DataEntity {

        public String id;
        public String uid;
        public String vehicle_number;
        public String vehicle_type;
        public String vehicle_frame_number;
        public String engine_number;
        public String content;
        public String vehicle_card_validity;
        public String bind_time;

    }
}
