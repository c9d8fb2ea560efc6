/*
 * Builds and caches the server group list from assets/servers.json, with a synthetic auto group
 * first that holds every group's profiles; the lookups all search that cached list. getCurrent
 * maps the saved selection to a group, and the host lookups map a connected node back to its
 * country group.
 */
package com.zentetro.kknet.regions;

import android.content.Context;

import com.github.shadowsocks.database.Profile;
import com.google.gson.Gson;
import com.zentetro.kknet.R;
import com.zentetro.kknet.base.app.BaseApplication;
import com.zentetro.kknet.common.regions.server.bean.ServerGroup;
import com.zentetro.kknet.common.tool.AppSetupHelper;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 线路列表：assets/servers.json 中的线路组，外加包含全部节点的自动组 "auto"（第一个）
 */
public class ServerHelper {
    private static List<ServerGroup> groups;

    /**
     * 全部线路组，首次调用时从 assets 读取
     */
    public static synchronized List<ServerGroup> getGroups() {
        // Loaded once and shared; synchronized so concurrent first calls parse the file only once.
        if (groups == null) {
            Context context = BaseApplication.getAppContext();
            ServerGroup[] list;
            try (Reader reader = new InputStreamReader(context.getAssets().open("servers.json"), StandardCharsets.UTF_8)) {
                list = new Gson().fromJson(reader, ServerGroup[].class);
            } catch (Exception e) {
                // A read or parse failure leaves groups null, so the next call tries again.
                throw new RuntimeException(e);
            }
            ServerGroup auto = new ServerGroup();
            auto.id = "auto";
            auto.name = context.getString(R.string.regions_auto);
            auto.profiles = new ArrayList<>();
            // Profiles are concatenated in file order; a host listed in two groups appears twice
            // in auto.
            for (ServerGroup group : list) {
                auto.profiles.addAll(group.profiles);
            }
            List<ServerGroup> all = new ArrayList<>();
            all.add(auto);
            all.addAll(Arrays.asList(list));
            groups = all;
        }
        return groups;
    }

    /**
     * 当前选择的线路组，未选择或 id 未知时为自动组
     */
    public static ServerGroup getCurrent() {
        ServerGroup group = findGroupById(AppSetupHelper.getSelectedServer());
        // Example: a saved id "xx" with no match, or no saved id, returns the auto group.
        return group != null ? group : findGroupById("auto");
    }

    public static ServerGroup findGroupById(String id) {
        for (ServerGroup group : getGroups()) {
            // A null id matches nothing and yields null.
            if (group.id.equals(id)) {
                return group;
            }
        }
        return null;
    }

    /**
     * 包含该节点的线路组（不含自动组）
     */
    public static ServerGroup findGroupByHost(String host) {
        for (ServerGroup group : getGroups()) {
            // Skipped because auto holds every profile and would always match first.
            if ("auto".equals(group.id)) {
                continue;
            }
            for (Profile profile : group.profiles) {
                if (profile.getHost().equals(host)) {
                    return group;
                }
            }
        }
        return null;
    }

    /**
     * 节点所在线路组的名称，未知节点为空串
     */
    public static String getCountryName(String host) {
        ServerGroup group = findGroupByHost(host);
        return group != null ? group.name : "";
    }
}
