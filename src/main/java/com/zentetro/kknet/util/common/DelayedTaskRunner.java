/*
 * Static helpers around a lazily created shared AndroidDeferredManager, a sleep that keeps the
 * interrupt, and posting a runnable through a_2.a().
 */
package com.zentetro.kknet.util.common;

import com.github.shadowsocks.i.a_2;

import org.jdeferred.android.AndroidDeferredManager;

/**
 * 后台任务：任务在工作线程执行，done 回调在主线程
 */
public class DelayedTaskRunner {
    private static AndroidDeferredManager manager;

    public static synchronized AndroidDeferredManager manager() {
        if (manager == null) {
            manager = new AndroidDeferredManager();
        }
        return manager;
    }

    public static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // Restores the interrupt flag so callers can still see the interruption; the sleep
            // then ends early.
            Thread.currentThread().interrupt();
        }
    }

    public static void runOnUiThread(Runnable runnable) {
        a_2.a().post(runnable);
    }
}
