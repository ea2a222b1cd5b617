/*
 * Reads the stored LoginAccount from MySharedPreferences and returns it or one of its fields. Any
 * exception is printed, and the method falls back to its starting value.
 */
package dh.smarttravel.fengchengtravel.utils;

import android.content.Context;

import dh.smarttravel.fengchengtravel.entity.LoginAccount;

public class GetLoginUid {
	/**
	 * 获取保存到本地的登陆用户ID,读取失败时返回默认值：""
	 */
	public static String getUid(Context c){
		String uid = "";
		try {
			LoginAccount account = (LoginAccount) MySharedPreferences.getObjectData(c, LoginAccount.sharedPreferences);
			// A null account makes this field access throw, which is caught so "" is returned; a
			// stored account with a null uid returns null.
			uid = account.uid;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return uid;
	}

	public static String getPhone_client_id(Context c){
		String phone_client_id = "";
		try {
			LoginAccount account = (LoginAccount) MySharedPreferences.getObjectData(c, LoginAccount.sharedPreferences);
			phone_client_id = account.phone_client_id;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return phone_client_id;
	}

	public static LoginAccount getLoginAccount(Context c){
		LoginAccount loginAccount = new LoginAccount();
		try {
			// A null result replaces the fresh LoginAccount without throwing, so callers can still
			// get null here.
			loginAccount = (LoginAccount) MySharedPreferences.getObjectData(c, LoginAccount.sharedPreferences);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return loginAccount;
	}
}
