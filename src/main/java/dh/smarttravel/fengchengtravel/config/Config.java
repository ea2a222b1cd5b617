/*
 * Reads and writes settings in the private "config" SharedPreferences file in two ways. Instance
 * methods handle strings only and use the static preferences set by the constructor, so a Config
 * must be built first; they commit synchronously through one shared editor. The static getSetting
 * and putSetting open the file on each call, choose the typed accessor from the value's runtime
 * class, and save through the nested helper.
 */
package dh.smarttravel.fengchengtravel.config;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class Config {

	private Context context;
	/**
	 * Static, so every construction overwrites it and all instances share it.
	 */
	public static SharedPreferences sharedPreferences = null;
	/**
	 * Created on the first write or clear, then reused by all instances.
	 */
	public static SharedPreferences.Editor sharedEditor = null;

	public Config(Context context) {
		this.context = context;
		sharedPreferences = context.getSharedPreferences("config", Context.MODE_PRIVATE);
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
		SharedPreferences sp = ctx.getSharedPreferences("config", Context.MODE_PRIVATE);
		// The default's class picks the getter, e.g. an Integer 5 calls getInt(key, 5); a default
		// of any other type, or null, returns null.
		return defaultObject instanceof String ? sp.getString(key, (String) defaultObject) :
				defaultObject instanceof Integer ? sp.getInt(key, (Integer) defaultObject) :
						defaultObject instanceof Boolean ? sp.getBoolean(key, (Boolean) defaultObject) :
								defaultObject instanceof Float ? sp.getFloat(key, (Float) defaultObject) :
										defaultObject instanceof Long ? (Object) sp.getLong(key, (Long) defaultObject) : null;
	}

	public static void putSetting(Context ctx, String key, Object object) {
		SharedPreferences sp = ctx.getSharedPreferences("config", Context.MODE_PRIVATE);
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
			// Any other type is stored as its toString() text; a null object throws
			// NullPointerException here.
			editor.putString(key, object.toString());
		}
		SharedPreferencesCompat.apply(editor);
	}

	private static class SharedPreferencesCompat {
		/**
		 * Resolved once when the helper loads; null if Editor has no apply method.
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
			// Reached when apply was not found or its reflective call threw, so the write still
			// lands through commit.
			editor.commit();
		}
	}
}
