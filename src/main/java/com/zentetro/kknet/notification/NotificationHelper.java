/*
 * Posts a notification whose tap opens HomeActivity with the given key as an extra, creating the
 * alert channel first on Android O and later.
 */
package com.zentetro.kknet.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.zentetro.kknet.HomeActivity;
import com.zentetro.kknet.R;
import com.zentetro.kknet.VpnHelper;

/**
 * 通知：点击打开首页，带 notify_key
 */
public class NotificationHelper {
    private static final String CHANNEL_ID = "kknet_alerts";

    public static void show(Context context, int titleRes, int textRes, int key) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channels are required from API 26; recreating an existing channel id does not change
            // its importance.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.pages_notify_channel), NotificationManager.IMPORTANCE_DEFAULT));
        }
        Intent intent = new Intent(context, HomeActivity.class);
        intent.putExtra("notify_key", key);
        // Needed because the context need not be an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The key is also the request code, so each key keeps its own PendingIntent and
        // UPDATE_CURRENT refreshes its extras; FLAG_IMMUTABLE is required from API 31.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, key, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_notify_small)
                .setContentTitle(context.getString(titleRes))
                .setContentText(context.getString(textRes))
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
        // The notification id comes from VpnHelper.getNotifyId(), not from key.
        manager.notify(VpnHelper.getNotifyId(), builder.build());
    }
}
