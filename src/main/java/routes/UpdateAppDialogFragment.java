package routes;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.DialogFragment;

import com.dorveren.route.finder.R;

/**
 * Dialog to show and notify user of newer versions of app
 */
public class UpdateAppDialogFragment extends DialogFragment {

    final String appPackageName = "com.example.android.maps.route.distance.calculator";
    String targetPackage = "";
    String latestVersion;
    int installedVersion;

    /**
     * Static method to return this fragment
     */
    public static UpdateAppDialogFragment newInstance(String targetPackage, int installedVersion, String latestVersion) {
        UpdateAppDialogFragment frag = new UpdateAppDialogFragment();
        frag.targetPackage = targetPackage;
        frag.installedVersion = installedVersion;
        frag.latestVersion = latestVersion;
        Bundle args = new Bundle();
        args.putString("targetPackage", targetPackage);
        args.putInt("installedVersion", installedVersion);
        args.putString("latestVersion", latestVersion);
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
        targetPackage = getArguments().getString("targetPackage");
        installedVersion = getArguments().getInt("installedVersion");
        latestVersion = getArguments().getString("latestVersion");
        LayoutInflater inflater = getActivity().getLayoutInflater();
        builder.setIcon(R.drawable.ic_d_info);
        builder.setTitle(R.string.update_app);
        builder.setMessage(R.string.update_app_latest_version);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                try {
                    // If no activity can open the store page, the click does nothing.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + targetPackage)));
                } catch (ActivityNotFoundException anfe) {
                }
            }
        });
        return builder.create();
    }

    /**
     * Shows the dialog again while the installed version is still older
     */
    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
        // Shows the dialog again after every dismiss while the installed version is older, so it
        // keeps reappearing until the app is updated; a rotation's dismiss leaves that to the
        // restored dialog.
        if(!getActivity().isChangingConfigurations() && installedVersion < Integer.valueOf(latestVersion)) {
            newInstance(targetPackage, installedVersion, latestVersion).show(getActivity().getSupportFragmentManager(), "calceloldparking");
        }
    }
}
