/*
 * Same reward dialog, plus a native ad of type NATIVE_REWARD loaded into tv_reward_native after
 * the parent sets the layout.
 */
package com.zentetro.kknet.dialog;

import android.os.Bundle;

import com.zentetro.kknet.ads.AdManager;

/**
 * 连接成功奖励弹窗（优化组）：多一个原生广告
 */
public class HotRewardAdsActivityDialog extends HotRewardActivityDialog {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RewardNativeAd.load(this, AdManager.NATIVE_REWARD);
    }
}
