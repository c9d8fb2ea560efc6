/*
 * Singleton that reads the optimized_group boolean from the install_ref preferences.
 * showDebugPanel shows a short toast naming the current group.
 */
package com.zentetro.kknet.common.tool.installref;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.zentetro.kknet.R;
import com.zentetro.kknet.base.app.BaseApplication;

/**
 * 安装来源分组（A/B），保存在 SharedPreferences
 */
public class InstallRefManager {
    public static final String PREFS_NAME = "install_ref";
    public static final String KEY_OPTIMIZED_GROUP = "optimized_group";
    private static final InstallRefManager INSTANCE = new InstallRefManager();

    public static InstallRefManager getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return BaseApplication.getAppContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 是否命中优化组，未设置时为 false
     */
    public boolean isOptimizedGroup() {
        // Returns false until the key is written to this file, which leaves the user in the
        // default group.
        return prefs().getBoolean(KEY_OPTIMIZED_GROUP, false);
    }

    /**
     * 调试面板：提示当前分组
     */
    public void showDebugPanel(Activity activity) {
        // Reads the flag on each call, so the toast reflects the value stored at that moment.
        Toast.makeText(activity, activity.getString(isOptimizedGroup() ? R.string.ads_group_optimized
                : R.string.ads_group_default), Toast.LENGTH_SHORT).show();
    }
}
