package com.dorveren.route.finder;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import com.google.android.gms.maps.model.LatLng;

import routes.MarkerDao;
import app.maps.render.b_2;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dialog that renames a saved place and redraws every marker with its label.
 */
public class ParkingNoteDialogFragment extends DialogFragment {

    w2.d_2 marker;
    Date createdDate;
    Long markerId;


    @Override
    public Dialog V1(Bundle savedInstanceState) {
        new SimpleDateFormat("yyyy MM dd E, HH:mm", Locale.US);
        createdDate = new Date();
        AlertDialog.Builder builder = new AlertDialog.Builder(q());

        LayoutInflater inflater = q().getLayoutInflater();

        final View myView = inflater.inflate(R.layout.parking_note, null);
        EditText noteBody = (EditText) myView.findViewById(R.id.note_body);

        // Set the dialog title
        builder.setTitle(R.string.rename_place)

                // Set the action buttons
                .setView(myView)
                .setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        b_2 renderPark = new b_2(q());
                        renderPark.h(3);

                        renderPark.g(90);
                        // The label bitmap uses the trimmed text while the stored name is not
                        // trimmed, so surrounding spaces stay in the table.
                        Bitmap place_bmp = renderPark.d(noteBody.getText().toString().trim());
                        marker.e(w2.c_2.a(place_bmp));

                        MarkerDao markerDao = new MarkerDao(q());
                        markerDao.open();
                        // markerId must be the row id of the marker being renamed.
                        markerDao.updateMarkerName(markerId, noteBody.getText().toString());
                        // The map is rebuilt from the table only when a map is present; otherwise
                        // only this marker's icon changes.
                        if (MyPlacesFragment.googleMap != null) {
                            MyPlacesFragment.googleMap.c();
                            markerDao.open();
                            Cursor cursor = markerDao.queryMarkers();
                            cursor.moveToFirst();
                            String name;
                            if (cursor.getCount() > 0)
                                for (int i = 0; i < cursor.getCount(); i++) {
                                    name = cursor.getString(cursor.getColumnIndexOrThrow("marker_name"));
                                    if (name == null)
                                        name = q().getResources().getString(R.string.name_place);
                                    // Each row gets a freshly rendered label; rows with no name
                                    // use the default place name.
                                    place_bmp = renderPark.d(name);

                                    LatLng latLng = new LatLng(Double.parseDouble(cursor.getString(cursor.getColumnIndexOrThrow("lat"))),
                                            Double.parseDouble(cursor.getString(cursor.getColumnIndexOrThrow("lng"))));
                                    w2.d_2 marker = MyPlacesFragment.googleMap.a(new w2.e_2().r(latLng)
                                            .c(false).n(w2.c_2.a(place_bmp)));

                                    marker.f((long) cursor.getInt(cursor.getColumnIndexOrThrow("_id")));

                                    cursor.moveToNext();
                                }
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // User cancelled the dialog
                    }
                });

        // Create the AlertDialog
        AlertDialog dialog = builder.create();
        return dialog;
    }

    /**
     * Marker and id are set as plain fields, not arguments, so a recreated dialog has them null.
     */
    public static ParkingNoteDialogFragment newInstance(w2.d_2 markerArg, Long markerIdArg) {

        ParkingNoteDialogFragment pnde = new ParkingNoteDialogFragment();
        pnde.marker = markerArg;
        pnde.markerId = markerIdArg;
        return pnde;
    }
}
