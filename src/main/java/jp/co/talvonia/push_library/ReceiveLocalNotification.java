/*
 * Builds and posts a notification when a broadcast arrives, using the text and numeric id carried
 * in its extras. UnityBridge.sendLocalNotification schedules such broadcasts through AlarmManager,
 * and tapping the notification reopens UnityBridge. On Android O and later the builder targets the
 * "updates" channel, which UnityBridge.refreshChannel creates.
 */
package jp.co.talvonia.push_library;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

public class ReceiveLocalNotification extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Intent intentActivity = new Intent(context, UnityBridge.class);
        String id = "updates";
        String notificationMessage = intent.getStringExtra("MESSAGE");
        // A missing "NOTIFICATION_ID" extra falls back to 0, so all such broadcasts share
        // notification slot 0 and replace one another.
        int notificationId = intent.getIntExtra("NOTIFICATION_ID", 0);
        Log.e("LocalNotification", notificationMessage);
 
        // NotificationをタップしてActivityに遷移するIntent
        intentActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The notification id doubles as the request code, so each id gets its own PendingIntent;
        // FLAG_CANCEL_CURRENT drops any earlier one with the same id.
        PendingIntent pendingIntentActivity = PendingIntent.getActivity(context, notificationId, intentActivity, PendingIntent.FLAG_CANCEL_CURRENT);
        // Looks the drawable up by name at run time, and getIdentifier returns 0 when none exists;
        // it feeds only the large icon, while the small icon comes from R.drawable.
        int iconId = context.getResources().getIdentifier("notification_icon","drawable", context.getPackageName());
 
        // Notificationを出す
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context,id);

            // Both branches set the same content; only this one adds the channel id, which must
            // match the channel made by UnityBridge.refreshChannel.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Log.d("Unity","onReceive Oreo");

                // Exceptions are logged and swallowed, and the builder is still built and posted
                // below with whatever was set before the failure.
                try {
                    builder.setContentIntent(pendingIntentActivity).setContentTitle(context.getString(R.string.app_name))
                            .setContentText(notificationMessage)
                            .setStyle(new NotificationCompat.BigTextStyle().bigText(notificationMessage))
                            .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), iconId))
                            .setWhen(System.currentTimeMillis()).setDefaults(Notification.DEFAULT_ALL).setTicker(notificationMessage).setAutoCancel(true).setChannelId(id);

                    builder.setSmallIcon(R.drawable.notification_material_icon).setColor(Color.rgb(125, 125, 125));
                }catch (Exception e){
                    Log.d("Unity","onReceive Oreo Error : " + e);
                }
            }else {
                // Oreo以前
                Log.d("Unity","onReceive");
                builder.setContentIntent(pendingIntentActivity).setContentTitle(context.getString(R.string.app_name))
                        .setContentText(notificationMessage)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(notificationMessage))
                        .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), iconId))
                        .setWhen(System.currentTimeMillis()).setDefaults(Notification.DEFAULT_ALL).setTicker(notificationMessage).setAutoCancel(true);

                // The colour tint is applied only from Lollipop on; older versions get the small
                // icon alone.
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    builder.setSmallIcon(R.drawable.notification_material_icon).setColor(Color.rgb(125, 125, 125));
                } else {
                    builder.setSmallIcon(R.drawable.notification_material_icon);
                }
            }
 
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Posting with an id already on screen replaces that notification rather than adding
        // another.
        manager.notify(notificationId, builder.build());
    }
}
