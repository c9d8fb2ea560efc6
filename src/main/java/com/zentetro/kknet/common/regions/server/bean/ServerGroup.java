/*
 * Plain data holder for a server group. VpnState.connect walks profiles in list order.
 */
package com.zentetro.kknet.common.regions.server.bean;

import com.github.shadowsocks.database.Profile;

import java.util.ArrayList;

/**
 * 线路组：一个国家/地区的节点，id 为 "auto" 的是自动选择组
 */
public class ServerGroup {
    public String id;
    public String name;
    /**
     * 国家代码，用于国旗
     */
    public String country;
    public ArrayList<Profile> profiles;
}
