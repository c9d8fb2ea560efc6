// Stand-in for Google Mobile Ads com.google.android.gms.ads.AdLoader (not served): native ads only.
package com.google.android.gms.ads;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.ads.nativead.NativeAd;

public class AdLoader {
  private final Builder builder;

  private AdLoader(Builder builder) {
    this.builder = builder;
  }

  /**
   * Unlike the library, this stub ignores the request and makes no network fetch: any non-empty
   * unit id yields a new NativeAd.
   */
  public void loadAd(AdRequest request) {
    StubAd.post(() -> {
      if (TextUtils.isEmpty(builder.adUnitId)) {
        builder.adListener.onAdFailedToLoad(StubAd.invalidId());
      } else {
        builder.nativeListener.onNativeAdLoaded(new NativeAd());
      }
    });
  }

  public static class Builder {
    private final String adUnitId;
    private NativeAd.OnNativeAdLoadedListener nativeListener;
    private AdListener adListener = new AdListener() {};

    public Builder(Context context, String adUnitId) {
      this.adUnitId = adUnitId;
    }

    public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) {
      this.nativeListener = listener;
      return this;
    }

    public Builder withAdListener(AdListener listener) {
      this.adListener = listener;
      return this;
    }

    public AdLoader build() {
      return new AdLoader(this);
    }
  }
}
