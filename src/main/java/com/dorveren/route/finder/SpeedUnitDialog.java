/*
 * Shows a single-choice picker for the speed unit and writes the choice straight into the static
 * unit fields that the speedometer fragments read. There is no confirm button, and the new unit
 * shows up on the next location update.
 */
package com.dorveren.route.finder;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.DialogFragment;

public class SpeedUnitDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();

        builder.setIcon(R.drawable.ic_d_info);
        builder.setTitle(R.string.speed_unit);
        // Item positions map to unit codes: position 0 is km/h and position 1 is mph. Code 2 (m/s)
        // is never chosen here.
        final CharSequence[] items = {requireContext().getString(R.string.km_h), requireContext().getString(R.string.mil_h)};
        // The checked item always starts at 0, whatever unit is currently active. A tap writes the
        // unit at once but does not dismiss the dialog.
        builder.setSingleChoiceItems(items, 0, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            // Sets the unit that both speedometers show.
                            SpeedometerFragment.selectedSpeedUnit = SpeedometerFragment.speedUnit = SpeedometerFragment2.unitMode = 0;

                        } else {
                            SpeedometerFragment.selectedSpeedUnit = SpeedometerFragment.speedUnit = SpeedometerFragment2.unitMode = 1;
                        }

                    }
                });

        // Create the AlertDialog
        return builder.create();

    }


}
