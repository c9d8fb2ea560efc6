/*
 * Ids for drawer rows; getItems returns a new list in display order, share and feedback always,
 * with notify appended only when notification permission is missing.
 */
package com.zentetro.kknet.drawer;

import java.util.ArrayList;
import java.util.List;

/**
 * 侧边栏条目：1 分享，2 反馈，3 打开通知（仅无通知权限时）
 */
public class DrawerItems {
    public static final int SHARE = 1;
    public static final int FEEDBACK = 2;
    public static final int NOTIFY = 3;

    public static List<Integer> getItems(boolean hasNotifyPermission) {
        List<Integer> items = new ArrayList<>();
        items.add(SHARE);
        items.add(FEEDBACK);
        if (!hasNotifyPermission) {
            items.add(NOTIFY);
        }
        return items;
    }
}
