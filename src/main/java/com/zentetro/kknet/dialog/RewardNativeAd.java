/*
 * Loads a native ad through AdManager for a dialog activity and shows its headline in
 * tv_reward_native, tying the ad's lifetime to the activity: the ad is destroyed when the activity
 * is destroyed.
 */
package com.zentetro.kknet.dialog;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.google.android.gms.ads.nativead.NativeAd;
import com.zentetro.kknet.R;
import com.zentetro.kknet.ads.AdManager;
import com.zentetro.kknet.ads.NativeAdListener;
import com.zentetro.kknet.common.ui.CommonActivity;

/**
 * 奖励弹窗（优化组）里的原生广告：加载后显示在 tv_reward_native，页面销毁时释放
 */
class RewardNativeAd {

    static void load(CommonActivity activity, String type) {
        AdManager.getInstance().loadNativeAd(activity, type, new NativeAdListener() {
            @Override
            public void onNativeAdLoaded(NativeAd ad, String adType) {
                // The load can finish after the activity is gone; the ad is then destroyed at once
                // and never shown.
                if (activity.isDestroyed()) {
                    ad.destroy();
                    return;
                }
                TextView view = activity.findViewById(R.id.tv_reward_native);
                view.setText(ad.getHeadline());
                view.setVisibility(View.VISIBLE);
                // Registered only after a successful show, so each shown ad is destroyed in the
                // activity's onDestroy.
                activity.getLifecycle().addObserver(new DefaultLifecycleObserver() {
                    @Override
                    public void onDestroy(@NonNull LifecycleOwner owner) {
                        ad.destroy();
                    }
                });
            }
        });
    }
}
