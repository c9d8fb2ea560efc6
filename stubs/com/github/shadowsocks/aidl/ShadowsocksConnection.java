package com.github.shadowsocks.aidl;

import android.content.Context;

import com.github.shadowsocks.bg.BaseService;
import com.github.shadowsocks.bg.VpnEngine;

/**
 * Stand-in for the shadowsocks core's service connection (the VPN engine is a device-level
 * service that is not served): binds a callback to the in-process engine stand-in.
 */
public class ShadowsocksConnection {
  private a_2 callback;

  /** Binds: the engine's reports go to the callback, and c(service) follows on the main looper. */
  public void connect(Context context, a_2 callback) {
    disconnect(context);
    this.callback = callback;
    VpnEngine.addCallback(callback);
    com.github.shadowsocks.i.a_2.a().post(() -> {
      if (this.callback == callback) {
        callback.c(VpnEngine.SERVICE);
      }
    });
  }

  public void disconnect(Context context) {
    if (callback != null) {
      VpnEngine.removeCallback(callback);
      callback = null;
    }
  }

  /** Connection callback, called on the main thread. */
  public interface a_2 {
    /** The service disconnected. */
    void a();

    /** The binder died: bind again. */
    void b();

    /** Bound to the service. */
    void c(IShadowsocksService service);

    /** State changed; msg is the error of a failed start. */
    void d(BaseService.State state, String profileName, String msg);

    /** Traffic of the profile was persisted. */
    void f(long profileId);

    /** Traffic rates of the last second. */
    void g(long profileId, TrafficStats stats);
  }
}
