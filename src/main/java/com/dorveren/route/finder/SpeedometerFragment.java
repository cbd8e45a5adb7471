/*
 * Shows live, maximum and average speed from fused location updates delivered through
 * GoogleApiClient. onCreate builds the request and the client, onStart and onResume connect, and
 * onConnected seeds the last position and starts updates. Each fix in onLocationChanged adds to
 * the distance while a run is active, then calls the static updateSpeedDisplay. onPause and onStop
 * remove updates and disconnect. The start/stop button sets isRunning and isPaused and resets the
 * statistics. The text views and statistics are static, so they are shared with other classes and
 * point at whichever view was inflated last.
 */
package com.dorveren.route.finder;

import android.location.Location;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.SphericalUtil;

import java.text.NumberFormat;
import java.util.Locale;

public class SpeedometerFragment extends Fragment implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {
    GoogleApiClient apiClient;
    LocationRequest locationRequest;
    Location lastLocation;
    TextView playText;
    /**
     * Assigned in onCreateView, so updateSpeedDisplay needs a view to exist before the first fix
     * arrives.
     */
    static TextView speedText;
    static TextView avgSpeedText;
    static TextView maxSpeedText;
    static TextView distanceText;
    ProgressBar progressWheel;
    static NumberFormat numberFormat;
    /**
     * Both flags start false. Before the first start the maximum updates but the average does not.
     * After a stop, isPaused stays true until the next start.
     */
    static boolean isPaused;
    static boolean isRunning;
    static double avgSpeedMs;
    static double avgSpeedKmh;
    static double avgSpeedMph;
    static int selectedSpeedUnit;   // 0=km/h, 1=mph
    static int speedUnit;           // 0=km/h, 1=mph, 2=m/s
    static double maxSpeedMph;
    static double maxSpeedKmh;
    static double maxSpeedMs;
    /**
     * Grows only while running and is reset to 0 on each start.
     */
    double distanceMeters;
    LinearLayout startStopLayout;
    long startTimeMillis;
    LatLng lastLatLng;

    public SpeedometerFragment() {

    }

    /**
     * Takes speed in m/s, distance in metres and time in milliseconds. For example, 10 m/s gives
     * 36 km/h and about 22.37 mph, shown as "22". An average of 500 m over 60000 ms is 60 s, which
     * gives 8.33 m/s, or 30 km/h.
     */
    public static void updateSpeedDisplay(float speed, double distance, double time) {
        double speedKmh = speed * 3.6;
        double speedMph = speed * 2.236936292;   // m/s to mph
        double timeSec = time / 1000.0;

        // The maximum is kept in all three units at once, so switching units needs no
        // recomputation. This check is not gated on isRunning, so it keeps rising after a stop.
        if (maxSpeedMs < speed) {
            maxSpeedMs = speed;

            maxSpeedKmh = speed * 3.6;
            maxSpeedMph = speed * 2.236936292;

        }


        if (isRunning) {
            avgSpeedMs = distance / timeSec;
            avgSpeedKmh = avgSpeedMs * 3.6;
            avgSpeedMph = avgSpeedMs * 2.236936292;
        }


        if (speedUnit == 0) {
            String speedSt = numberFormat.format(speedKmh);
            String maxSpeedKmhSt = numberFormat.format(maxSpeedKmh);
            speedText.setText(speedSt);
            // While paused the maximum text is left alone, so it keeps showing the value it had
            // before the stop reset the fields to 0.
            if (!isPaused) {
                maxSpeedText.setText(maxSpeedKmhSt);
            }

            if (isRunning) {
                String avgSpeedtSt = numberFormat.format(avgSpeedKmh);
                // The average text is written only when the average is strictly below the maximum;
                // otherwise the previous text stays. When both are 0, nothing is written.
                if (avgSpeedKmh < maxSpeedKmh) {
                    avgSpeedText.setText(avgSpeedtSt);
                }
            }
        } else if (speedUnit == 1) {
            String speedSt = numberFormat.format(speedMph);
            String maxSpeedMphSt = numberFormat.format(maxSpeedMph);
            speedText.setText(speedSt);
            if (!isPaused) {
                maxSpeedText.setText(maxSpeedMphSt);
            }
            if (isRunning) {
                String avgSpeedtSt = numberFormat.format(avgSpeedMph);
                if (avgSpeedMph < maxSpeedMph) {
                    avgSpeedText.setText(avgSpeedtSt);
                }
            }
        } else if (speedUnit == 2) {
            String speedSt = numberFormat.format(speed);
            String maxSpeedMpsSt = numberFormat.format(maxSpeedMs);
            speedText.setText(speedSt);
            if (!isPaused) {
                maxSpeedText.setText(maxSpeedMpsSt);
            }
            if (isRunning) {
                String avgSpeedtSt = numberFormat.format(avgSpeedMs);
                if (avgSpeedMs < maxSpeedMs) {
                    avgSpeedText.setText(avgSpeedtSt);
                }
            }
        }

    }

    @Override
    public void onPause() {
        super.onPause();

        // Updates are removed only if the client is connected. MainActivity.menuOpened is set on
        // every pause.
        if (apiClient != null && apiClient.isConnected()) {
            stopLocationUpdates();
            apiClient.disconnect();
        }

        MainActivity.menuOpened = true;
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    @Override
    public void onConnected(Bundle bundle) {
        // getLastLocation can return null. When it does not, that position becomes the first
        // endpoint for distance.
        lastLocation = LocationServices.FusedLocationApi.getLastLocation(apiClient);
        if (lastLocation != null) {
            lastLatLng = new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude());

        }


        startLocationUpdates();
    }

    @Override
    public void onResume() {
        super.onResume();

        // connect() is asynchronous. If the client is already connected, updates are requested
        // here; otherwise onConnected requests them. Requesting again with the same listener
        // replaces the earlier request.
        if (apiClient != null) {
            apiClient.connect();
            if (apiClient.isConnected()) {
                startLocationUpdates();
            }
        }


    }

    public void startLocationUpdates() {
        LocationServices.FusedLocationApi.requestLocationUpdates(
                apiClient, locationRequest, this);
    }

    @Override
    public void onStart() {
        super.onStart();
        apiClient.connect();
    }

    public void stopLocationUpdates() {
        LocationServices.FusedLocationApi.removeLocationUpdates(apiClient, this);
    }

    @Override
    public void onStop() {
        super.onStop();
        apiClient.disconnect();
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onLocationChanged(Location location) {
        // Location.getSpeed is in m/s and is 0 when the fix has no speed. The wheel gets the value
        // truncated to an int in m/s whatever the unit, so 7.8 becomes 7.
        float speed = location.getSpeed();

        LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());


        // set progress of wheel
        progressWheel.setProgress((int) speed);

        if (isRunning) {
            double distance = 0;
            if (lastLatLng != null) {
                // Great-circle distance between consecutive fixes, accumulated only while running.
                distance = SphericalUtil.computeDistanceBetween(latLng, lastLatLng);
            }
            distanceMeters += distance;
        }
        // Updated on every fix, even when stopped, so the first segment after a start is measured
        // from the latest fix before it.
        lastLatLng = latLng;

        // Wall-clock milliseconds since start. Before the first start, startTimeMillis is 0, but
        // the average is only computed while running.
        double timeDiff = System.currentTimeMillis() - startTimeMillis;

        updateSpeedDisplay(speed, distanceMeters, timeDiff);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        locationRequest = new LocationRequest();
        // Asks for a fix every 100 ms, and a fastest interval of 0 accepts updates as often as any
        // source delivers them.
        locationRequest.setInterval(100);
        locationRequest.setFastestInterval(0);

        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        apiClient = new GoogleApiClient.Builder(getActivity())
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API).build();
        // Uses the default locale with no fraction digits, so values are rounded to whole numbers,
        // for example 22.37 shows as "22".
        numberFormat = NumberFormat.getInstance(Locale.getDefault());
        numberFormat.setMaximumFractionDigits(0);
        numberFormat.setMinimumFractionDigits(0);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.speedometer_fragment, container, false);
        startStopLayout = (LinearLayout) view.findViewById(R.id.lin_start_stop);
        speedText = (TextView) view.findViewById(R.id.t_speed);
        avgSpeedText = (TextView) view.findViewById(R.id.t_av_speed1);
        distanceText = (TextView) view.findViewById(R.id.t_distance);
        playText = (TextView) view.findViewById(R.id.t_play);
        maxSpeedText = (TextView) view.findViewById(R.id.t_max_speed);
        progressWheel = (ProgressBar) view.findViewById(R.id.progressWheel);
        Chronometer chronometer = (Chronometer) view.findViewById(R.id.chronometer);
        startStopLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A stop freezes the chronometer and zeroes the maximum. A start resets distance,
                // start time and the chronometer base together, so the average and the elapsed
                // time line up.
                if (isRunning) {
                    isRunning = false;
                    playText.setText(R.string.play);
                    chronometer.stop();
                    isPaused = true;

                    startStopLayout.setBackgroundColor(getActivity().getResources().getColor(R.color.material_blue_gray6));

                    // Stopping resets the maximum and the next start resets the distance, so the
                    // next run starts fresh; until then the average is kept.
                    maxSpeedMs = 0;
                    maxSpeedKmh = 0;
                    maxSpeedMph = 0;
                } else {
                    isPaused = false;
                    isRunning = true;
                    startTimeMillis = System.currentTimeMillis();
                    distanceMeters = 0;
                    playText.setText(R.string.pause);
                    chronometer.setBase(SystemClock.elapsedRealtime());
                    chronometer.start();
                    startStopLayout.setBackgroundColor(getActivity().getResources().getColor(R.color.material_blue_gray8));
                }

            }
        });

        RelativeLayout rel_back = (RelativeLayout) view.findViewById(R.id.rel_back);
        rel_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                getActivity().getSupportFragmentManager().popBackStack();


            }
        });
        RelativeLayout rel_settings = (RelativeLayout) view.findViewById(R.id.rel_settings);
        rel_settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Opens the unit picker. Its choice takes effect on the next location update.
                new SpeedUnitDialog().show(getActivity().getSupportFragmentManager(), "kj");


            }
        });

        return view;
    }

}
