/*
 * Application entry that keeps process-wide flags and detects hot launches. onCreate first lets
 * BaseApplication store the app context, then records the singleton, hands HomeActivity to
 * AppOpenManager and registers lifecycle callbacks. The callbacks count started activities. When
 * the count climbs back from zero after it has dropped to zero at least once, hotLaunchPending is
 * raised.
 */
package com.zentetro.kknet;

import android.app.Activity;
import android.os.Bundle;

import com.github.shadowsocks.aidl.ShadowsocksConnection;
import com.zentetro.kknet.ads.AppOpenManager;
import com.zentetro.kknet.base.app.BaseApplication;
import com.zentetro.kknet.timer.TimeBase;

/**
 * 应用入口
 */
public class KKNetApp extends BaseApplication {
    public static boolean adClicked = false;
    public static boolean hasClickedBanner = false;
    /**
     * 为 true 时，停止后不再切换到下一个节点
     */
    public static boolean vpnLocked = false;
    /**
     * 应用从后台回到前台（热启动）时置为 true，由 HomeActivity 消费
     */
    public static boolean hotLaunchPending = false;
    /**
     * Created once when the class loads and shared through this static field.
     */
    public static ShadowsocksConnection shadowsocksConnection = new ShadowsocksConnection();
    private static KKNetApp instance;
    /**
     * 已 start 未 stop 的页面数
     */
    private int startedActivities = 0;
    /**
     * Set the first time the started count drops to zero and never cleared here. It separates the
     * cold start from every later return to the foreground.
     */
    private boolean wentBackground = false;

    public static KKNetApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        // Must run first, because BaseApplication.onCreate sets the context that static helpers
        // such as AppSetupHelper read through getAppContext.
        super.onCreate();
        instance = this;
        AppOpenManager.getInstance().init(this, HomeActivity.class);
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            // The post-increment compares the old count, so only the 0 to 1 step counts. On a cold
            // start the count goes 0 to 1 with wentBackground false, so no flag is set. After Home
            // drops the count to 0, the next start sets the flag.
            @Override
            public void onActivityStarted(Activity activity) {
                // 所有页面都曾进入后台，再次回到前台即为热启动
                if (startedActivities++ == 0 && wentBackground) {
                    hotLaunchPending = true;
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                if (--startedActivities == 0) {
                    wentBackground = true;
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    /**
     * 在线时长从现在开始计算
     */
    public void updateOnlineTime() {
        TimeBase.getInstance().sync();
    }

    /**
     * The same TimeBase reset that VpnState.stop performs.
     */
    public void resetOnlineTime() {
        TimeBase.getInstance().reset();
    }
}
