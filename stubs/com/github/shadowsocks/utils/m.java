package com.github.shadowsocks.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.VpnService;

import androidx.activity.result.contract.ActivityResultContract;

/**
 * Stand-in for the shadowsocks core's VPN consent contract (the core is not served): asks the
 * system for VPN consent; the result is true when it was refused.
 */
public class m extends ActivityResultContract<Void, Boolean> {

  /** The argument is not used (callers pass null). */
  public m(Object unused) {
  }

  /** The system consent screen. */
  @Override
  public Intent createIntent(Context context, Void input) {
    return VpnService.prepare(context);
  }

  /** Consent already given: false at once, without a screen. */
  @Override
  public SynchronousResult<Boolean> getSynchronousResult(Context context, Void input) {
    return VpnService.prepare(context) == null ? new SynchronousResult<>(false) : null;
  }

  @Override
  public Boolean parseResult(int resultCode, Intent intent) {
    return resultCode != Activity.RESULT_OK;
  }
}
