/*
 * Singleton holding a launch-reporting switch that starts enabled. setLaunchEnabled only stores
 * the value.
 */
package com.zentetro.kknet.analytics.launch;

/**
 * 启动上报开关
 */
public class AppLaunchManager {
    private static final AppLaunchManager INSTANCE = new AppLaunchManager();
    private boolean launchEnabled = true;

    public static AppLaunchManager getInstance() {
        return INSTANCE;
    }

    public void setLaunchEnabled(boolean enabled) {
        launchEnabled = enabled;
    }
}
