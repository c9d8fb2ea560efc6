// Stand-in for Google Mobile Ads com.google.android.gms.ads.MobileAds (not served): nothing to set up, no inspector.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {
  public static void initialize(Context context, OnInitializationCompleteListener listener) {
    StubAd.post(() -> listener.onInitializationComplete(new InitializationStatus() {}));
  }

  public static void openAdInspector(Context context, OnAdInspectorClosedListener listener) {
    StubAd.post(() -> listener.onAdInspectorClosed(null));
  }
}
