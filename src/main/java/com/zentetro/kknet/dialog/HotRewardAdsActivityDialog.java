package com.zentetro.kknet.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.nativead.NativeAd;
import com.zentetro.kknet.R;
import com.zentetro.kknet.ads.AdManager;
import com.zentetro.kknet.ads.NativeAdListener;

/**
 * 连接成功奖励弹窗（优化组）：多一个原生广告
 */
public class HotRewardAdsActivityDialog extends HotRewardActivityDialog {
    private NativeAd nativeAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AdManager.getInstance().loadNativeAd(this, AdManager.NATIVE_REWARD, new NativeAdListener() {
            @Override
            public void onNativeAdLoaded(NativeAd ad, String type) {
                if (isDestroyed()) {
                    ad.destroy();
                    return;
                }
                nativeAd = ad;
                TextView view = findViewById(R.id.tv_reward_native);
                view.setText(ad.getHeadline());
                view.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (nativeAd != null) {
            nativeAd.destroy();
        }
    }
}
