/*
 * Callback for a drawer row tap, receiving one DrawerItems id.
 */
package com.zentetro.kknet.drawer;

/**
 * 侧边栏条目点击
 */
public interface DrawerItemListener {
    void onItemClick(int itemId);
}
