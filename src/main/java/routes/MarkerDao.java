/*
 * Reads and writes the markers table through a RouteDatabaseHelper. open must be called first,
 * because it creates the helper and the writable database that every other method uses; close
 * releases the helper. Failed inserts and updates are reported as -1 rather than thrown.
 */
package routes;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

public class MarkerDao {
    private RouteDatabaseHelper helper;
    final String tableName = "markers";
    private SQLiteDatabase database;
    private Context context;


    public MarkerDao(Context context) {
        this.context = context;
    }

    public MarkerDao open() {
        helper = new RouteDatabaseHelper(context);
        database = helper.getWritableDatabase();
        return this;
    }

    public void close() {
        helper.close();
    }

    public long insertMarker(String lat, String lng) {
        ContentValues values = new ContentValues();
        values.put("lat", lat);
        values.put("lng", lng);

        // Stays -1 when the insert throws an SQLException; otherwise it holds the new row id, or
        // -1 from insertWithOnConflict itself.
        long rowId = -1;
        try {
            // insert row, abort if conflict
            rowId = database.insertWithOnConflict(tableName, null, values, SQLiteDatabase.CONFLICT_ABORT);
        } catch (SQLException e) {
        }
        return rowId;
    }

    /**
     * True only when a row with that id existed and was removed; an unknown id returns false.
     */
    public boolean deleteMarker(long id) {
        int numberOfEntriesDeleted = database.delete(tableName, "_id="+id, null);
        return numberOfEntriesDeleted > 0;
    }

    /**
     * Rebuilds the table empty with the same statement as RouteDatabaseHelper.onCreate, so the two
     * must change together.
     */
    public void resetTable() {
        // reset table
        database.execSQL("DROP TABLE IF EXISTS markers");

        // recreate table
        String CREATE_TABLE_MARKERS = "create table markers(_id integer primary key autoincrement, key, marker_name text, lat text, lng text);";
        database.execSQL(CREATE_TABLE_MARKERS);

    }


    public Cursor queryMarkers(){
        String[] allColumns = new String[] {
                "_id",
                "marker_name",
                "lat",
                "lng",
                };
        // Rows come back in no specified order, and the caller must close the cursor.
        return database.query(tableName, allColumns, null, null, null, null, null);
    }

    public int updateMarkerName(long rowId, String name) {
        ContentValues values = new ContentValues();
        values.put("marker_name", name);

        // -1 means the update threw; 0 means no row has that id.
        int rowsUpdated = -1;
        try {
            // update row, abort if conflict
            rowsUpdated = database.updateWithOnConflict(tableName, values, "_id="+rowId, null, SQLiteDatabase.CONFLICT_ABORT);
        } catch (SQLException e) {
        }
        return rowsUpdated;
    }
}
