/*
 * Gives table models a small SQL toolkit over one SQLiteDatabase taken from the DBHelper
 * singleton. Each subclass sets tableName and may change the key and name columns; every method
 * builds statements against that table. Values are bound through ? placeholders, while table
 * names, column names and the caller's where text are concatenated into the SQL. A subclass must
 * set tableName in its constructor before any method runs.
 */
package dh.smarttravel.fengchengtravel.model;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class BaseModel {
    protected Context mContext;
    protected DBHelper dbHelper;
    /**
     * Fetched once in the constructor and reused by every method below.
     */
    protected SQLiteDatabase mDatabase;

    /**
     * Null here; until a subclass assigns it, each statement names a table "null".
     */
    protected String tableName;
    /**
     * Column matched by isExist and delete; the default is the SearchHistory primary key.
     */
    protected String primaryId = "poiid";
    /**
     * Column matched by isNameExist.
     */
    protected String Secondconditions = "name";
    protected static final String TAG = BaseModel.class.getSimpleName();

    public BaseModel(Context context) {
        mContext = context;
        dbHelper = DBHelper.getInstance(context);
        mDatabase = dbHelper.getDB();
    }

    /**
     * 判断ID是否存在
     *
     * @param id
     * @return 存在ID 返回true
     */
    public boolean isExist(String id) {
        String sql = "SELECT * FROM " + tableName +
                " WHERE " + primaryId + " = ? ";
        // Only the row count matters, and the cursor is closed on both branches before returning.
        Cursor cursor = mDatabase.rawQuery(sql, new String[]{String.valueOf(id)});
        if (cursor.getCount() > 0) {
            cursor.close();
            return true;
        } else {
            cursor.close();
            return false;
        }
    }

    /**
     * 判断名称是否存在
     *
     * @param name
     * @return 存在名称 返回true
     */
    public boolean isNameExist(String name) {
        String sql = "SELECT * FROM " + tableName +
                " WHERE " + Secondconditions + " = ? ";
        Cursor cursor = mDatabase.rawQuery(sql, new String[]{String.valueOf(name)});
        if (cursor.getCount() > 0) {
            cursor.close();
            return true;
        } else {
            cursor.close();
            return false;
        }
    }

    /**
     * For example, values {name=A, lon=1} with where "poiid='x'" build "UPDATE t SET name=?,lon=?
     * WHERE poiid='x'" with args [A, 1]. Columns follow HashMap iteration order, and args follow
     * the same order. An empty map leaves nothing after SET, which is invalid SQL.
     */
    public void update(HashMap<String, String> values, String where) {
        String sql = "UPDATE " + tableName + " SET ";
        String keyValueStr = "";
        StringBuilder sb = new StringBuilder();
        String split = "";
        List<Object> args = new ArrayList<>();

        Iterator it = values.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry key = (Map.Entry) it.next();
            String keyStr = (String) key.getKey();
            String valu = (String) key.getValue();
            sb.append(split + keyStr + "=?");
            // String.valueOf turns a null value into the text "null", not SQL NULL.
            args.add(String.valueOf(valu));
            split = ",";
        }
        keyValueStr = sb.toString();
        sql += keyValueStr;

        // where must be non-null; an empty string drops the WHERE clause and updates every row.
        if (where.length() > 0) {
            sql += " WHERE " + where;
        }
        mDatabase.execSQL(sql, args.toArray());
    }

    //负责插入
    public void insert(HashMap<String, String> values) {

        String columnsStr = "";
        String keyStr = "";
        String valu = "";
        String valuesStr = "";
        String split = "";
        List<Object> args = new ArrayList<>();

        Iterator it = values.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry key = (Map.Entry) it.next();
            keyStr = (String) key.getKey();
            valu = (String) key.getValue();
            // Backticks quote the column names, which SQLite accepts. For example, {name=A} builds
            // "INSERT INTO t ( `name` ) VALUES( ? )" with args [A].
            columnsStr = columnsStr + split + " `" + keyStr + "` ";
            valuesStr = valuesStr + split + " ? ";
            args.add(String.valueOf(valu));
            split = ",";
        }
        String sql = "INSERT INTO " + tableName + " (" + columnsStr + ") VALUES(" + valuesStr + ")";
        mDatabase.execSQL(sql, args.toArray());

    }

    //删除
    public int delete(String id) {
        String where = primaryId + "=?";
        String[] whereValue = {id};
        // Returns the number of rows removed, which is 0 when the id is absent.
        int row = mDatabase.delete(tableName, where, whereValue);
        return row;
    }

    //清空表数据
    public int clearTable() {
        String where = "";
        String[] whereValue = null;
        // An empty where clause makes SQLiteDatabase.delete remove every row of the table.
        int clear = mDatabase.delete(tableName, where, whereValue);
        return clear;
    }
}
