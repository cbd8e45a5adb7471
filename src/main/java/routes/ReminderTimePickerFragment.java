package routes;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TimePicker;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import java.util.Calendar;

/**
 * Time picker dialog that schedules a reminder alarm
 */
public class ReminderTimePickerFragment extends DialogFragment implements TimePickerDialog.OnTimeSetListener {

    /**
     * Creates the time picker dialog
     *
     * @return Dialog view
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Calendar c = Calendar.getInstance();
        // Start the picker at zero hours and zero minutes
        int hour = 0;
        int minute = 0;

        // Create a new instance of TimePickerDialog and return it
        return new TimePickerDialog(getActivity(), this, hour, minute,
                DateFormat.is24HourFormat(getActivity()));
    }

    /**
     * The picked hour and minute are treated as a delay from now, not as a clock time. For
     * example, 1:30 fires 90 minutes from now.
     */
    @Override
    public void onTimeSet(TimePicker view, int hours, int minutes) {
        // The picked hours and minutes are used as a delay from now
        Intent alarmIntent = new Intent(getActivity(), AlarmReceiver.class);


        Calendar cal = Calendar.getInstance();
        long calendarInTimeMillis = cal.getTimeInMillis();

        // The arithmetic is done in int before being added to the long. The largest value is
        // 23h59m, about 86.3 million ms, which fits in an int.
        long alarmTimeInMillis = (minutes * 60 * 1000) + (hours * 60 * 60 * 1000) + calendarInTimeMillis;

        AlarmManager am = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);

        // The fixed request code 1 with FLAG_UPDATE_CURRENT means that a new reminder replaces any
        // earlier pending one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(getActivity(), 1, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        am.set(AlarmManager.RTC_WAKEUP, alarmTimeInMillis, pendingIntent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        requireDialog().setTitle("Remind me in");
        return super.onCreateView(inflater, container, savedInstanceState);
    }
}
