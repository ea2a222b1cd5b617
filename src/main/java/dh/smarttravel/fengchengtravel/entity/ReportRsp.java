package dh.smarttravel.fengchengtravel.entity;

/**
 * Report response whose data is left untyped as Object, with code, message and md5.
 */
public class ReportRsp {

    public int code;
    public String msg;
    public Object data;
    public String md5;
}
