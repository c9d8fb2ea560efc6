/*
 * Immutable event posted when the reward confirmation's OK is tapped, carrying a success flag.
 */
package com.zentetro.kknet.event.model;

/**
 * 奖励成功弹窗的确定点击
 */
public class ClickEvent {
    private final boolean success;

    public ClickEvent(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}
