/*
 * Process-wide singleton holding one start time on the elapsedRealtime clock, which keeps counting
 * through deep sleep; sync() restarts it and reset() stops it.
 */
package com.zentetro.kknet.timer;

import android.os.SystemClock;

/**
 * 在线时长基准：记录同步时刻，计算已经过的时间
 */
public class TimeBase {
    private static final TimeBase instance = new TimeBase();
    private boolean synced = false;
    private long syncedAt;

    public static TimeBase getInstance() {
        return instance;
    }

    public boolean isSynced() {
        return synced;
    }

    /**
     * 距上次同步的毫秒数，未同步时为 0
     */
    public long getElapsed() {
        return synced ? SystemClock.elapsedRealtime() - syncedAt : 0L;
    }

    /**
     * 从现在开始计时
     */
    public void sync() {
        syncedAt = SystemClock.elapsedRealtime();
        synced = true;
    }

    public void reset() {
        // syncedAt is kept, but getElapsed returns 0 until the next sync.
        synced = false;
    }
}
