/*
 * Reads two pieces of user info. The active network is described by its type name, with the
 * subtype added after a slash when there is one. The uid comes from the private "user_info"
 * preferences of whichever context the caller passes.
 */
package com.zentetro.kknet.util.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zentetro.kknet.base.app.BaseApplication;

/**
 * 用户信息：当前网络描述（统计用）、用户 uid
 */
public class UserInfoHelper {
    /**
     * 当前网络，例如 "WIFI" 或 "MOBILE/LTE"，无网络时 "none"
     */
    public static String getNetworkInfo() {
        ConnectivityManager cm = (ConnectivityManager) BaseApplication.getAppContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager is handled like a missing active network, so both return
        // "none", and so does a network that reports it is not connected.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "none";
        }
        String sub = info.getSubtypeName();
        return sub == null || sub.isEmpty() ? info.getTypeName() : info.getTypeName() + "/" + sub;
    }

    /**
     * 保存的 uid，没有时为空串
     */
    public static String getUid(Context context) {
        return context.getSharedPreferences("user_info", Context.MODE_PRIVATE).getString("uid", "");
    }
}
