/*
 * Schedules local notifications through the UnityBridge activity and fires their alarms by hand
 * with Robolectric's ShadowAlarmManager. It then inspects what NotificationManager posted.
 * refreshChannel runs first so the notification channel exists. Firing an alarm sends its
 * PendingIntent, and the main looper is idled so the work it starts runs before the notifications
 * are read.
 */
package jp.co.talvonia.push_library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class LocalNotificationTest {

    @Test
    public void scheduledMessagesArePostedAndCancelledOnesAreNot() throws Exception {
        UnityBridge bridge = Robolectric.buildActivity(UnityBridge.class).setup().get();
        AlarmManager am = (AlarmManager) bridge.getSystemService(Context.ALARM_SERVICE);
        NotificationManager nm = (NotificationManager) bridge.getSystemService(Context.NOTIFICATION_SERVICE);
        ShadowAlarmManager alarms = shadowOf(am);

        bridge.refreshChannel();
        // refreshChannel creates the channel whose id is UnityBridge.channel_id.
        assertNotNull(nm.getNotificationChannel(UnityBridge.channel_id));

        long before = System.currentTimeMillis();
        // The delay is in seconds: 60 gives an alarm about 60 000 ms after now, with 2 s of slack
        // allowed for the time the call takes.
        bridge.sendLocalNotification(1, "first", 60);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertTrue(Math.abs(alarm.triggerAtTime - (before + 60_000)) < 2_000);
        alarm.operation.send();
        // A delay of 0 still goes through an alarm; without one, the next line would get null and
        // throw.
        bridge.sendLocalNotification(2, "second", 0);
        alarms.getNextScheduledAlarm().operation.send();
        shadowOf(Looper.getMainLooper()).idle();

        Notification first = shadowOf(nm).getNotification(1);
        assertEquals("updates", first.getChannelId());
        // The title is the app_name string; the text is the message passed in.
        assertEquals(bridge.getString(R.string.app_name), first.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("first", first.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(R.drawable.notification_material_icon, first.getSmallIcon().getResId());
        assertNotNull(first.getLargeIcon());
        assertEquals("second", shadowOf(nm).getNotification(2).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // each notification's tap opens UnityBridge, the older one's too
        first.contentIntent.send();
        shadowOf(nm).getNotification(2).contentIntent.send();
        // Both taps must have started UnityBridge, read back in the order they were started.
        for (int i = 0; i < 2; i++) {
            assertEquals(UnityBridge.class.getName(), shadowOf(bridge.getApplication()).getNextStartedActivity().getComponent().getClassName());
        }

        bridge.sendLocalNotification(3, "cancelled", 30);
        // Cancelling by the same id removes the pending alarm, so none is left.
        bridge.cancelLocalNotification(3);
        assertNull(alarms.peekNextScheduledAlarm());
    }
}
