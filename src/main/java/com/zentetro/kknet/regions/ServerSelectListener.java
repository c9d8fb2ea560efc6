/*
 * Callback giving the group used for a connection and the node chosen from it.
 */
package com.zentetro.kknet.regions;

import com.github.shadowsocks.database.Profile;
import com.zentetro.kknet.common.regions.server.bean.ServerGroup;

/**
 * 连接时选中节点的回调，profile 为 null 表示组内已无可用节点
 */
public interface ServerSelectListener {
    void onProfileSelected(ServerGroup serverGroup, Profile profile);
}
