/*
 * Receives push messages from Google Cloud Messaging and turns each one into a system
 * notification. onReceive stores the context and the intent extras in fields, and sendNotification
 * reads them from there, so it must only run after onReceive has set them. Send errors and
 * deletions are reported as text built from the raw extras. Any other message shows its msg extra,
 * with the title extra as the heading. Tapping the notification opens the url extra.
 */
package com.evdavex.ramadan;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;

public class GcmReceiver extends BroadcastReceiver {

    private NotificationManager mNotificationManager;
    NotificationCompat.Builder builder;
    Bundle bundle;
    Context ctx;
    static final String TAG = "Ramadan";
    public static final int NOTIFICATION_ID = 1;

    @Override
    public void onReceive(Context context, Intent intent) {
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(context);
        ctx = context;
        bundle = intent.getExtras();
        // The getMessageType() intent parameter must be the intent you received
        // in your BroadcastReceiver.
        String messageType = gcm.getMessageType(intent);

        if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
            sendNotification("Send error: " + intent.getExtras().toString());
        } else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {
            sendNotification("Deleted messages on server: " +
                    intent.getExtras().toString());
            // Regular GCM message: show its text as a notification.
        } else {
            Log.d(TAG, intent.getExtras().toString());
            sendNotification(bundle.getString("msg"));
        }
        // RESULT_OK is reported back as this receiver's result for the broadcast.
        setResultCode(Activity.RESULT_OK);
    }


    // Put the message into a notification and post it.
    private void sendNotification(String msg) {
        mNotificationManager = (NotificationManager)
                ctx.getSystemService(Context.NOTIFICATION_SERVICE);

        Intent intent = new Intent(Intent.ACTION_VIEW);
        // A missing url extra falls back to an empty uri.
        intent.setData(Uri.parse(bundle.getString("url", "")));
        // FLAG_CANCEL_CURRENT drops the previous pending intent, so a tap uses this message's url
        // rather than an older one.
        PendingIntent contentIntent = PendingIntent.getActivity(ctx, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);

        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(ctx)
                        .setSmallIcon( android.R.drawable.btn_star )
                        .setSound(alarmSound)
                        .setContentTitle( bundle.getString("title") )
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(msg))
                        .setContentText(msg);

        mBuilder.setContentIntent(contentIntent);
        // The fixed id means each new message replaces the notification shown before it.
        mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
    }
}
