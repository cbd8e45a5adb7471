/*
 * Robolectric tests that work MainActivity's timer screen through its buttons and read the
 * chronometer after moving the Robolectric clock, plus the reminder that schedules an alarm.
 * reopen leaves with rel_back, waits and comes back, so time away is counted. shows waits the
 * given seconds and then compares the chronometer text.
 */
package com.dorveren.route.finder;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

import routes.AlarmReceiver;
import routes.ReminderTimePickerFragment;

@RunWith(RobolectricTestRunner.class)
public class TimerTest {
    MainActivity a;

    @Before
    public void noFrameDelay() {
        ShadowChoreographer.setFrameDelay(Duration.ZERO); // frames must not delay chronometer ticks
    }

    private void open() {
        a = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(R.id.entry_timer);
    }

    private void click(int id) {
        a.findViewById(id).performClick();
        wait(0);
        a.getWindow().getDecorView().dispatchWindowVisibilityChanged(View.VISIBLE); // Robolectric's window is GONE: let the chronometer tick
    }

    private static void wait(int s) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(s));
    }

    private void reopen(int awaySeconds) {
        click(R.id.rel_back);
        wait(awaySeconds);
        click(R.id.entry_timer);
    }

    private void shows(String time, int after) {
        wait(after);
        assertEquals(time, ((TextView) a.findViewById(R.id.chronometer)).getText().toString());
    }

    /** Start, pause, resume, keeps running while away from the screen, stop and reset. */
    @Test
    public void timerRunsPausesAndKeepsRunningAway() {
        open();
        click(R.id.rel_play_pause);
        shows("00:05", 5);
        click(R.id.rel_play_pause);
        shows("00:05", 3);
        click(R.id.rel_play_pause);
        shows("00:07", 2);
        reopen(3);
        // The 7 s, plus 3 s away and 1 s back, makes 11: the timer kept counting while the screen
        // was gone.
        shows("00:11", 1);
        click(R.id.stop);
        // Stop clears to zero and stays there.
        shows("00:00", 2);
        click(R.id.rel_play_pause);
        shows("00:02", 2);
        click(R.id.rel_reset);
        // Reset also halts counting: still 00:00 two seconds later.
        shows("00:00", 2);
    }

    /** Issue acceptance: a paused timer reopens at the same time, paused, and play counts on. */
    @Test
    public void pausedTimerSurvivesLeavingScreen() {
        open();
        click(R.id.rel_play_pause);
        wait(5);
        click(R.id.rel_play_pause);
        reopen(3);
        // Reopened paused at 5 s, and still 5 s two seconds later; play then adds 2.
        shows("00:05", 0);
        shows("00:05", 2);
        click(R.id.rel_play_pause);
        shows("00:07", 2);
    }

    /** Reminder: picked 1:30 sets an alarm 90 min ahead whose broadcast posts a notification. */
    @Test
    public void reminderSchedulesAlarmThatNotifies() throws Exception {
        open();
        click(R.id.alarm);
        ReminderTimePickerFragment f = (ReminderTimePickerFragment) a.getSupportFragmentManager().findFragmentByTag("timePicker");
        // Taken before onTimeSet; the trigger time is checked within 1000 ms of it.
        long now = System.currentTimeMillis();
        // 1 h 30 min = 90 × 60000 = 5,400,000 ms ahead; the callback is given no picker view.
        f.onTimeSet(null, 1, 30);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) a.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        assertEquals(now + 90 * 60000, alarm.getTriggerAtMs(), 1000);
        assertEquals(AlarmReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        // Fires the alarm's broadcast now instead of after 90 minutes; wait(0) delivers it to
        // AlarmReceiver.
        alarm.operation.send();
        wait(0);
        assertEquals(1, shadowOf((NotificationManager) a.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().size());
    }
}
