/*
 * Stores string settings in the private "startConfig" SharedPreferences file. The constructor sets
 * the static preferences shared by all instances, so one must exist before getConfing, setConfing
 * or clear, and writes reuse one lazily created editor and commit synchronously.
 */
package dh.smarttravel.fengchengtravel.config;

import android.content.Context;
import android.content.SharedPreferences;

public class NewConfig {

	private Context context;
	public static SharedPreferences sharedPreferences = null;
	public static SharedPreferences.Editor sharedEditor = null;

	public NewConfig(Context context) {
		this.context = context;
		sharedPreferences = context.getSharedPreferences("startConfig", Context.MODE_PRIVATE);
	}

	public String getConfing(String field, String default_val) {
		String val = sharedPreferences.getString(field, default_val);
		return val;
	}

	public void setConfing(String field, String default_val) {

		if (null == sharedEditor) {
			sharedEditor = sharedPreferences.edit();
		}

		sharedEditor.putString(field, default_val);
		sharedEditor.commit();
	}
	
	public void clear(){
		if (null == sharedEditor) {
			sharedEditor = sharedPreferences.edit();
		}
		sharedEditor.clear().commit();
	}

}
