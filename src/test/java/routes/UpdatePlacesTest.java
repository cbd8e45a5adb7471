/*
 * Robolectric tests for three parts of the routes package: the update dialog that UpdateChecker
 * shows in MainActivity, marker rows kept by MarkerDao, and RouteDatabaseHelper's move from
 * database version 1 to 2.
 */
package routes;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.preference.PreferenceManager;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import com.dorveren.route.finder.MainActivity;
import java.io.File;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class UpdatePlacesTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    private static DialogFragment update(FragmentActivity a) {
        // Idling first lets pending fragment transactions commit, so the tag lookup finds the
        // current dialog, or null if none is shown.
        shadowOf(Looper.getMainLooper()).idle();
        return (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("calceloldparking");
    }

    /** Job 15: a newer vers shows the update dialog; OK opens the store page and the dialog returns. */
    @Test
    public void updateDialogOpensStoreAndReturns() throws Exception {
        // commit() writes the preference synchronously, before the activity is built.
        PreferenceManager.getDefaultSharedPreferences(ctx).edit().putString("update_url", "none").commit();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity a = c.get();
        // vers 5 against the running 1.0 counts as newer; org.json accepts the unquoted keys and
        // single quotes.
        new UpdateChecker(new JSONObject("{main:{vers:'5',pack:'com.x.y'}}"), a, "1.0", 1);
        AlertDialog d = (AlertDialog) update(a).getDialog();
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Looked up again after OK: the first dialog d is dismissed while this one shows.
        DialogFragment back = update(a);
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        // The pack value is appended to the store page address.
        assertEquals("http://play.google.com/store/apps/details?id=com.x.y", i.getDataString());
        assertFalse(d.isShowing());
        assertTrue(back.getDialog().isShowing());
        a = c.recreate().get(); // a rotation keeps the version and the package
        ((AlertDialog) update(a).getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // After recreation, OK again re-shows the dialog and opens the same store page.
        assertTrue(update(a).getDialog().isShowing());
        assertEquals(i.getDataString(), shadowOf(a).getNextStartedActivity().getDataString());
    }

    /** Job 17: markers are inserted, listed, renamed, deleted and reset. */
    @Test
    public void markersStored() {
        MarkerDao dao = new MarkerDao(ctx).open();
        // insertMarker returns the new row id, which the rename and deletes use.
        long id = dao.insertMarker("1.5", "2.5");
        dao.insertMarker("3", "4");
        assertEquals(1, dao.updateMarkerName(id, "Home"));
        Cursor c = dao.queryMarkers();
        assertEquals(2, c.getCount());
        c.moveToFirst();
        // Columns come back as id, name, lat, lng, and the first row is the one renamed Home.
        assertEquals(id + " Home 1.5 2.5", c.getLong(0) + " " + c.getString(1) + " " + c.getString(2) + " " + c.getString(3));
        assertTrue(dao.deleteMarker(id));
        // A second delete of the same id finds no row and returns false.
        assertFalse(dao.deleteMarker(id));
        assertEquals(1, dao.queryMarkers().getCount());
        dao.resetTable();
        assertEquals(0, dao.queryMarkers().getCount());
        dao.close();
    }

    /** Opening a version-1 database drops the old markers and recreates the table empty. */
    @Test
    public void upgradeDropsMarkers() {
        File f = ctx.getDatabasePath("routefindertvry");
        // Creates the databases folder that openOrCreateDatabase needs for the file.
        f.getParentFile().mkdirs();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(f, null);
        // Old schema without marker_name, marked version 1, so the helper must upgrade it on open.
        db.execSQL("create table markers(_id integer primary key, lat text, lng text)");
        db.execSQL("insert into markers(lat,lng) values('1','2')");
        db.setVersion(1);
        db.close();
        SQLiteDatabase up = new RouteDatabaseHelper(ctx).getReadableDatabase();
        // This query works only on a recreated table with marker_name, and 0 rows shows the old
        // row was dropped.
        assertEquals(0, up.rawQuery("select marker_name from markers", null).getCount());
        assertEquals(2, up.getVersion());
    }
}
