/*
 * Stores map search Tip objects as rows of SearchHistory and reads them back as a list sorted by
 * ctime descending. Inserts fill all eight columns by position and stamp ctime with
 * GetDate.getCurrentTime. update rewrites every column except poiid, refreshing ctime as well. Key
 * checks, deletion and clearing come from BaseModel, with tableName and primaryId set in the
 * constructor.
 */
package dh.smarttravel.fengchengtravel.model;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.help.Tip;

import dh.smarttravel.fengchengtravel.utils.GetDate;

import java.util.HashMap;
import java.util.LinkedList;

public class TipModel extends BaseModel {
    private Context mContext;
    private LinkedList<Tip> mList;

    public TipModel(Context context) {
        super(context);
        mContext = context;
        tableName = DBHelper.Search_History;
        primaryId = "poiid";
    }


    public void add(HashMap<String, String> tipMap) {
        // VALUES without a column list binds by position, so the array must follow DBHelper's
        // column order. A missing map key binds NULL. An already stored or null poiid breaks the
        // primary key rule, and execSQL then throws SQLException.
        String sql = "INSERT INTO " + tableName + " VALUES(?,?,?,?,?,?,?,?)";
        mDatabase.execSQL(sql, new Object[]{
                tipMap.get("poiid"), tipMap.get("lon"), tipMap.get("lat"),
                tipMap.get("address"), tipMap.get("name"), tipMap.get("district"), GetDate.getCurrentTime(), tipMap.get("adcode")
        });
    }


    public void add(Tip tip) {
        String sql = "INSERT INTO " + tableName + " VALUES(?,?,?,?,?,?,?,?)";
        // tip.getPoint() must be non-null. lon and lat are bound as Double values, which the
        // VARCHAR columns' TEXT affinity stores as text.
        mDatabase.execSQL(sql, new Object[]{
                tip.getPoiID(), tip.getPoint().getLongitude(), tip.getPoint().getLatitude(),
                tip.getAddress(), tip.getName(), tip.getDistrict(), GetDate.getCurrentTime(), tip.getAdcode()
        });
    }

    /**
     * Sets every column but poiid and stamps ctime with the current time, so an updated row sorts
     * first in getTips. The caller's where picks the rows; an empty where updates all rows.
     */
    public void update(Tip tip, String where) {

        String sql = "UPDATE " + tableName + " SET ";
        String keyValueStr = "";
        StringBuilder sb = new StringBuilder();

        String upd = new String("adcode" + "=?" + ","
                + "lon" + "=?" + ","
                + "lat" + "=?" + ","
                + "address" + "=?" + ","
                + "name" + "=?" + ","
                + "district" + "=?" + ","
                + "ctime" + "=?"
        );

        sb.append(upd);
        keyValueStr = sb.toString();
        sql += keyValueStr;
        if (where.length() > 0) {
            sql += " WHERE " + where;
        }
        // Bind order matches the SET list: adcode, lon, lat, address, name, district, ctime.
        // String.valueOf writes a null field as the text "null".
        mDatabase.execSQL(sql, new Object[]{
                String.valueOf(tip.getAdcode()), String.valueOf(tip.getPoint().getLongitude()),
                String.valueOf(tip.getPoint().getLatitude()), String.valueOf(tip.getAddress()),
                String.valueOf(tip.getName()), String.valueOf(tip.getDistrict()), String.valueOf(GetDate.getCurrentTime())
        });
        Log.i("TAG", sql);
    }

    public LinkedList<Tip> getTips() throws Exception {
        String sql = "SELECT poiid,lon,lat,address,name,district,adcode FROM " + tableName
                + " ORDER BY ctime DESC";
        Log.i("TAG", sql);
        Cursor cursor = mDatabase.rawQuery(sql, null);
        // mList is replaced on every call, so a list returned earlier is not changed by later
        // reads.
        mList = new LinkedList<>();
        while (cursor.moveToNext()) {
            Tip tip = new Tip();
            tip.setID(cursor.getString(0));
            String lon = cursor.getString(1);
            String lat = cursor.getString(2);
            // LatLonPoint takes latitude first. A null or non-numeric lon or lat makes parseDouble
            // throw, and getTips passes that exception on.
            tip.setPostion(new LatLonPoint(Double.parseDouble(lat), Double.parseDouble(lon)));
            tip.setAddress(cursor.getString(3));
            tip.setName(cursor.getString(4));
            tip.setDistrict(cursor.getString(5));
            tip.setAdcode(cursor.getString(6));
            mList.add(tip);
        }
        cursor.close();
        return mList;
    }

}
