package dh.smarttravel.fengchengtravel.entity;

/**
 * Response giving a status and its message, a vehicle number and a bound-vehicle count, all as
 * strings.
 */
public class ReductionStateRsp {

    public int code;
    public String msg;
    public DataEntity data;



    public static class DataEntity {

        public String status;
        public String vehicle_number;
        public String bind_vehicle_count;
        public String status_msg;

    }
}
