/*
 * Checks whether the app can post notifications: the app-level switch must be on, and from Android
 * 13 the runtime notification permission must also be granted.
 */
package com.zentetro.kknet.util.common;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

/**
 * 通知权限
 */
public class NetworkUtils {
    /**
     * 通知已打开，且 API 33+ 已授予 POST_NOTIFICATIONS
     */
    public static boolean hasNotifyPermission(Context context) {
        if (!NotificationManagerCompat.from(context).areNotificationsEnabled()) {
            return false;
        }
        // Below API 33 there is no runtime permission, so the switch alone decides.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU
                || ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS)
                == PackageManager.PERMISSION_GRANTED;
    }
}
