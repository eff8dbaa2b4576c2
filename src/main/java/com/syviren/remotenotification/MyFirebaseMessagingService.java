/*
 * Turns incoming Firebase data messages into system notifications. onMessageReceived reads the
 * title and message keys from the data payload and passes them to showNotification.
 * showNotification builds an auto-cancelling notification with the default notification sound, and
 * tapping it opens Welcome_screen. A message with an empty data map produces no notification, and
 * an exception while building or posting one is logged rather than thrown.
 */
package com.syviren.remotenotification;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.syviren.R;
import com.syviren.Welcome_screen;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessagingService extends FirebaseMessagingService{

    private static String lastTitle="";
    private static String lastMessage="";
    private static Context appContext;


    private  void   showNotification(Context context, String title, String message, String imageUrl, String app_name){


        try{
            // The current time is used as the PendingIntent request code, so different
            // notifications get different codes and one notification's intent does not replace
            // another's.
            long when = System.currentTimeMillis();
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle(title)
                    .setContentText(message)
                    .setSound(alarmSound)
                    .setAutoCancel(true);

            // Tapping the notification opens the welcome screen in a fresh task
            Intent intent = new Intent(this, Welcome_screen.class);
            // CLEAR_TASK removes any activities already in the task, so Welcome_screen becomes its
            // only screen.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            mBuilder.setContentIntent(PendingIntent.getActivity(context, (int) when , intent, PendingIntent.FLAG_UPDATE_CURRENT));

            // The notification id also comes from the clock, cast to int, so each message posts a
            // new notification instead of replacing the last one. For example, two messages a
            // millisecond apart get ids one apart.
            notificationManager.notify((int)System.currentTimeMillis(), mBuilder.build());

        }catch (Exception e){
            Log.e("MyFirebaseMsgService",e.toString());
        }
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {


        appContext = this;



        // Only the data payload is read. A missing title or message key gives null, which is
        // passed on as it is.
        if (message.getData().size() > 0) {
            String title = message.getData().get("title");
            String msg = message.getData().get("message");
            Log.e("MyFirebaseMsgService", "title, " + title + " message " + msg);


            try{

                // An exception thrown here is printed rather than rethrown, so handling of this
                // message ends without crashing the service.
                this.showNotification(this,title,msg,"",getResources().getString(R.string.app_name));

            }catch(Exception e){
                e.printStackTrace();
            }
        }

    }


}
