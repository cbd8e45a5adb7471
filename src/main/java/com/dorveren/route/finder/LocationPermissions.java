package com.dorveren.route.finder;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import routes.LocationPermissionDialogFragment;

/**
 * Static helpers and dialogs for the location permission flow; the static fields are shared by
 * every caller in the process.
 */
public class LocationPermissions {

    /**
     * Incremented each time the permission is requested directly without a rationale.
     */
    static int permissionRequestCount;
    /**
     * Set to true once the rationale dialog has been shown; nothing here resets it.
     */
    static boolean rationaleShown;

    public static void requestPermission(FragmentActivity activity, int requestCode, String permission,
                                         boolean finishActivity) {
        // True only after an earlier denial without "don't ask again", so the dialog path runs on
        // repeat requests, not the first one.
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
            // Provide an additional rationale to the user if the permission was not granted
            // and the user would benefit from additional context for the use of the permission.
            // For example, if the request has been denied previously.
            LocationRationaleDialog.newInstance(requestCode, finishActivity)
                    .show(activity.getSupportFragmentManager(), "dialog");
            rationaleShown=true;
        }  else {

            // Permission has not been granted yet. Request it directly.
            ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
            // Counts direct requests, not rationale displays.
            permissionRequestCount++;
        }
    }


    /**
     * requestCode and finishActivity do not affect the result; only the permission string is
     * checked.
     */
    public static boolean shouldShowRationale(FragmentActivity activity, int requestCode, String permission,
                                              boolean finishActivity) {
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
            // Provide an additional rationale to the user if the permission was not granted
            // and the user would benefit from additional context for the use of the permission.
            // For example, if the request has been denied previously.
            return true;

        } else {

            return false;
        }
    }



    /**
     * Dialog with info about the location permission requirments.
     */
    public static class LocationRationaleDialog extends DialogFragment {
        /**
         * Set from the arguments when the dialog is built and cleared by the OK button, so
         * dismissing via Cancel or back finishes the activity only when "finish" was true.
         */
        private boolean finishOnDismiss = false;

        public static LocationRationaleDialog newInstance(int requestCode, boolean finishActivity) {
            Bundle b = new Bundle();
            b.putInt("requestCode", requestCode);
            b.putBoolean("finish", finishActivity);

            LocationRationaleDialog frag = new LocationRationaleDialog();
            frag.setArguments(b);
            return frag;
        }


        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Bundle args = getArguments();
            // Missing arguments make args null here, so always create the dialog through
            // newInstance.
            final int requestCode = args.getInt("requestCode");
            finishOnDismiss = args.getBoolean("finish");
            return new AlertDialog.Builder(getActivity())
                    .setMessage(R.string.permission_rationale_location)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        // Clearing the flag before dismissal matters because onDismiss runs after
                        // this click and would otherwise finish the activity while the system
                        // prompt is pending.
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // After click on Ok button, location permission is requested.
                            ActivityCompat.requestPermissions(getActivity(),
                                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                    requestCode);
                            // Do not finish the Activity while requesting permissions.
                            finishOnDismiss = false;
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) { }
                    })
                    .create();
        }
        @Override
        public void show(FragmentManager manager, String tag) {
            // Committed without the state-loss variant, so showing after the activity has saved
            // its state throws.
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag);
            ft.commit();
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            super.onDismiss(dialog);
            // getActivity() can be null if the fragment is already detached, which would throw
            // here. A rotation's dismiss is not the user's: the restored dialog stays.
            if (finishOnDismiss && !getActivity().isChangingConfigurations()) {
                Toast.makeText(getActivity(), R.string.permission_required_toast, Toast.LENGTH_SHORT)
                        .show();
                getActivity().finish();
            }
        }
    }
    /**
     * Asks for fine location when only approximate location is granted; same dismissal rules as
     * the rationale dialog.
     */
    public static class PreciseLocationDialog extends DialogFragment {
        private boolean finishOnDismiss = false;

        public static PreciseLocationDialog newInstance(boolean finishActivity) {
            Bundle b = new Bundle();
            b.putInt("requestCode", 5464);
            b.putBoolean("finish", finishActivity);

            PreciseLocationDialog frag = new PreciseLocationDialog();
            frag.setArguments(b);
            return frag;
        }


        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Bundle args = getArguments();
            final int requestCode = args.getInt("requestCode");
            finishOnDismiss = args.getBoolean("finish");
            return new AlertDialog.Builder(getActivity())
                    .setMessage(R.string.permission_precise)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {

                            // After click on Ok button, location permission is requested.
                            ActivityCompat.requestPermissions(getActivity(),
                                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                    requestCode);
                            // Do not finish the Activity while requesting permissions.
                            finishOnDismiss = false;
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) { }
                    })
                    .create();
        }
        @Override
        public void show(FragmentManager manager, String tag) {
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag);
            ft.commit();
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            super.onDismiss(dialog);
            if (finishOnDismiss && !getActivity().isChangingConfigurations()) {
                Toast.makeText(getActivity(), R.string.permission_required_toast, Toast.LENGTH_SHORT)
                        .show();
                getActivity().finish();
            }
        }
    }

    /**
     * Decides which dialog to show from the current fine and coarse grants; nothing is shown when
     * fine location is already granted.
     */
    public  void checkLocationPermission(FragmentActivity activity) {

        boolean showrationaleFine=false;

        boolean fineLocPermNotGranted = ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED;
        boolean coarseLocPermNotGranted = ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED;


        // The rationale check only reads state here; nothing is requested and 5464 is unused by
        // it.
        if (shouldShowRationale(activity, 5464, Manifest.permission.ACCESS_FINE_LOCATION,
                false)) {
            showrationaleFine=true;

        }

        // The result is discarded, so the coarse rationale state has no effect on which dialog
        // appears.
        shouldShowRationale(activity, 5464, Manifest.permission.ACCESS_COARSE_LOCATION,
                false);

        if (fineLocPermNotGranted) {
            // Only approximate location granted
            if (fineLocPermNotGranted & !coarseLocPermNotGranted) {
                // MainActivity.approximateOnlyChecks: 0 shows the precise-location dialog,
                // 1 shows nothing, 2 and above show the settings dialog. It is incremented on
                // every call in this branch.
                if (MainActivity.approximateOnlyChecks==0 ) {
                    PreciseLocationDialog.newInstance(
                            false).show(activity.getSupportFragmentManager(),
                            "dialog");
                } else if (MainActivity.approximateOnlyChecks>1 ) {
                    LocationPermissionDialogFragment.newInstance(
                            false).show(activity.getSupportFragmentManager(),
                            "dialog");
                }

                MainActivity.approximateOnlyChecks++;

            }
            else if (!showrationaleFine){
                LocationPermissionDialogFragment.newInstance(
                        false).show(activity.getSupportFragmentManager(),
                        "dialog");
            }

        }
    }

}
