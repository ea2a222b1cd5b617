/*
 * Opens the search database Search.db through a lazily created singleton and defines its one
 * table, SearchHistory. The schema version is AppManager.getVerCode, so whenever that number rises
 * the framework calls onUpgrade, which drops the table and rebuilds it empty. close clears the
 * singleton, so the next getInstance builds a new helper and reopens the file.
 */
package dh.smarttravel.fengchengtravel.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import dh.smarttravel.fengchengtravel.utils.AppManager;

public class DBHelper extends SQLiteOpenHelper {

    /**
     * Table name that TipModel hands to BaseModel as tableName.
     */
    public static final String Search_History = "SearchHistory";

    private SQLiteDatabase database;
    private static DBHelper instance = null;


    public DBHelper(Context context, String dbName, Integer dbVersition) {
        super(context, dbName, null, dbVersition);
    }

    public static DBHelper getInstance(Context context) {
        if (instance == null) {
            // getUserDBName ignores its uid, so every call opens the same file.
            // getWritableDatabase runs onCreate or onUpgrade here on first open.
            instance = new DBHelper(context, getUserDBName(0), AppManager.getVerCode(context));
            instance.database = instance.getWritableDatabase();
        }

        return instance;
    }

    public static String getUserDBName(long uid) {
        return "Search.db";
    }

    public SQLiteDatabase getDB() {
        return this.instance.database;
    }

    public void onCreate(SQLiteDatabase db) {
        // Columns in order are poiid, lon, lat, address, name, district, ctime, adcode. TipModel's
        // positional INSERT depends on this order, and poiid as primary key rejects duplicates.
        String sqlUser = new StringBuilder().append("CREATE TABLE SearchHistory").append("(").append("poiid").append(" ").append("VARCHAR(20)").append(" ").append("PRIMARY KEY").append(" ").append("NOT NULL").append(",").append("lon").append(" ").append("VARCHAR(20)").append(",").append("lat").append(" ").append("VARCHAR(20)").append(",").append("address").append(" ").append("TEXT").append(",").append("name").append(" ").append("VARCHAR(20)").append(",").append("district").append(" ").append("VARCHAR(20)").append(",").append("ctime").append(" ").append("VARCHAR(20)").append(",").append("adcode").append(" ").append("VARCHAR(20)").append(")").toString();
        db.execSQL(sqlUser);
    }

    public synchronized void close() {
        if (this.instance != null)
            this.instance = null;
        if (this.database.isOpen())
            this.database.close();
        super.close();
    }

    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrading discards all stored search history before the table is recreated.
        String sqlUserInformation = new StringBuilder().append("DROP TABLE IF EXISTS ").append("SearchHistory").toString();
        db.execSQL(sqlUserInformation);
        onCreate(db);
    }


}
