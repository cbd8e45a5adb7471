/*
 * Dialog shown after location permission is refused: OK opens this app's system settings page, and
 * cancel just dismisses. newInstance stores the finish flag in the arguments so it survives
 * recreation. onCreateDialog copies the flag into the field that onDismiss reads. When the flag is
 * set and no configuration change is under way, onDismiss shows a toast and finishes the hosting
 * activity.
 */
package routes;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dorveren.route.finder.R;

/**
 * Fragment to show when user has denied location permission
 */
public class LocationPermissionDialogFragment extends DialogFragment {
    /**
     * Stays false until onCreateDialog reads the real value from the arguments.
     */
    private boolean finishAfterDismiss = false;

    /**
     * Static method to return this fragment
     */
    public static LocationPermissionDialogFragment newInstance(boolean finishAfterDismiss) {
        Bundle args = new Bundle();
        args.putBoolean("finish", finishAfterDismiss);
        LocationPermissionDialogFragment fragment = new LocationPermissionDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Main portion of fragment
     * @return Dialog view
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        finishAfterDismiss = getArguments().getBoolean("finish");

        return new AlertDialog.Builder(getActivity())
                .setMessage(R.string.location_permission_denied)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

                    /**
                     * Open the app's settings page
                     */
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        // A package URI naming this app opens its own details page in the system
                        // settings.
                        Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
                        intent.setData(uri);
                        startActivity(intent);
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .create();
    }

    /**
     * Display fragment
     */
    @Override
    public void show(FragmentManager fragmentManager, String str) {
        // Committing with state loss lets the dialog be shown even after the activity has saved
        // its state. The cost is that the addition is not kept if that state is later restored.
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(this, str);
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Called when the dialog is dismissed
     */
    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
        // A rotation's dismiss is not the user's: the restored dialog stays.
        if (finishAfterDismiss && !getActivity().isChangingConfigurations()) {
            // Tell user that can't work without location permission
            Toast.makeText(getActivity(), R.string.permission_required_toast, Toast.LENGTH_SHORT)
                    .show();
            // Closes the host activity once the toast is queued.
            getActivity().finish();
        }
    }
}
