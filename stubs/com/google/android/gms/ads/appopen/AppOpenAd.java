// Stand-in for Google Mobile Ads com.google.android.gms.ads.appopen.AppOpenAd (not served).
package com.google.android.gms.ads.appopen;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdLoadCallback;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.StubAd;

public class AppOpenAd extends StubAd {
  public static final int APP_OPEN_AD_ORIENTATION_PORTRAIT = 1;

  public abstract static class AppOpenAdLoadCallback extends AdLoadCallback<AppOpenAd> {
  }

  private AppOpenAd(String adUnitId) {
    super(adUnitId);
  }

  public static void load(Context context, String adUnitId, AdRequest request, int orientation,
      AppOpenAdLoadCallback callback) {
    answer(adUnitId, callback, new AppOpenAd(adUnitId));
  }

  public void show(Activity activity) {
    present(null);
  }
}
