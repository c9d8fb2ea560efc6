/*
 * Starts and stops the VPN engine and remembers the hosts that failed in this process. connect
 * walks a group in list order and picks the first host that is neither in failedHosts nor marked
 * bad in AppSetupHelper. It reports that choice to the listener, then stores the host and starts
 * VpnEngine. markFailedHost grows the in-memory set until resetFailedHosts clears it.
 */
package com.zentetro.kknet;

import android.content.Context;

import com.github.shadowsocks.bg.BaseService;
import com.github.shadowsocks.bg.VpnEngine;
import com.github.shadowsocks.database.Profile;
import com.github.shadowsocks.preference.MMKVStore;
import com.zentetro.kknet.common.regions.server.bean.ServerGroup;
import com.zentetro.kknet.common.tool.AppSetupHelper;
import com.zentetro.kknet.regions.ServerSelectListener;
import com.zentetro.kknet.timer.TimeBase;

import java.util.HashSet;
import java.util.Set;

/**
 * VPN 状态与启停：选择节点并启动引擎
 */
public class VpnState {
    /**
     * 本次会话中连接失败的节点
     */
    private static final Set<String> failedHosts = new HashSet<>();

    public static BaseService.State getState() {
        return VpnEngine.getState();
    }

    /**
     * 选择组内第一个未失败、未标记为坏的节点并启动；没有可用节点时回调 null 且不启动。
     * fixNetwork 为 true 时先停止再重新启动。
     */
    public static void connect(Context context, ServerGroup group, boolean fixNetwork, ServerSelectListener listener) {
        Profile selected = null;
        if (group != null && group.profiles != null) {
            for (Profile profile : group.profiles) {
                // Example: with profiles A, B and C, where A has failed and B is marked bad, C is
                // chosen. If all three are excluded, selected stays null.
                if (!failedHosts.contains(profile.getHost()) && !AppSetupHelper.isBadHost(profile.getHost())) {
                    selected = profile;
                    break;
                }
            }
        }
        // Called even when nothing was chosen, with null, which also covers a null group or
        // profile list.
        listener.onProfileSelected(group, selected);
        if (selected == null) {
            return;
        }
        MMKVStore.a.setHost(selected.getHost());
        VpnEngine.start(context, selected, fixNetwork);
    }

    /**
     * 停止 VPN，在线时长随会话结束清零
     */
    public static void stop() {
        VpnEngine.stop();
        TimeBase.getInstance().reset();
    }

    /**
     * 记录失败节点，返回已失败的节点数
     */
    public static int markFailedHost(String host) {
        failedHosts.add(host);
        // The size counts distinct hosts, because adding the same host twice leaves the set
        // unchanged.
        return failedHosts.size();
    }

    public static void resetFailedHosts() {
        failedHosts.clear();
    }
}
