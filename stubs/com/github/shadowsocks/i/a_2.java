package com.github.shadowsocks.i;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the shadowsocks core's main-thread handler holder (the core is not served).
 */
public class a_2 {
  private static Handler handler;

  /** The Handler of the main looper. */
  public static Handler a() {
    if (handler == null || handler.getLooper() != Looper.getMainLooper()) {
      handler = new Handler(Looper.getMainLooper());
    }
    return handler;
  }
}
