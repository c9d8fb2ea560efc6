// Stand-in helper with no Google Mobile Ads counterpart: the shared body of the full-screen ad
// stand-ins (interstitial, rewarded, app open) and the main-looper answers of every stand-in ad.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public abstract class StubAd {
  private final String adUnitId;
  private FullScreenContentCallback callback;
  private OnPaidEventListener paidListener;

  protected StubAd(String adUnitId) {
    this.adUnitId = adUnitId;
  }

  public String getAdUnitId() {
    return adUnitId;
  }

  public void setFullScreenContentCallback(FullScreenContentCallback callback) {
    this.callback = callback;
  }

  public void setOnPaidEventListener(OnPaidEventListener listener) {
    this.paidListener = listener;
  }

  /** Showed, impression (and paid), then reward if any, then dismissed, after show() returns. */
  protected void present(Runnable beforeDismiss) {
    post(() -> {
      FullScreenContentCallback c = callback != null ? callback : new FullScreenContentCallback() {};
      c.onAdShowedFullScreenContent();
      c.onAdImpression();
      paid(paidListener);
      if (beforeDismiss != null) beforeDismiss.run();
      c.onAdDismissedFullScreenContent();
    });
  }

  /** The real SDK refuses an empty unit id; any other id gets the placeholder ad. */
  protected static <T> void answer(String adUnitId, AdLoadCallback<T> callback, T ad) {
    post(() -> {
      if (TextUtils.isEmpty(adUnitId)) {
        callback.onAdFailedToLoad(invalidId());
      } else {
        callback.onAdLoaded(ad);
      }
    });
  }

  static LoadAdError invalidId() {
    return new LoadAdError(1, "Invalid ad unit id", "com.google.android.gms.ads");
  }

  static void paid(OnPaidEventListener listener) {
    if (listener != null) listener.onPaidEvent(new AdValue("USD", 0));
  }

  static void post(Runnable task) {
    new Handler(Looper.getMainLooper()).post(task);
  }
}
