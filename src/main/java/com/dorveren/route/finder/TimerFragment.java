/*
 * Runs a stopwatch with play/pause, stop and reset controls and an alarm time picker. onPause
 * writes the running or paused state and a time value to default shared preferences, and onResume
 * reads them back, so the count survives leaving the screen. A running timer stores its absolute
 * chronometer base, so time spent away is still counted; a paused timer stores base minus now,
 * which onResume adds to the new now so the shown time stays frozen. onCreateView must run first,
 * because it sets the views and the preferences and editor that both lifecycle methods use.
 */
package com.dorveren.route.finder;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import routes.ReminderTimePickerFragment;

public class TimerFragment extends Fragment {

    /**
     * running and paused form three states: running, paused, or neither, which means stopped at
     * zero.
     */
    boolean running;
    long savedBase;
    boolean wasPaused;
    boolean paused;
    /**
     * Base minus now, taken at pause. Pausing after 90 s stores -90000, and setting the base to
     * now - 90000 later shows 1:30 again.
     */
    long pausedElapsed;
    LinearLayout startPauseLayout;
    Chronometer chronometer;
    SharedPreferences prefs;
    /**
     * Static, so all instances share the editor made by the latest onCreateView.
     */
    static SharedPreferences.Editor prefsEditor;
   static String runningKey = "key1";
   static String elapsedKey = "key2";
   static String pausedKey = "key3";
    LinearLayout alarmLayout;
    LinearLayout stopLayout;
    RelativeLayout playPauseButton;
    RelativeLayout resetButton;
    ImageView startPauseIcon;

    @Override
    public void onPause() {
        super.onPause();
        // The running state and base are saved on pause so the timer keeps counting across leaving
        // the screen; a paused timer saves its paused state and negative offset for onResume.
        if (running) {
            prefsEditor.putBoolean(runningKey, true);
            prefsEditor.putLong(elapsedKey, chronometer.getBase());
            prefsEditor.commit();
        } else {
            //put false and commit
            prefsEditor.putBoolean(runningKey, false);
            // The paused key is written only on this branch; while running it may hold an old
            // value, but onResume checks the running key first.
            prefsEditor.putBoolean(pausedKey, paused);
            prefsEditor.putLong(elapsedKey, pausedElapsed);
            prefsEditor.commit();
        }
        MainActivity.menuOpened = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Defaults the base to now, so a timer that is neither running nor paused shows zero.
        chronometer.setBase(SystemClock.elapsedRealtime());

        boolean savedRunning = prefs.getBoolean(runningKey, false);
        wasPaused = prefs.getBoolean(pausedKey, false);
        if (savedRunning) {
            running = true;
            paused = false;
            savedBase = prefs.getLong(elapsedKey,0);
            chronometer.setBase(savedBase);
            chronometer.start();
            startPauseIcon.setImageResource(R.drawable.ic_pause_white_24dp);
        } else if(wasPaused) {
          savedBase = prefs.getLong(elapsedKey,0);
          pausedElapsed = savedBase;
          // Adding elapsedRealtime back to the stored offset rebuilds a base with the same shown
          // time.
          chronometer.setBase(savedBase + SystemClock.elapsedRealtime());
          paused = true;
          running = false;
          startPauseIcon.setImageResource(R.drawable.ic_play_arrow_white_24dp);
        }else{
            running = false;
            paused = false;
        }

        playPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(running){
                    // The result is zero or negative, matching what onPause saves and onResume
                    // restores.
                    pausedElapsed = chronometer.getBase() - SystemClock.elapsedRealtime();
                    chronometer.stop();
                    paused = true;
                    running = false;
                    startPauseIcon.setImageResource(R.drawable.ic_play_arrow_white_24dp);
                }else {
                    if(paused){
                        // Resumes from the offset, e.g. now + (-90000) continues from 1:30.
                        chronometer.setBase(SystemClock.elapsedRealtime() + pausedElapsed);
                    }else {
                        // A fresh start counts from zero.
                        chronometer.setBase(SystemClock.elapsedRealtime());
                    }
                    running = true;
                    paused = false;
                    chronometer.start();
                    startPauseIcon.setImageResource(R.drawable.ic_pause_white_24dp);
                }
            }
        });
        alarmLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReminderTimePickerFragment newFragment = new ReminderTimePickerFragment();
                newFragment.show(getActivity().getSupportFragmentManager(), "timePicker");

            }
        });

        // Stop and reset run the same steps: halt, show zero and clear both flags.
        stopLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chronometer.stop();
                chronometer.setBase(SystemClock.elapsedRealtime());
                running = false;
                paused = false;
                startPauseIcon.setImageResource(R.drawable.ic_play_arrow_white_24dp);
            }
        });

        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chronometer.stop();
                chronometer.setBase(SystemClock.elapsedRealtime());
                running = false;
                paused = false;
                startPauseIcon.setImageResource(R.drawable.ic_play_arrow_white_24dp);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.timer_fragment2, container, false);
        startPauseLayout = view.findViewById(R.id.i_play_pause);
        chronometer = view.findViewById(R.id.chronometer);
        alarmLayout = view.findViewById(R.id.alarm);
        stopLayout = view.findViewById(R.id.stop);
        playPauseButton = view.findViewById(R.id.rel_play_pause);
        resetButton = view.findViewById(R.id.rel_reset);
        startPauseIcon = view.findViewById(R.id.img_start_pause);

        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // The shared editor is created per view. onPause depends on it being set, so onCreateView must
        // run before the first pause.
        prefsEditor = prefs.edit();

        RelativeLayout backButton = view.findViewById(R.id.rel_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });

        return view;
    }
}
