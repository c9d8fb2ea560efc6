package com.zentetro.kknet.ads;

import com.google.android.gms.ads.nativead.NativeAd;

/**
 * 原生广告监听
 */
public abstract class NativeAdListener {
  /**
   * 原生广告加载成功
   * @param type 请求广告的类型
   */
  public void onNativeAdLoaded(NativeAd nativeAd, String type) {

  }

  /**
   * 原生还没有加载
   */
  public void onNativeAdEmpty() {

  }


}
