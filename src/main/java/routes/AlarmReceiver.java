/*
 * Posts a high-importance reminder notification built from string resources whenever this receiver
 * gets a broadcast, and creates its channel first on Android O and later.
 */
package routes;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.dorveren.route.finder.R;

/**
 * Turns the alarm set by ReminderTimePickerFragment into a reminder notification.
 */
public class AlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder = new Notification.Builder(context);
        // From O on, notifications need a channel; creating one with the same id again on a later
        // alarm does not make a second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel("reminder", context.getString(R.string.reminder_title), NotificationManager.IMPORTANCE_HIGH));
            builder = new Notification.Builder(context, "reminder");
        }
        builder.setSmallIcon(R.drawable.ic_d_info)
                .setContentTitle(context.getString(R.string.reminder_title))
                .setContentText(context.getString(R.string.reminder_text))
                .setAutoCancel(true);
        // The fixed id 1 means a new reminder replaces one that is still showing instead of
        // stacking beside it.
        manager.notify(1, builder.build());
    }
}
