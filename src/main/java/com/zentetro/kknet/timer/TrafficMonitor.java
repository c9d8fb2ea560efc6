/*
 * Singleton countdown: setTime stores the remaining milliseconds, start reports it and then
 * schedules tick on a_2.a() once a second, and each tick subtracts one second and notifies
 * listeners until the time runs out, when onFinish fires and running becomes false.
 */
package com.zentetro.kknet.timer;

import android.os.SystemClock;

import com.github.shadowsocks.i.a_2;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 连接倒计时：每秒回调剩余时间，到 0 时回调结束（主线程）
 */
public class TrafficMonitor {
    private static TrafficMonitor instance;
    /**
     * Copy-on-write so listeners may add or remove themselves while being notified.
     */
    private final List<TrafficListener> listeners = new CopyOnWriteArrayList<>();
    private final Runnable tick = this::onTick;
    private long timeLeft;
    private long nextTickAt;
    private boolean running;

    public static synchronized TrafficMonitor getInstance() {
        if (instance == null) {
            instance = new TrafficMonitor();
        }
        return instance;
    }

    public void setTime(long millisecond) {
        timeLeft = millisecond;
    }

    /**
     * 立即回调当前剩余时间，之后每秒一次；没有剩余时间时直接结束
     */
    public void start() {
        // Clears any pending tick so calling start twice never runs two chains.
        a_2.a().removeCallbacks(tick);
        running = true;
        // With no time left, running is set and cleared at once and only onFinish is delivered.
        if (timeLeft <= 0) {
            finish();
            return;
        }
        for (TrafficListener listener : listeners) {
            listener.onTick(timeLeft);
        }
        nextTickAt = SystemClock.uptimeMillis();
        scheduleTick();
    }

    /**
     * 停止计时并清零
     */
    public void reset() {
        // Listeners get no onFinish on reset.
        a_2.a().removeCallbacks(tick);
        running = false;
        timeLeft = 0;
    }

    public boolean isRunning() {
        return running;
    }

    public void addListener(TrafficListener listener) {
        listeners.add(listener);
    }

    public void removeListener(TrafficListener listener) {
        listeners.remove(listener);
    }

    private void onTick() {
        // Example: setTime(2500) reports 2500 at start, 1500 and 500 on the next two ticks, then
        // finishes on the third.
        timeLeft -= 1000L;
        if (timeLeft <= 0) {
            finish();
            return;
        }
        for (TrafficListener listener : listeners) {
            listener.onTick(timeLeft);
        }
        scheduleTick();
    }

    /**
     * 按整秒排下一次，回调的耗时不累积
     */
    private void scheduleTick() {
        // Times are absolute from the start instant, so a late tick does not shift later ones.
        nextTickAt += 1000L;
        a_2.a().postAtTime(tick, nextTickAt);
    }

    private void finish() {
        timeLeft = 0;
        running = false;
        for (TrafficListener listener : listeners) {
            listener.onFinish();
        }
    }

    /**
     * 倒计时回调
     */
    public interface TrafficListener {
        void onTick(long millisecond);

        void onFinish();
    }
}
