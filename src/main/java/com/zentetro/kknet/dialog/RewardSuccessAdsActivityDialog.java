/*
 * Same reward confirmation, plus a NATIVE_REWARD_SUCCESS native ad loaded into tv_reward_native
 * after the parent sets the layout.
 */
package com.zentetro.kknet.dialog;

import android.os.Bundle;

import com.zentetro.kknet.ads.AdManager;

/**
 * 获得奖励弹窗（优化组）：多一个原生广告
 */
public class RewardSuccessAdsActivityDialog extends RewardSuccessActivityDialog {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RewardNativeAd.load(this, AdManager.NATIVE_REWARD_SUCCESS);
    }
}
