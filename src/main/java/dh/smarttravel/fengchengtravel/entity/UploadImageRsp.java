package dh.smarttravel.fengchengtravel.entity;

/**
 * Image upload response with code, message, md5, and the full and small image URLs.
 */
public class UploadImageRsp {

    public int code;
    public String msg;
    public DataEntity data;
    public String md5;


    public static class DataEntity {

        public String image_url;
        public String small_image_url;

    }
}
