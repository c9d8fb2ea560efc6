// Stand-in for Google Mobile Ads com.google.android.gms.ads.AdSize (not served): banner size in dp.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.DisplayMetrics;

public final class AdSize {
  private final int width;
  private final int height;

  public AdSize(int width, int height) {
    this.width = width;
    this.height = height;
  }

  public int getHeightInPixels(Context context) {
    return Math.round(height * context.getResources().getDisplayMetrics().density);
  }

  /** Anchored adaptive banner: the given width, height 15% of the screen height, 50..90 dp. */
  public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
    DisplayMetrics dm = context.getResources().getDisplayMetrics();
    int screenHeight = Math.round(dm.heightPixels / dm.density);
    return new AdSize(width, Math.max(50, Math.min(90, Math.round(screenHeight * 0.15f))));
  }
}
