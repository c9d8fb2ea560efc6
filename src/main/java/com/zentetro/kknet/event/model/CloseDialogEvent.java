/*
 * Immutable event carrying an integer dialog type; HotRewardActivityDialog posts it on close.
 */
package com.zentetro.kknet.event.model;

/**
 * 关闭弹窗事件，type 1 为热启动奖励弹窗
 */
public class CloseDialogEvent {
    private final int type;

    public CloseDialogEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
