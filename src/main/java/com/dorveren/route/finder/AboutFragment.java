/*
 * Builds an about screen from a layout and ties each row to one action: popping the back stack,
 * opening store web pages through ACTION_VIEW intents, composing an email through sendEmail,
 * stacking the terms or privacy fragment over global_container, or showing the User Messaging
 * Platform privacy options form. The installed version code is read from PackageManager when the
 * view is built, for the version label, and again on each contact click, for the email subject.
 * The privacy options row is shown only when MainActivity.consentRequired is set.
 */
package com.dorveren.route.finder;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

import routes.PrivacyPolicyFragment;
import routes.TosFragment;

public class AboutFragment extends Fragment {
    final String appPackage = "com.dorveren.route.finder";

    @Override
    public void onPause() {
        super.onPause();
        // Sets the shared MainActivity.menuOpened flag; MyPlacesFragment clears it again in onResume, so
        // the two must stay paired.
        MainActivity.menuOpened = true;
    }

    /**
     * ACTION_SENDTO with a bare mailto: URI limits the handlers to email apps, while the
     * recipients and subject travel as extras; any failure to start an activity is caught, so the
     * click then has no effect.
     */
    public void sendEmail(String[] recipients, String subject) {
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        emailIntent.setData(Uri.parse("mailto:"));
        emailIntent.putExtra(Intent.EXTRA_EMAIL, recipients);
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        try {
            startActivity(emailIntent);
        } catch (Exception ex) {

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout lin;
        View v = inflater.inflate(R.layout.about_fragment, container, false);
        View bar_shadow = v.findViewById(R.id.bar_shadow);
        lin = v.findViewById(R.id.lin_back);
        // Ripple drawables need API 21; older devices get a plain button drawable and also have
        // bar_shadow made visible.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            lin.setBackgroundResource(R.drawable.ripple_drawable);
        } else {
            lin.setBackgroundResource(R.drawable.button_custom);
            bar_shadow.setVisibility(View.VISIBLE);
        }
        lin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pops the top entry of the activity's back stack rather than finishing the
                // activity.
                getActivity().getSupportFragmentManager().popBackStack();

            }
        });
        TextView versionTextView = v.findViewById(R.id.version);
        // Stays 0 if the package lookup fails, so the label then reads "<app name> v0".
        int appVersionCode = 0;
        try {
            // Flag 0 asks for no extra package details; only versionCode is read from the result.
            PackageInfo packageInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
            appVersionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException ex) {
            ex.printStackTrace();
        }
        versionTextView.setText(getActivity().getString(R.string.app_name) + " v" + appVersionCode);
        LinearLayout linRateApp = v.findViewById(R.id.lin_rate_app);
        linRateApp.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    // Opens the store listing for appPackage through a web URL; if no app handles
                    // ACTION_VIEW, the ActivityNotFoundException is swallowed and nothing happens.
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" + appPackage)));
                } catch (ActivityNotFoundException e) {
                }
            }
        });

        LinearLayout linMoreApps = v.findViewById(R.id.lin_more_apps);
        linMoreApps.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/developer?id=Sample+Studio")));
                } catch (ActivityNotFoundException e) {
                }
            }
        });

        LinearLayout linContact = v.findViewById(R.id.lin_contact);
        linContact.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The version is looked up again on each click instead of reusing the label's
                // value; for example, version code 12 gives a subject that begins "<app name> v12"
                // with the suffix appended directly after it.
                int appVersionCode = 0;
                try {
                    PackageInfo packageInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
                    appVersionCode = packageInfo.versionCode;
                } catch (PackageManager.NameNotFoundException ex) {
                    ex.printStackTrace();
                }
                String subject = getString(R.string.app_name) + " v" + appVersionCode;
                sendEmail(new String[]{"contact@apps.example"}, subject + "route finder");
            }
        });

        LinearLayout terms = v.findViewById(R.id.lin_terms);
        terms.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Using add instead of replace keeps this fragment beneath the terms page, and
                // addToBackStack lets a back press or popBackStack remove the page again.
                FragmentTransaction trans = getActivity().getSupportFragmentManager().beginTransaction();
                trans.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                trans.add(R.id.global_container, new TosFragment()).addToBackStack(null).commit();
            }
        });
        LinearLayout privacy = v.findViewById(R.id.lin_privacy);
        privacy.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Follows the same pattern as the terms row: the privacy page is added on top and
                // the transaction is recorded on the back stack.
                FragmentTransaction trans = getActivity().getSupportFragmentManager().beginTransaction();
                trans.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                trans.add(R.id.global_container, new PrivacyPolicyFragment()).addToBackStack(null)
                        .commit();
            }
        });

        LinearLayout privacyOptions = v.findViewById(R.id.lin_privacy_options);
        // The row is GONE unless consent is required; the listener below is still attached but
        // cannot be reached while the row is hidden.
        if (!(MainActivity.consentRequired)) {
            privacyOptions.setVisibility(View.GONE);
        }
        privacyOptions.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The form is shown over the host activity, and its completion callback passes the
                // FormError it receives to handleConsent.
                UserMessagingPlatform.showPrivacyOptionsForm(getActivity(), info -> {
                    handleConsent(info);
                });
            }

            private void handleConsent(FormError info) {
            }
        });


        return v;
    }
}
