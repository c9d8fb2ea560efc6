// Stand-in for Google Mobile Ads com.google.android.gms.ads.interstitial.InterstitialAd (not served).
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.StubAd;

public class InterstitialAd extends StubAd {
  private InterstitialAd(String adUnitId) {
    super(adUnitId);
  }

  public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback callback) {
    answer(adUnitId, callback, new InterstitialAd(adUnitId));
  }

  public void show(Activity activity) {
    present(null);
  }
}
