package dh.smarttravel.fengchengtravel.entity;

/**
 * Registration response whose data payload is a single string, with code, message and md5.
 */
public class RegisterRsp {

    public int code;
    public String msg;
    public String data;
    public String md5;
}
