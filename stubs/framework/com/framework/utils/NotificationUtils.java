// Stand-in for the com.framework utility library (not available): status-bar notifications.
package com.framework.utils;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.torlavex.courier.R;

public class NotificationUtils {
    private static final String CHANNEL_ID = "courier";

    /** Shows a notification; a later one with the same id replaces it. */
    public static void sendNotification(Context context, int icon, String ticker, String title,
            String content, PendingIntent pendingIntent, int id) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.fw_notification_channel), NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setSmallIcon(icon)
                .setTicker(ticker)
                .setContentTitle(title)
                .setContentText(content)
                .setContentIntent(pendingIntent)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true);
        nm.notify(id, builder.build());
    }

    /** As above, opening the given intent (its extras and flags kept) with the id as request code. */
    public static void sendNotificationConstom(Context context, int icon, String ticker, String title,
            String content, Intent intent, int id) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        PendingIntent pi = PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        sendNotification(context, icon, ticker, title, content, pi, id);
    }
}
