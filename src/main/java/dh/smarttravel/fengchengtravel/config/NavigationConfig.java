/*
 * Keeps settings in the private "navigationConfig" SharedPreferences file, apart from the "config"
 * file used elsewhere. String reads and writes go through instance methods that need the
 * constructor to have set the static preferences first, and they commit at once through a reused
 * editor. The static getSetting and putSetting open the file per call, map the value's runtime
 * class to a typed accessor, and save with apply when available, else commit.
 */
package dh.smarttravel.fengchengtravel.config;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class NavigationConfig {

	private Context context;
	/**
	 * Static and separate from Config's fields; each construction reassigns it for all instances.
	 */
	public static SharedPreferences sharedPreferences = null;
	/**
	 * Built lazily on the first setConfing or clear and kept for later calls.
	 */
	public static SharedPreferences.Editor sharedEditor = null;

	public NavigationConfig(Context context) {
		this.context = context;
		sharedPreferences = context.getSharedPreferences("navigationConfig", Context.MODE_PRIVATE);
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

	public static Object getSetting(Context ctx, String key, Object defaultObject) {
		SharedPreferences sp = ctx.getSharedPreferences("navigationConfig", Context.MODE_PRIVATE);
		// Only String, Integer, Boolean, Float and Long defaults are read, e.g. a Boolean false
		// calls getBoolean(key, false); anything else, including null, yields null.
		return defaultObject instanceof String ? sp.getString(key, (String) defaultObject) :
				defaultObject instanceof Integer ? sp.getInt(key, (Integer) defaultObject) :
						defaultObject instanceof Boolean ? sp.getBoolean(key, (Boolean) defaultObject) :
								defaultObject instanceof Float ? sp.getFloat(key, (Float) defaultObject) :
										defaultObject instanceof Long ? (Object) sp.getLong(key, (Long) defaultObject) : null;
	}

	public static void putSetting(Context ctx, String key, Object object) {
		SharedPreferences sp = ctx.getSharedPreferences("navigationConfig", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		if (object instanceof String) {
			editor.putString(key, (String) object);
		} else if (object instanceof Integer) {
			editor.putInt(key, (Integer) object);
		} else if (object instanceof Boolean) {
			editor.putBoolean(key, (Boolean) object);
		}
		else if (object instanceof Float) {
			editor.putFloat(key, (Float) object);
		}
		else if (object instanceof Long) {
			editor.putLong(key, (Long) object);
		} else {
			// Other types fall back to their toString() text, and a null object throws
			// NullPointerException.
			editor.putString(key, object.toString());
		}
		SharedPreferencesCompat.apply(editor);
	}

	private static class SharedPreferencesCompat {
		/**
		 * Looked up once by reflection; stays null when Editor lacks apply.
		 */
		private static final Method sApplyMethod = findApplyMethod();

		private static Method findApplyMethod() {
			try {
				Class<SharedPreferences.Editor> clz = SharedPreferences.Editor.class;
				return clz.getMethod("apply");
			} catch (NoSuchMethodException e) {
			}
			return null;
		}

		public static void apply(SharedPreferences.Editor editor) {
			try {
				if (sApplyMethod != null) {
					sApplyMethod.invoke(editor);
					return;
				}
			} catch (IllegalArgumentException e) {
			} catch (IllegalAccessException e) {
			} catch (InvocationTargetException e) {
			}
			// Used when apply is missing or invoking it failed, so the change is still written,
			// synchronously.
			editor.commit();
		}
	}
}
