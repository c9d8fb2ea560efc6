/*
 * Shows a toast for a string resource. The shorter overloads fill in the application context from
 * BaseApplication and Toast.LENGTH_SHORT, so every call ends in the single makeText call below.
 */
package com.zentetro.kknet.util.common;

import android.content.Context;
import android.widget.Toast;

import com.zentetro.kknet.base.app.BaseApplication;

/**
 * 字符串资源的 Toast
 */
public class ToastUtil {
    public static void show(int resId) {
        show(BaseApplication.getAppContext(), resId);
    }

    public static void show(Context context, int resId) {
        show(context, resId, Toast.LENGTH_SHORT);
    }

    public static void show(Context context, int resId, int duration) {
        Toast.makeText(context, resId, duration).show();
    }
}
