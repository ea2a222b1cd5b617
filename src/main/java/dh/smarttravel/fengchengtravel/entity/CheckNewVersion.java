/*
 * Version-check response: code, message, and data with the release name, remark, update type,
 * version code and download URL.
 */
package dh.smarttravel.fengchengtravel.entity;

public class CheckNewVersion {

    public int code;
    public DataEntity data;
    public String msg;



    public static class DataEntity {

        public String id;
        public String name;
        public String remark;
        public String update_type;
        public String version_code;
        public String download_url;
    }
}
