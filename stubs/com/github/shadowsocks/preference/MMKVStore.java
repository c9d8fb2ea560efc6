package com.github.shadowsocks.preference;

import android.app.ActivityThread;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stand-in for the shadowsocks core's MMKV-backed settings store (the core is not served),
 * kept in SharedPreferences.
 */
public class MMKVStore {
  public static final MMKVStore a = new MMKVStore();

  private SharedPreferences prefs() {
    return ActivityThread.currentApplication().getSharedPreferences("mmkv_store", Context.MODE_PRIVATE);
  }

  /** Host of the current profile ("" before the first connect). */
  public String c() {
    return prefs().getString("profile_host", "");
  }

  public void setHost(String host) {
    prefs().edit().putString("profile_host", host).apply();
  }
}
