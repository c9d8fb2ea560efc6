// Stand-in for Google Mobile Ads com.google.android.gms.ads.OnAdInspectorClosedListener (not served).
package com.google.android.gms.ads;

public interface OnAdInspectorClosedListener {
  void onAdInspectorClosed(AdInspectorError error);
}
