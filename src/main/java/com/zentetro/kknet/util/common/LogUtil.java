/*
 * Forwards a tag and message to Android's debug log level.
 */
package com.zentetro.kknet.util.common;

import android.util.Log;

/**
 * 日志工具
 */
public class LogUtil {
    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }
}
