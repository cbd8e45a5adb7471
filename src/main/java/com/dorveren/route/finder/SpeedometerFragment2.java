/*
 * Shows the current, average and maximum speed from fused location updates, with a start/stop
 * control that times a run and totals its distance. onResume wires the tap handler, builds the
 * location request, callback and settings request in that order, and starts updates after a
 * settings check; onPause removes them. Each location result drives the progress wheel and, while
 * tracking, adds the great-circle distance between consecutive fixes before calling the static
 * updateSpeedDisplay, which converts to the unit picked by unitMode. The speed values, text views
 * and format are static, so every instance shares them, and onCreate must set numberFormat before
 * any display update.
 */
package com.dorveren.route.finder;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.maps.android.SphericalUtil;

import java.text.NumberFormat;
import java.util.Locale;

import com.google.android.gms.location.FusedLocationProviderClient;

/**
 * this fragment contains the layout for the app speedometer activity. The code{} of the speedometer
 * activity is also here i.e the code for implementing the function
 */

public class SpeedometerFragment2 extends Fragment {
    /**
     * Set true by a stop tap and false by a start tap; while true, updateSpeedDisplay leaves the
     * maximum speed text unchanged.
     */
    static boolean isStopped;
    /**
     * Previous fix. It is null until the first result, so that fix adds zero distance.
     */
    LatLng lastLocation;
    LocationRequest locationRequest;
    LinearLayout startStopLayout;
    TextView playText;
    ProgressBar progressWheel;
    /**
     * Wall-clock milliseconds at the last start, used only for the average; the chronometer runs
     * on its own elapsedRealtime base.
     */
    long startTime;
    /**
     * Meters summed since the last start tap.
     */
    double distance;
    public SettingsClient settingsClient;
    static TextView speedText;
    static TextView avgSpeedText;
    static TextView maxSpeedText;
    Chronometer chronometer;
    private FusedLocationProviderClient fusedLocationClient;
    private Boolean locationEnabled;
    private LocationCallback locationCallback;
    androidx.appcompat.app.AppCompatActivity activity;
    /**
     * Highest speed seen, kept in three units that always change together and are reset to zero by
     * a stop tap.
     */
    static double maxSpeedMps;
    static double maxSpeedKmh;
    static double maxSpeedMph;
    /**
     * Average over the current run, recomputed only while tracking.
     */
    static double avgSpeedMps;
    static double avgSpeedKmh ;
    static double avgSpeedMph ;
    private LocationSettingsRequest settingsRequest;
    /**
     * Request code for the location settings resolution dialog, matched in onActivityResult; being
     * final, it can serve as a switch case label.
     */
    final int locationSettingsRequestCode = 5115;
    static boolean isTracking;
    private int permissionRequestCode = 5464;
    /**
     * 0 selects km/h, 1 mph and 2 m/s; any other value leaves all three texts untouched.
     */
    static int unitMode;
    static NumberFormat numberFormat;
    /**
     * Captures the current locationRequest, so it must run after createLocationRequest, as
     * onResume does.
     */
    private void buildSettingsRequest() {
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(locationRequest);
        settingsRequest = builder.build();
    }


    private boolean hasLocationPermission() {
        return ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.ACCESS_FINE_LOCATION) ==
                PackageManager.PERMISSION_GRANTED;
    }



     /**
      * Builds a new callback on each resume; stopLocationUpdates removes whichever callback the
      * field holds at that time.
      */
     private void createLocationCallback () {
        locationCallback = new LocationCallback() {
            @Override
        public void onLocationResult(LocationResult locationResult) {
        super.onLocationResult(locationResult);

        Location location = locationResult.getLastLocation();
        // Speed is in meters per second. The cast for the progress wheel truncates, so 4.9 m/s
        // shows as 4.
        float speed = location.getSpeed();
         LatLng curr_loc = new LatLng(
        location.getLatitude(),
        location.getLongitude());
        progressWheel.setProgress((int) speed);
        if(isTracking) {
            double d;
            // lastLocation keeps updating while not tracking, so the first fix after a start
            // measures from the last fix seen before it, not from zero.
            if (lastLocation != null) {
                d = SphericalUtil.computeDistanceBetween(curr_loc, lastLocation);
            } else {
                d = 0;
            }
        distance += d;
        }
    lastLocation = curr_loc;


    // Wall-clock time since the last start; a start resets both startTime and distance, so the
    // average covers that run only.
    long elapsedTime = System.currentTimeMillis() - startTime;

    if(isTracking)
        updateSpeedDisplay(speed,distance,elapsedTime);
        }
        };
        }

        /**
         * An interval of 2 ms and a fastest interval of 0 ask for fixes as often as the provider
         * can deliver them.
         */
        private void createLocationRequest() {
        locationRequest = LocationRequest.create();
        locationRequest.setInterval(2);
        locationRequest.setFastestInterval(0);
        // high accuracy priority
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        }

    /**
     * Permission is asked through LocationPermissions with this fragment's request code.
     */
    private void requestLocationPermission(){
        LocationPermissions.requestPermission(activity, permissionRequestCode, Manifest.permission.ACCESS_FINE_LOCATION, false);

    }

    /**
     * Method that update the UI of the current speed, average speed and maximum speed.
     * It also ensures the speed unit oof the reading show up accordingly
     * @param speed speed measured
     * @param distance distance travelled
     * @param timeDiff time taken to travel
     */
        public static void updateSpeedDisplay(float speed, double distance, double timeDiff){
        // 3.6 converts m/s to km/h and 2.236936292 converts m/s to mph; 10 m/s gives 36 km/h and
        // about 22.37 mph.
        double speedMps = speed;
        double speedKmh = speedMps*3.6;
        double speed_mph = speedMps*2.236936292;

        if(maxSpeedMps < speedMps){
            maxSpeedMps = speedMps;
            maxSpeedKmh = speedMps*3.6;
            maxSpeedMph = speedMps*2.236936292;
        }
        // Milliseconds become seconds, so 1500 m over 300000 ms gives 300 s, 5 m/s and 18 km/h.
        // With zero elapsed time and zero distance the average is NaN, and the comparison below
        // then fails, so the old text stays.
        timeDiff /= 1000;
        if(isTracking){
        avgSpeedMps = distance/timeDiff;
        avgSpeedKmh = avgSpeedMps*3.6;
        avgSpeedMph = avgSpeedMps* 2.236936292;
        }

        String maxSpeedString;
        String AvgSpeedString;
        if(unitMode == 0){
            String speedString = numberFormat.format(speedKmh);
            maxSpeedString = numberFormat.format(maxSpeedKmh);
            speedText.setText(speedString);
            if (!isStopped)
                maxSpeedText.setText(maxSpeedString);
            if(isTracking){
                AvgSpeedString = numberFormat.format(avgSpeedKmh);
                // The average text is only replaced while it is below the maximum; otherwise the
                // previous value stays on screen.
                if(avgSpeedKmh < maxSpeedKmh)
                    avgSpeedText.setText(AvgSpeedString);
            }

        }
        else if(unitMode == 1){
            String speedString = numberFormat.format(speed_mph);
            maxSpeedString = numberFormat.format(maxSpeedMph);
            speedText.setText(speedString);
            if (!isStopped)
                maxSpeedText.setText(maxSpeedString);
            if(isTracking){
                AvgSpeedString = numberFormat.format(avgSpeedMph);
                if(avgSpeedMph < maxSpeedMph)
                    avgSpeedText.setText(AvgSpeedString);
            }
        }
        else if (unitMode == 2){
            String speedString = numberFormat.format(speedMps);
            maxSpeedString = numberFormat.format(maxSpeedMps);
            speedText.setText(speedString);
            if (!isStopped)
                maxSpeedText.setText(maxSpeedString);
            if(isTracking){
                AvgSpeedString = numberFormat.format(avgSpeedMps);
                if(avgSpeedMps < maxSpeedMps)
                    avgSpeedText.setText(AvgSpeedString);
            }
        }
        }




    @Override
    public void onPause() {
        // Updates stop whenever this fragment pauses and restart in onResume, so no callbacks touch the
        // views while it is off screen.
        super.onPause();
        stopLocationUpdates();
        // Shared flag on MainActivity, set true while this screen is paused and false again in
        // onResume.
        MainActivity.menuOpened = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        MainActivity.menuOpened = false;
        // A tap toggles tracking only when fine location is granted; otherwise it asks for
        // permission. Stopping resets the maximum; starting resets the distance and the chronometer.
        startStopLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks fine location on each tap, because permission can change while the screen
                // is open.
                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) ==
                        PackageManager.PERMISSION_GRANTED) {
                    locationEnabled = true;
                    if (isTracking) {
                        isTracking = false;
                        playText.setText(R.string.play);
                        chronometer.stop();
                        isStopped = true;
                        startStopLayout.setBackgroundColor(getActivity().getResources().getColor(R.color.material_blue_gray6));
                        // Zeroing the maxima lets the next run record its own maximum.
                        maxSpeedMps = 0;
                        maxSpeedKmh = 0;
                        maxSpeedMph = 0;
                    } else {
                        isStopped = false;
                        isTracking = true;
                        locationEnabled = true;
                        // Resetting startTime and distance together keeps the average limited to
                        // the new run.
                        startTime = System.currentTimeMillis();
                        distance = 0;
                        playText.setText(R.string.pause);
                        // Restarting from the current elapsedRealtime makes the chronometer show
                        // zero at each start.
                        chronometer.setBase(SystemClock.elapsedRealtime());
                        chronometer.start();
                        startStopLayout.setBackgroundColor(getActivity().getResources().getColor(R.color.material_blue_gray8));
                    }
                } else {
                    requestLocationPermission();
                }

            }
        });

        // Clients, request, callback and settings request are rebuilt on every resume before
        // startLocationUpdates uses them.
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(getActivity());
        settingsClient = LocationServices.getSettingsClient(getActivity());
        createLocationRequest();
        createLocationCallback();
        buildSettingsRequest();

        if(MainActivity.permissionGranted){
            locationEnabled = true;
        }
        // locationEnabled is set true in onCreate, so updates start on resume whenever permission is
        // held.
        if(locationEnabled && hasLocationPermission()){
            startLocationUpdates();
        }else if(!hasLocationPermission()){

        }

        // When MainActivity records a denial, LocationPermissions is asked to check permission
        // again.
        if(MainActivity.permissionDenied){
           LocationPermissions locationPermissions = new LocationPermissions();
           locationPermissions.checkLocationPermission(getActivity());
        }

    }

    /**
     * Method that triggers the beginning of location update and track
     */

    public void startLocationUpdates() {
        // The settings check is asynchronous. Listeners tied to the activity run on the main
        // thread, so Looper.myLooper() there is the main looper that receives the callbacks.
        settingsClient.checkLocationSettings(settingsRequest)
                .addOnSuccessListener(getActivity(),new OnSuccessListener<LocationSettingsResponse>() {
                    @Override
                    public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                        // Either fine or coarse permission is enough to request updates here,
                        // although the tap handler requires fine.
                        if(ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                                ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED ) {
                            fusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.myLooper());
                        }
                    }
                })
                .addOnFailureListener(getActivity(), new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        // The failure is assumed to be an ApiException so that its status code can
                        // choose the branch.
                        int statusCode = ((ApiException) e).getStatusCode();
                        switch (statusCode) {
                            // resolution required
                            case CommonStatusCodes.RESOLUTION_REQUIRED:
                                try {
                                    ResolvableApiException rae = (ResolvableApiException) e;
                                    rae.startResolutionForResult(getActivity(), locationSettingsRequestCode);
                                } catch (IntentSender.SendIntentException sie) {

                                }
                                break;
                            // settings change unavailable
                            case 8502:
                                Toast.makeText(getActivity(), getResources().getString(R.string.location_settings_inadequate), Toast.LENGTH_LONG).show();
                                locationEnabled = false;
                               break;

                        }
                    }
                });
    }

    /**
     * Method that stops the location update and track
     */
    public void stopLocationUpdates() {
        // Skips removal when updates were never marked enabled.
        if (!locationEnabled){
            return;
        }
        fusedLocationClient.removeLocationUpdates(locationCallback).addOnCompleteListener(getActivity(), new OnCompleteListener() {
            @Override
            public void onComplete(Task task) {
                // The flag is cleared only once removal has completed, not when the call is made.
                locationEnabled = false;
            }
        });


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the settings resolution code is handled. OK or cancel just sets locationEnabled,
        // and updates are not requested here.
        switch (requestCode) {
            case locationSettingsRequestCode:
                switch (resultCode) {

                    case Activity.RESULT_OK:
                        locationEnabled = true;
                        break;
                    case Activity.RESULT_CANCELED:
                        locationEnabled = false;
                        break;
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (androidx.appcompat.app.AppCompatActivity) getActivity();
        // Default locale with no fraction digits, so 12.6 km/h shows as 13.
        numberFormat = NumberFormat.getInstance(Locale.getDefault());
        numberFormat.setMaximumFractionDigits(0);
        numberFormat.setMinimumFractionDigits(0);
        // locationEnabled is a Boolean, and it is set here so the unboxing in onResume and
        // stopLocationUpdates gets a value.
        locationEnabled = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Each inflation points the static text views at this newest layout.
        View view = inflater.inflate(R.layout.speedometer_fragment, container, false);
        startStopLayout = view.findViewById(R.id.lin_start_stop);
        speedText = view.findViewById(R.id.t_speed);
        avgSpeedText = view.findViewById(R.id.t_av_speed1);
        playText = view.findViewById(R.id.t_play);
        maxSpeedText = view.findViewById(R.id.t_max_speed);
        progressWheel = view.findViewById(R.id.progressWheel);
        chronometer = view.findViewById(R.id.chronometer);
        chronometer.setText("20:18");
        RelativeLayout backButton = view.findViewById(R.id.rel_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back pops the fragment back stack instead of finishing the activity.
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });
        RelativeLayout settings = view.findViewById(R.id.rel_settings);
        settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the unit dialog under the tag "kj".
                SpeedUnitDialog speedUnitDialog = new SpeedUnitDialog();
                speedUnitDialog.show(getActivity().getSupportFragmentManager(), "kj");
            }
        });

        return view;
    }

}
