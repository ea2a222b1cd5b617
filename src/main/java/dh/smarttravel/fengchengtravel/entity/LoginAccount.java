package dh.smarttravel.fengchengtravel.entity;

import java.io.Serializable;

/**
 * Serializable profile of the signed-in user, kept as one process-wide instance. getInstance
 * creates an empty account on the first call and returns that same object afterwards; setInstance
 * swaps it, and setting null makes the next getInstance build a fresh empty account.
 */
public class LoginAccount implements Serializable {
	public static String sharedPreferences = "userInfo";
	private static LoginAccount instance = null;

	public String uid;
	public String uname;
	public String role;
	public String sex; // 性别
    public String birth; //出生年月日
	public String phone;
	public String register_time;
	public String register_ip;
	public String last_login_time;
	public String last_login_ip;
	public String head_img;
	public String realname; // 真实姓名
	public String phone_client_id; //手机里的id
	public String email;

	public static LoginAccount getInstance(){
		if (instance == null){
			instance = new LoginAccount();
		}
		return instance;
	}

	public static  void setInstance(LoginAccount user){
		instance = user;
	}
}
