/*
 * Stores and reads single values in SharedPreferences, where each field gets its own preferences
 * file named after the field, holding one key of that same name. Strings and ints are stored
 * directly; objects are Java-serialized, Base64-encoded and stored as strings, and getObjectData
 * reverses those steps. Every write uses commit, so the data reaches storage before the method
 * returns.
 */
package dh.smarttravel.fengchengtravel.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * description:数据保存 使用 sp
 */
public class MySharedPreferences {
    /**
     * 保存String类型数据
     * @param mContext
     * @param field
     * @param default_val
     */
    public static void setData(Context mContext, String field, String default_val) {
        // Because the file name equals the key, fields never share a file.
        SharedPreferences sp = mContext.getSharedPreferences(field, Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor se = sp.edit();
        se.putString(field, default_val);
        se.commit();
    }
    /**
     * 保存Int类型数据
     * @param mContext
     * @param field
     * @param default_val
     */
    public static void setData(Context mContext, String field, int default_val) {
        SharedPreferences sp = mContext.getSharedPreferences(field, Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor se = sp.edit();
        se.putInt(field, default_val);
        se.commit();
    }
    /**
     * 保存对象类型
     * @param mContext
     * @param field
     * @param obj
     */
    public static void setData(Context mContext, String field, Object obj) {
        SharedPreferences sp = mContext.getSharedPreferences(field, Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor se = sp.edit();
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream oos;
        try {
            oos = new ObjectOutputStream(baos);
            // obj must be Serializable; otherwise writeObject throws an IOException, which is
            // printed below, and nothing is stored.
            oos.writeObject(obj);
            String temp = new String(Base64.encode(baos.toByteArray(), Base64.DEFAULT));
            // The Base64 text goes under the same key that the String overload uses, so getData
            // with a String default returns this encoded text rather than the object.
            se.putString(field,temp);
            se.commit();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    /**
     * 获取String类型保存的数据
     * @param mContext
     * @param field
     * @param default_val
     */
    public static String getData(Context mContext, String field, String default_val) {
        SharedPreferences sp = mContext.getSharedPreferences(field, Context.MODE_MULTI_PROCESS);
        String val = sp.getString(field, default_val);
        return val;
    }
    /**
     * 获取int类型保存的数据
     * @param mContext
     * @param field
     * @param default_val
     * @return
     */
    public static int getData(Context mContext, String field, int default_val) {
        SharedPreferences sp = mContext.getSharedPreferences(field, Context.MODE_MULTI_PROCESS);
        int val = sp.getInt(field, default_val);
        return val;
    }
    /**
     * 获取Obj类型保存的数据
     * @param mContext
     * @param field
     * @return
     */
    public static Object getObjectData(Context mContext, String field)
            throws Exception {
        SharedPreferences sp = mContext.getSharedPreferences(field, Context.MODE_MULTI_PROCESS);
        // When the field was never saved, the decoded bytes are empty and the ObjectInputStream
        // constructor throws, so callers must handle the declared exception.
        String temp = sp.getString(field,"");
        ByteArrayInputStream bais = new ByteArrayInputStream(Base64.decode(temp.getBytes(), Base64.DEFAULT));
        ObjectInputStream ois = new ObjectInputStream(bais);
        return ois.readObject();
    }
    /**
     * 清空数据
     * @param mContext
     * @param field
     */
    public static void clear(Context mContext, String field) {
        SharedPreferences sp = mContext.getSharedPreferences(field, Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor se = sp.edit();
        // Empties the whole file, which holds only this one field's key.
        se.clear();
        se.commit();
    }

}
