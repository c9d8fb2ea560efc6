package com.zentetro.kknet.event.model;

/**
 * 奖励弹窗中点击获取四小时
 */
public class HotRewardEvent {
}
