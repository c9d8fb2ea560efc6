// Stand-in for Google Mobile Ads com.google.android.gms.ads.nativead.NativeAd (not served): a placeholder ad.
package com.google.android.gms.ads.nativead;

public class NativeAd {
  public interface OnNativeAdLoadedListener {
    void onNativeAdLoaded(NativeAd nativeAd);
  }

  public String getHeadline() {
    return "Ad";
  }

  public void destroy() {}
}
