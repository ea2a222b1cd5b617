package dh.smarttravel.fengchengtravel.entity;

import java.io.Serializable;

/**
 * Driver-record response: code, message, and a Serializable data entity with driver and archive
 * numbers, real name, card validity, bind time, utime, and integer illegal score,
 * is_can_afresh_transaction and is_expire fields.
 */
public class UserDriverInfoRsp {

    public int code;
    public String msg;
    public DataEntity data;



    public static class DataEntity implements Serializable {

        public String id;
        public String uid;
        public String driver_number;
        public String archive_number;
        public String utime;
        public String bind_time;
        public String driver_card_validity;
        public String real_name;
        public int illegal_score;
        public int is_can_afresh_transaction;
        public int is_expire;
    }
}
