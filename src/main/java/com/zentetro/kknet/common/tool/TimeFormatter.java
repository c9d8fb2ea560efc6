package com.zentetro.kknet.common.tool;

import android.os.SystemClock;

import java.util.Locale;

/**
 * 时间格式化与防连点
 */
public class TimeFormatter {
    private static long lastClickTime = 0L;

    /**
     * 毫秒 -> HH:mm:ss（不足一秒舍去）
     */
    public static String format(long millisecond) {
        // Negative input shows 00:00:00, and hours do not wrap at 24. Example: 90,061,500 ms gives
        // 90,061 s, which prints as 25:01:01.
        long seconds = Math.max(0L, millisecond) / 1000L;
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    /**
     * 距上次调用不到 1 秒时为 true
     */
    public static boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        // A lastClickTime of 0 means no earlier call, so the first call is never fast. Every call
        // updates the time, even a fast one.
        boolean fast = lastClickTime > 0 && now - lastClickTime < 1000L;
        lastClickTime = now;
        return fast;
    }
}
