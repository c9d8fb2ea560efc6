package com.zentetro.kknet;

/**
 * 激励广告监听器
 */
public abstract class RewardAdListener {

    /**
     * 激励广告加载成功
     */
    public void onRewardReady() {
    }

    /**
     * 激励广告加载失败
     */
    public void onRewardFailed() {
    }

    /**
     * 激励广告开始展示
     */
    public void onRewardStarted() {
    }

    /**
     * 用户获得奖励
     */
    public void onRewardEarned() {
    }

    /**
     * 激励广告被关闭
     */
    public void onRewardDismissed() {
    }

    /**
     * 要展示时还没有激励广告
     */
    public void onRewardEmpty() {
    }
}
