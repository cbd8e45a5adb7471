/*
 * Builds an exit confirmation dialog from a layout, moves the shared MainActivity.rectangleAdView
 * into the dialog's ad container, and wires "yes" to finish MainActivity.currentActivity and "no"
 * to dismiss the dialog. The window background is set to transparent, so only the inflated
 * layout's own background shows.
 */
package com.dorveren.route.finder;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

public class ExitDialogFragment extends DialogFragment {

    LinearLayout adContainer;


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // Inflated with a null parent because AlertDialog.Builder supplies the container through
        // setView.
        View v = inflater.inflate(R.layout.exit_app_dialog_fragment, null);

        adContainer = v.findViewById(R.id.lin_ad_cont_dialog);
        // Must come after adContainer is assigned; attachAdView does nothing while the container
        // is null.
        attachAdView();
        TextView yes = v.findViewById(R.id.yes);
        TextView no = v.findViewById(R.id.no);

        yes.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MainActivity.currentActivity.finish();
            }
        });
        no.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ExitDialogFragment.this.dismiss();
            }
        });


        builder.setView(v);
        Dialog dialog = builder.create();
        //Set transparent background in the dialog
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return dialog;

    }

    private void attachAdView() {
        if (adContainer != null) {
            adContainer.removeAllViews();
            // A view can have only one parent, so the shared ad view is detached from its previous
            // container before addView, which would otherwise throw IllegalStateException;
            // removeAllViews clears every child of that old parent, not only the ad.
            if (MainActivity.rectangleAdView.getParent() != null) {
                ViewParent viewParent = MainActivity.rectangleAdView.getParent();
                if (((ViewGroup) viewParent).getChildCount() >= 0)
                    ((ViewGroup) viewParent).removeAllViews();
            }
            adContainer.addView(MainActivity.rectangleAdView);
        }

    }


}
