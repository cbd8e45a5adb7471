/*
 * Builds a three-button feedback dialog that, as soon as it is created, records in MainActivity's
 * shared preferences and static flag that the rating prompt has been handled. The positive button
 * opens the store listing for appPackage, the negative button sends a mail whose subject carries
 * the app name and installed versionCode through sendFeedbackEmail, and the neutral button only
 * closes. However the dialog goes away, onDismiss finishes the host activity. MainActivity.prefs
 * must be set before the dialog is created.
 */
package com.dorveren.route.finder;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.DialogFragment;

public class FeedbackDialog extends DialogFragment {

    final String appPackage = "com.dorveren.route.finder"; 
    String subject = "";

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater =getActivity().getLayoutInflater();

        // These steps run before any button is chosen, so cancelling the dialog still counts as
        // handled; commit() writes the flag synchronously.
        MainActivity.oldParkingDismissed = true;
        SharedPreferences.Editor edit = MainActivity.prefs.edit();
        edit.putBoolean(MainActivity.rateKey, true);
        edit.commit();

        builder.setIcon(R.drawable.ic_d_info);
        builder.setTitle(R.string.feedback);

        // The message line appears only when MainActivity.pendingUrl is non-null.
        if (MainActivity.pendingUrl != null) builder.setMessage(MainActivity.pendingUrl);
        // Add action buttons
        builder.setPositiveButton(R.string.rate, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                Intent play = null;
                try {
                    String link = "http://play.google.com/store/apps/details?id=" + appPackage;
                    play = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(link));
                    // If no app can view the link, the ActivityNotFoundException is swallowed and
                    // the dialog simply closes.
                    startActivity(play);
                } catch (ActivityNotFoundException ignored) {
                }

            }
        });
        builder.setNegativeButton(R.string.contact_only, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // If the package lookup fails, code stays 0. With app_name "Router" and
                // versionCode 12, the subject becomes "Router v12route finder".
                int code = 0;
                try {
                    code = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionCode;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                String prefix = getString(R.string.app_name) + " v" + code;
                sendFeedbackEmail(new String[]{"feedback@mail.example"}, prefix + "route finder");

            }
        });
        builder.setNeutralButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Cancel action

            }
        });

        // Create the AlertDialog
        return builder.create();
    }

    public void sendFeedbackEmail(String[] emailAddresses, String subject) {


        // ACTION_SENDTO with a bare mailto: URI limits the choice to mail apps. When none
        // resolves, nothing is started and the call returns silently.
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_EMAIL, emailAddresses);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
            startActivity(intent);

        }

    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        // The fragment may already be detached at dismissal, so the activity is finished only when
        // it is still attached.
        if (getActivity() != null) {
            getActivity().finish();

        }
    }
}
