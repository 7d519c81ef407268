/*
 * Plays Unity's part for the push library. It starts UnityBridge as an activity, creates the
 * notification channel and schedules three local notifications 30, 60 and 90 s ahead. It then
 * cancels the third and fires each alarm still on the alarm manager by hand. At the end it lists
 * every notification posted, with its channel, title, text and icons.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;

import jp.co.talvonia.push_library.UnityBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

/**
 * Unity's part for the push library: it starts UnityBridge and calls its local-notification methods.
 */
@RunWith(RobolectricTestRunner.class)
public class PushExample {

    @Test
    public void localNotifications() throws Exception {
        // setup() takes the bridge through create, start and resume; the next line prints the
        // class UnityPlayer.currentActivity then holds.
        UnityBridge bridge = Robolectric.buildActivity(UnityBridge.class).setup().get();
        Host.print("Unity's current activity: " + UnityPlayer.currentActivity.getClass().getName());
        // The shadow records every alarm set, so the example can read and fire them without
        // waiting for real time.
        ShadowAlarmManager alarms = shadowOf((AlarmManager) bridge.getSystemService(Context.ALARM_SERVICE));
        NotificationManager notifications = (NotificationManager) bridge.getSystemService(Context.NOTIFICATION_SERVICE);

        // The channel must exist before the lookup by UnityBridge.channel_id on the next line,
        // which would find nothing otherwise.
        bridge.refreshChannel();
        Host.print("channel: " + notifications.getNotificationChannel(UnityBridge.channel_id).getName());

        // Taken before scheduling, so each delay is rounded to whole seconds: an alarm at now + 30
        // 000 ms prints 30.
        long now = System.currentTimeMillis();
        bridge.sendLocalNotification(1, "Your stamina is full", 30);
        bridge.sendLocalNotification(2, "A new stage is open", 60);
        bridge.sendLocalNotification(3, "Come back tomorrow", 90);
        bridge.cancelLocalNotification(3);

        ShadowAlarmManager.ScheduledAlarm alarm;
        // getNextScheduledAlarm takes the alarm off the shadow's list, so the loop ends once every
        // remaining alarm has fired.
        while ((alarm = alarms.getNextScheduledAlarm()) != null) {
            Host.print("alarm in " + Math.round((alarm.triggerAtTime - now) / 1000.0) + " s; it fires");
            // Sending the alarm's PendingIntent delivers what the alarm would deliver, with no
            // clock advanced.
            alarm.operation.send();
        }
        // Runs the broadcasts and posts queued on the main looper, so the notifications exist
        // before they are listed.
        shadowOf(Looper.getMainLooper()).idle();

        for (Notification n : shadowOf(notifications).getAllNotifications()) {
            Host.print("posted on '" + n.getChannelId() + "': " + n.extras.getCharSequence(Notification.EXTRA_TITLE)
                    + " / " + n.extras.getCharSequence(Notification.EXTRA_TEXT)
                    + " (small icon 0x" + Integer.toHexString(n.getSmallIcon().getResId())
                    + ", large icon " + (n.getLargeIcon() != null) + ")");
        }
    }
}
