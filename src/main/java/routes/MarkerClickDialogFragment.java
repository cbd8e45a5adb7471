package routes;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.dorveren.route.finder.ParkingNoteDialogFragment;
import com.dorveren.route.finder.R;

import com.google.android.gms.maps.model.Marker;

/**
 * Fragment to show when user clicks on a marker
 */
public class MarkerClickDialogFragment extends DialogFragment {
    String title;
    Marker marker;
    Long markerId;

    /**
     * Static method to return this fragment
     */
    public static MarkerClickDialogFragment newInstance(String title, Marker marker, Long markerId) {
        // The id and position are kept in the arguments; the marker itself is only in memory, so
        // after the fragment is recreated it is null.
        MarkerClickDialogFragment frag = new MarkerClickDialogFragment();
        frag.title = title;
        frag.marker = marker;
        frag.markerId = markerId;
        Bundle args = new Bundle();
        args.putLong("markerId", markerId);
        args.putDouble("lat", marker.getPosition().latitude);
        args.putDouble("lng", marker.getPosition().longitude);
        frag.setArguments(args);
        return frag;
    }

    /**
     * Main portion of fragment
     * @return Dialog view
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        markerId = getArguments().getLong("markerId");
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.markerclickdialog_fragment, null);
        builder.setView(view);
        LinearLayout nav = (LinearLayout) view.findViewById(R.id.lin_nav);
        LinearLayout rename = (LinearLayout) view.findViewById(R.id.lin_rename);
        LinearLayout del = (LinearLayout) view.findViewById(R.id.lin_del);

        /**
         * Open Click Action to Navigate to Location
         */
        nav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Open Google Navigation to waypoint
                Uri gmmIntentUri = Uri.parse("google.navigation:q="+getArguments().getDouble("lat")+","+getArguments().getDouble("lng"));
                Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                mapIntent.setPackage("com.google.android.apps.maps");

                // Starts navigation only if the Maps app can handle the intent; otherwise a toast
                // is shown. The dialog is dismissed either way.
                if (mapIntent.resolveActivity(getActivity().getPackageManager()) != null) {
                    startActivity(mapIntent);
                } else {
                    Toast.makeText(getActivity(), R.string.no_nav, Toast.LENGTH_LONG).show();
                }
                dismiss();
            }

        });

        /**
         * Open Click Action to Rename Marker
         */
        rename.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the rename dialog before dismissing this one, since the new dialog is
                // shown through the activity's fragment manager.
                ParkingNoteDialogFragment dialog = ParkingNoteDialogFragment.newInstance(marker, markerId);
                dialog.show(getActivity().getSupportFragmentManager(), "jkjk");
                dismiss();
            }
        });

        /**
         * Open Click Action to Delete Marker
         */
        del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // delete marker
                MarkerDao dao = new MarkerDao(getActivity());
                dao.open();
                dao.deleteMarker(markerId);
                dao.close();
                // remove the marker from map; a recreated dialog has none, and the map is redrawn
                // from the table when it is next made
                if (marker != null)
                    marker.remove();
                dismiss();
            }
        });

        // Create dialog
        return builder.create();
    }
}
