/*
 * Static helpers for the home screen. setup stores a notification id that getNotifyId hands back.
 * onAppStart asks for the notification permission only while the ask_notify_permission flag is
 * unmarked. resetState points the selection back at the auto group after a failed connection.
 * handleDrawerItem turns a drawer id into a share, mail or notification-settings intent and starts
 * it.
 */
package com.zentetro.kknet;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.github.shadowsocks.l.d_2;
import com.zentetro.kknet.common.tool.AppSetupHelper;
import com.zentetro.kknet.drawer.DrawerItems;
import com.zentetro.kknet.regions.ServerHelper;
import com.zentetro.kknet.util.common.ToastUtil;

import prefs.flags.OnceFlags;

/**
 * 首页辅助：通知 id、通知权限请求、节点测速、连接失败回退、侧边栏条目
 */
public class VpnHelper {
    /**
     * 首页是否在后台（HomeActivity 维护）
     */
    public static boolean isPaused = false;
    /**
     * Zero until setup runs.
     */
    private static int notifyId;

    /**
     * 记下通知 id，NotificationHelper 用它发通知
     */
    public static void setup(int id) {
        notifyId = id;
    }

    public static int getNotifyId() {
        return notifyId;
    }

    /**
     * 需要时（API 33+ 且未授权）只请求一次通知权限
     */
    public static void onAppStart(Activity activity) {
        // There are three guards. Only Android 13 and up have the POST_NOTIFICATIONS runtime
        // permission, the flag check stops repeat requests, and a permission already granted needs
        // no request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && !OnceFlags.contains("ask_notify_permission")
                && ContextCompat.checkSelfPermission(activity, Manifest.permission.POST_NOTIFICATIONS)
                != PackageManager.PERMISSION_GRANTED) {
            // Marked before the request, so a dismissed or denied dialog is not asked for again by
            // this method.
            OnceFlags.mark("ask_notify_permission");
            // 100 is the request code the activity receives back in its permission result
            // callback.
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.POST_NOTIFICATIONS}, 100);
        }
    }

    /**
     * 开始测量自动组各节点的往返时间（节点列表使用）
     */
    public static void prepare() {
        d_2.measure(ServerHelper.findGroupById("auto").profiles);
    }

    /**
     * 连接失败：选择回到自动组，并提示用户
     */
    public static void resetState(Context context) {
        // Storing "auto" makes getSelectedServer read back the automatic group rather than the
        // region that failed.
        AppSetupHelper.saveSelectedServer("auto");
        ToastUtil.show(context, R.string.connect_vpn_fail_msg);
    }

    /**
     * 执行侧边栏条目（关闭侧边栏由调用方决定）
     */
    public static void handleDrawerItem(int itemId, Activity activity, DrawerLayout drawerLayout) {
        Intent intent;
        // Each case only builds an intent. Unknown ids return before startActivity, so callers may
        // pass any drawer id.
        switch (itemId) {
            case DrawerItems.SHARE:
                Intent send = new Intent(Intent.ACTION_SEND);
                send.setType("text/plain");
                send.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.pages_share_text));
                // The chooser lets the user pick the target app each time.
                intent = Intent.createChooser(send, activity.getString(R.string.pages_drawer_share));
                break;
            case DrawerItems.FEEDBACK:
                // ACTION_SENDTO with a mailto: URI limits the targets to mail apps. The address
                // and subject come from string resources.
                intent = new Intent(Intent.ACTION_SENDTO,
                        Uri.parse("mailto:" + activity.getString(R.string.pages_feedback_address)));
                intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.pages_feedback_subject));
                break;
            case DrawerItems.NOTIFY:
                // The per-app notification settings screen exists from Android 8.0. Older releases
                // fall back to the app details page.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                    intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
                } else {
                    intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.parse("package:" + activity.getPackageName()));
                }
                break;
            default:
                return;
        }
        // startActivity throws when no app handles the intent, and the catch turns that into a
        // no-op.
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException ignored) {
            // 没有邮件等应用时不处理
        }
    }
}
