/*
 * Thin static wrapper that starts the given intent from the given activity.
 */
package com.zentetro.kknet.util.common;

import android.app.Activity;
import android.content.Intent;

/**
 * 打开页面
 */
public class ActivityLauncher {
    public static void start(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }
}
