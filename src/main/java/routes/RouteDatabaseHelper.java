/*
 * Creates and versions the app's SQLite file with the savedlist, settings and markers tables.
 * SQLiteOpenHelper calls onCreate when the database is first created, and onUpgrade when
 * DB_VERSION is above the stored version.
 */
package routes;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class RouteDatabaseHelper extends SQLiteOpenHelper {
    private static String logTag = "streetAdapter";

    private static final String dbName = "routefindertvry";
    /**
     * Raising this wipes all saved data on existing installs, since onUpgrade drops and rebuilds
     * every table.
     */
    private static final int DB_VERSION = 2;



    @Override
    public void onCreate(SQLiteDatabase db) {
        String CREATE_TABLE_SAVED_LIST = "create table savedlist (_id integer primary key autoincrement, gson_text1 text, gson_text2 text, img_string text, name text, date_string text, map_type text, waypoints_order text, distance text, duration text, zoom text, center_lat text, center_lng text);";
        db.execSQL(CREATE_TABLE_SAVED_LIST);
        String CREATE_TABLE_SETTINGS = "create table settings(_id integer primary key, map_mode integer, travel_mode text, units integer);";
        db.execSQL(CREATE_TABLE_SETTINGS);
        // MarkerDao.resetTable repeats this statement; the key column has no declared type.
        String CREATE_TABLE_MARKERS = "create table markers(_id integer primary key autoincrement, key, marker_name text, lat text, lng text);";
        db.execSQL(CREATE_TABLE_MARKERS);
    }

    public RouteDatabaseHelper(Context context) {
        super(context, dbName, null, DB_VERSION);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.w(logTag, "Upgrading database from version " + oldVersion + " to "
                + newVersion + "which will destroy all data");
        // No migration is done: all three tables are dropped and onCreate rebuilds them empty.
        db.execSQL("DROP TABLE IF EXISTS savedlist");
        db.execSQL("DROP TABLE IF EXISTS settings");
        db.execSQL("DROP TABLE IF EXISTS markers");
        onCreate(db);
    }
}
