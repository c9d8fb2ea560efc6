/*
 * Static accessors over the app_setup SharedPreferences file for remaining time, reward state, bad
 * hosts and the selected group id. Writes use apply, so they reach memory at once and disk in the
 * background.
 */
package com.zentetro.kknet.common.tool;

import android.content.Context;
import android.content.SharedPreferences;

import com.zentetro.kknet.base.app.BaseApplication;

import java.util.HashSet;
import java.util.Set;

/**
 * 连接相关设置：剩余时长、奖励状态、坏节点、所选线路（SharedPreferences）
 */
public class AppSetupHelper {
    /**
     * Durations are in milliseconds: 7,200,000 is 2 h, 1,800,000 is 30 min and 14,400,000 is 4 h.
     */
    public static final long defaultLeftTime = 7200000L;
    public static final long shortRewardTime = 1800000L;
    public static final long longRewardTime = 14400000L;
    public static final String emptyTimeText = "00:00:00";
    private static final String PREFS = "app_setup";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static SharedPreferences prefs() {
        return prefs(BaseApplication.getAppContext());
    }

    /**
     * 保存的剩余时长（毫秒），默认两小时
     */
    public static long getLeftTime() {
        return prefs().getLong("left_time", defaultLeftTime);
    }

    public static void saveLeftTime(long time) {
        prefs().edit().putLong("left_time", time).apply();
    }

    public static boolean isRewardActive(Context context) {
        return prefs(context).getBoolean("reward_active", false);
    }

    public static void setRewardActive(Context context, boolean active) {
        prefs(context).edit().putBoolean("reward_active", active).apply();
    }

    /**
     * 标记网络不通的节点，连接时跳过
     */
    public static void markBadHost(String host) {
        // The stored set is copied before adding, since the instance getStringSet returns must not
        // be modified. Writing a new instance back makes the change persist.
        Set<String> hosts = new HashSet<>(prefs().getStringSet("bad_hosts", new HashSet<>()));
        hosts.add(host);
        prefs().edit().putStringSet("bad_hosts", hosts).apply();
    }

    /**
     * A host stays bad until clearConnectState removes the whole set.
     */
    public static boolean isBadHost(String host) {
        return prefs().getStringSet("bad_hosts", new HashSet<>()).contains(host);
    }

    /**
     * 清除坏节点记录
     */
    public static void clearConnectState() {
        prefs().edit().remove("bad_hosts").apply();
    }

    public static void saveSelectedServer(String id) {
        prefs().edit().putString("selected_server", id).apply();
    }

    /**
     * 所选线路组 id，未选择时为 null
     */
    public static String getSelectedServer() {
        return prefs().getString("selected_server", null);
    }
}
