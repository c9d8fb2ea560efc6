package com.blankj.utilcode.util;

import android.app.ActivityThread;
import android.widget.Toast;

/**
 * Stand-in for the utilcode library's toast helper (not served): a short toast of a string
 * resource.
 */
public class f1 {
  public static void F(int resId) {
    Toast.makeText(ActivityThread.currentApplication(), resId, Toast.LENGTH_SHORT).show();
  }
}
