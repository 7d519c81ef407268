/*
 * Unity activity that lets the game schedule and cancel local notifications. sendLocalNotification
 * packs a message and id into a broadcast for ReceiveLocalNotification and hands it to
 * AlarmManager; cancelLocalNotification rebuilds a matching PendingIntent from the same id to
 * remove that alarm. refreshChannel, on Android O and later, deletes the "Sound" channel group and
 * creates the "updates" channel that ReceiveLocalNotification posts to.
 */
package jp.co.talvonia.push_library;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.util.Calendar;

public class UnityBridge extends UnityPlayerActivity {

    /**
     * Holds the most recently created instance; it is null before any onCreate.
     */
    private static  UnityBridge gInstance;

    public static UnityBridge getCurrentActivity() {
        return gInstance;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gInstance = this;
        Log.d("Unity","onCreate");
    }

    /**
     * Must equal the channel id ReceiveLocalNotification gives its builder on O and later.
     */
    public static final String channel_id = "updates";
    public static final String channel_group_name = "Sound";
    public void refreshChannel(){
        //  Oreo
        //先に旧チャンネルグループ削除
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            Activity activity = UnityPlayer.currentActivity;
            Context context = activity.getApplicationContext();

            // A failure here is only logged; channel creation below still runs.
            try {
                NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
                //チャンネルグループを消すと中のチャンネルも消える
                notificationManager.deleteNotificationChannelGroup(channel_group_name);

            }catch(Exception e) {
                Log.d("Unity", "sendNotification Oreo Error : " + e);
            }
            //チャンネルを作る
            CharSequence channelName = "更新情報";

            String description = "通知チャンネル";

            int importance = NotificationManager.IMPORTANCE_HIGH;

            // Creating a channel whose id already exists does not reset its importance; only name
            // and description are updated.
            NotificationChannel channel = new NotificationChannel(channel_id, channelName, importance);
            channel.setDescription(description);

            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
            Log.d("Unity", "createChannel End");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    ///ローカル通知を送信(アプリ起動中 バックグラウンド どちらも)
    ///＜引数の設定＞
    /// int ID・・・同じIDで上書き
    /// String msg・・・表示するメッセージ
    /// int countTime・・・メッセージを送るタイミング(〇秒後)
    public void sendLocalNotification( int id, String msg, int countTime )
    {
        Log.e("UnityTest", msg);

        // The context comes from UnityPlayer.currentActivity, not from this instance, so Unity
        // must have a current activity set.
        Activity activity = UnityPlayer.currentActivity;
        Context context = activity.getApplicationContext();


        // ReceiveLocalNotificationのIntent
        Intent intent = new Intent( context, ReceiveLocalNotification.class );
        intent.putExtra("MESSAGE", msg);
        intent.putExtra("NOTIFICATION_ID", id);

        // countTime秒後にIntentのReceiveLocalNotificationを起動するAlarm
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis( System.currentTimeMillis() );
        // Example: countTime 30 at 12:00:00 gives a trigger time of 12:00:30; zero or a negative
        // count puts it at or before now.
        calendar.add(Calendar.SECOND, countTime);
        System.out.println(calendar.toString());
        // With the id as request code, a second call with the same id supersedes the first alarm
        // instead of adding one.
        PendingIntent pendingIntent
                = PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_CANCEL_CURRENT);

        //Alaram インスタンス
        AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);

        // RTC_WAKEUP takes wall-clock time and wakes the device; set() lets the system deliver
        // later than the requested time on newer Android versions.
        am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);

    }

    public void cancelLocalNotification( int id )
    {
        Log.e("UnityTest", "cancelLocalNotification");

        Activity activity = UnityPlayer.currentActivity;
        Context context = activity.getApplicationContext();

        // ReceiveLocalNotificationのIntent
        Intent intent = new Intent( context, ReceiveLocalNotification.class );
        // Extras are not part of PendingIntent matching, so this intent without them and with the
        // same id matches the one sendLocalNotification scheduled.
        PendingIntent pendingIntent
                = PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_CANCEL_CURRENT);

        //Alaram インスタンス
        AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);

        //通知をキャンセル
        am.cancel(pendingIntent);
        // Also invalidates the PendingIntent itself; a notification already on screen is left in
        // place.
        pendingIntent.cancel();

    }
}
