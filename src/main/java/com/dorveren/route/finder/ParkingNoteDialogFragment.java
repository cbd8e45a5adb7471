/*
 * Shows a rename dialog for one saved place. On save it redraws the given marker's icon with the
 * entered text and stores that text as the row's name through MarkerDao; if
 * MyPlacesFragment.googleMap is set, it then clears that map and redraws every row from the table.
 * The dialog must be created through newInstance, because onCreateDialog reads markerId from the
 * arguments. Cancel closes the dialog without changing anything.
 */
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

import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import routes.MarkerDao;
import app.maps.render.InfoWindowRenderer;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ParkingNoteDialogFragment extends DialogFragment {

    Marker marker;
    Date createdDate;
    Long markerId;


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        new SimpleDateFormat("yyyy MM dd E, HH:mm", Locale.US);
        createdDate = new Date();
        // getLong returns 0 when the key is absent, so a dialog created without newInstance would
        // update row 0.
        markerId = getArguments().getLong("markerId");
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        LayoutInflater inflater = getActivity().getLayoutInflater();

        final View myView = inflater.inflate(R.layout.parking_note, null);
        // Its text is read inside the save handler, after the user has typed, not when the dialog
        // is built.
        EditText noteBody = (EditText) myView.findViewById(R.id.note_body);

        // Set the dialog title
        builder.setTitle(R.string.rename_place)

                // Set the action buttons
                .setView(myView)
                .setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        InfoWindowRenderer renderPark = new InfoWindowRenderer(getActivity());
                        renderPark.setMarkerStyle(3);

                        renderPark.setRotation(90);
                        // The icon uses the trimmed text, while the stored name is not trimmed;
                        // for example, "  Home " is drawn as "Home" but saved with its spaces.
                        Bitmap place_bmp = renderPark.renderWithText(noteBody.getText().toString().trim());
                        if (marker != null)
                            marker.setIcon(BitmapDescriptorFactory.fromBitmap(place_bmp));

                        MarkerDao markerDao = new MarkerDao(getActivity());
                        markerDao.open();
                        markerDao.updateMarkerName(markerId, noteBody.getText().toString());
                        markerDao.close();
                        // Clearing the shared map removes every marker, so each row is redrawn
                        // with the same renderer and given its id tag, which MyPlacesFragment's
                        // click handler relies on.
                        if (MyPlacesFragment.googleMap != null) {
                            MyPlacesFragment.googleMap.clear();
                            // The DAO was closed after the update, so it is reopened here for the
                            // query.
                            markerDao.open();
                            Cursor cursor = markerDao.queryMarkers();
                            cursor.moveToFirst();
                            String name;
                            if (cursor.getCount() > 0)
                                for (int i = 0; i < cursor.getCount(); i++) {
                                    name = cursor.getString(cursor.getColumnIndexOrThrow("marker_name"));
                                    // A row with no stored name is drawn with the default place
                                    // label, as in MyPlacesFragment.
                                    if (name == null)
                                        name = getActivity().getResources().getString(R.string.name_place);
                                    place_bmp = renderPark.renderWithText(name);

                                    LatLng latLng = new LatLng(Double.parseDouble(cursor.getString(cursor.getColumnIndexOrThrow("lat"))),
                                            Double.parseDouble(cursor.getString(cursor.getColumnIndexOrThrow("lng"))));
                                    Marker marker = MyPlacesFragment.googleMap.addMarker(new MarkerOptions().position(latLng)
                                            .draggable(false).icon(BitmapDescriptorFactory.fromBitmap(place_bmp)));

                                    marker.setTag((long) cursor.getInt(cursor.getColumnIndexOrThrow("_id")));

                                    // Advances once per counted row, matching the loop bound.
                                    cursor.moveToNext();
                                }
                            cursor.close();
                            markerDao.close();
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
     * The id is kept in the arguments; the marker is a plain field, so a recreated dialog has it
     * null and only the redraw from the table shows the new name.
     */
    public static ParkingNoteDialogFragment newInstance(Marker markerArg, Long markerIdArg) {

        ParkingNoteDialogFragment pnde = new ParkingNoteDialogFragment();
        pnde.marker = markerArg;
        pnde.markerId = markerIdArg;
        Bundle args = new Bundle();
        args.putLong("markerId", markerIdArg);
        pnde.setArguments(args);
        return pnde;
    }
}
