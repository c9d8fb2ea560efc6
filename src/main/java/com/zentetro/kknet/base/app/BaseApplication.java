/*
 * Application base that stores the application context in onCreate so static code can reach it
 * through getAppContext. The field is null before onCreate runs.
 */
package com.zentetro.kknet.base.app;

import android.app.Application;
import android.content.Context;

/**
 * 应用基类，持有全局 Context
 */
public class BaseApplication extends Application {
    private static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
    }

    public static Context getAppContext() {
        return appContext;
    }
}
