/*
 * Immutable event carrying the server group picked in RegionsActivity, which posts it on the
 * default EventBus before closing.
 */
package com.zentetro.kknet.event.model;

import com.zentetro.kknet.common.regions.server.bean.ServerGroup;

/**
 * 切换线路事件
 */
public class ServerGroupEvent {
    private final ServerGroup serverGroup;

    public ServerGroupEvent(ServerGroup serverGroup) {
        this.serverGroup = serverGroup;
    }

    public ServerGroup getServerGroup() {
        return serverGroup;
    }
}
