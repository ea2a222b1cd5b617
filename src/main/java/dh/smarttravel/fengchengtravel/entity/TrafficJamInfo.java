/*
 * Congestion response: code, message, md5, and data holding a count string and one entry per jam
 * with road name, rank, length, speed, admin, start and end addresses, and times.
 */
package dh.smarttravel.fengchengtravel.entity;

import java.util.List;

public class TrafficJamInfo {

    public int code;
    public String msg;
    public TrafficJamDataBean data;
    public String md5;

    @Override
    public String toString() {
        // Data is printed by its own toString, which TrafficJamDataBean does not override, so that
        // part shows the default class name and hash.
        return "TrafficJamInfo{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", data=" + data +
                ", md5='" + md5 + '\'' +
                '}';
    }


    public static class TrafficJamDataBean {

        public String count;
        public List<TrafficJamData> list;

        public static class TrafficJamData {

            public String status;
            public String road_name;
            public String block_rank;
            public String block_length;
            public String speed;
            public String admin;
            public String start_address;
            public String end_address;
            public String ctime;
            public String id;
            public String send_time;

        }
    }
}
