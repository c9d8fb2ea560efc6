// Stand-in for Google Mobile Ads com.google.android.gms.ads.BaseAdView (not served): a banner
// FrameLayout that shows a plain "Ad" placeholder once loaded.
package com.google.android.gms.ads;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public abstract class BaseAdView extends FrameLayout {
  private String adUnitId;
  private AdSize adSize;
  private AdListener adListener = new AdListener() {};
  private OnPaidEventListener paidListener;
  private boolean destroyed;

  protected BaseAdView(Context context) {
    super(context);
  }

  public void setAdUnitId(String adUnitId) {
    this.adUnitId = adUnitId;
  }

  public String getAdUnitId() {
    return adUnitId;
  }

  public void setAdSize(AdSize adSize) {
    this.adSize = adSize;
  }

  public void setAdListener(AdListener adListener) {
    this.adListener = adListener;
  }

  public void setOnPaidEventListener(OnPaidEventListener listener) {
    this.paidListener = listener;
  }

  /**
   * Unlike the library, this stub fetches nothing: any non-empty unit id gets an "Ad" placeholder,
   * and onAdLoaded and onAdImpression fire.
   */
  public void loadAd(AdRequest request) {
    StubAd.post(() -> {
      if (destroyed) return;
      if (TextUtils.isEmpty(adUnitId)) {
        adListener.onAdFailedToLoad(StubAd.invalidId());
        return;
      }
      TextView placeholder = new TextView(getContext());
      placeholder.setText("Ad");
      placeholder.setGravity(Gravity.CENTER);
      placeholder.setTextColor(0xFF212121);
      placeholder.setBackgroundColor(0xFFFFE082);
      removeAllViews();
      addView(placeholder, LayoutParams.MATCH_PARENT,
          adSize != null ? adSize.getHeightInPixels(getContext()) : LayoutParams.WRAP_CONTENT);
      adListener.onAdLoaded();
      adListener.onAdImpression();
      StubAd.paid(paidListener);
    });
  }

  /**
   * Both pause and resume do nothing here.
   */
  public void pause() {}

  public void resume() {}

  public void destroy() {
    destroyed = true;
    removeAllViews();
  }
}
