// Stand-in for Google Mobile Ads com.google.android.gms.ads.AdValue (not served): the stand-in ads earn nothing.
package com.google.android.gms.ads;

public class AdValue {
  private final String currencyCode;
  private final long valueMicros;

  AdValue(String currencyCode, long valueMicros) {
    this.currencyCode = currencyCode;
    this.valueMicros = valueMicros;
  }

  public String getCurrencyCode() {
    return currencyCode;
  }

  public long getValueMicros() {
    return valueMicros;
  }
}
