/*
 * Singleton event tracker whose methods each format their arguments into one line and write it
 * with LogUtil under the AnalyticsTracker tag. get ignores its context and returns the shared
 * instance.
 */
package com.zentetro.kknet.analytics.tracker;

import android.content.Context;

import com.zentetro.kknet.util.common.LogUtil;

/**
 * 埋点上报。The analytics SDK is not served here, so each event is written to the log.
 */
public class AnalyticsTracker {
    private static final String TAG = "AnalyticsTracker";
    private static final AnalyticsTracker INSTANCE = new AnalyticsTracker();

    public static AnalyticsTracker get(Context context) {
        return INSTANCE;
    }

    /**
     * Output is shaped "event key=value". AdManager passes the type as key and the unit id with
     * revenue as value.
     */
    public void track(String event, String key, String value) {
        LogUtil.log(TAG, event + " " + key + "=" + value);
    }

    public void trackEvent(String name) {
        LogUtil.log(TAG, name);
    }

    public void trackPair(String name, String value) {
        LogUtil.log(TAG, name + " " + value);
    }

    /**
     * 转化事件
     */
    public void trackConversion(String name, String token) {
        LogUtil.log(TAG, name + " token=" + token);
    }

    public void trackToken(String token) {
        LogUtil.log(TAG, "token=" + token);
    }
}
