package com.github.shadowsocks.bg;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.github.shadowsocks.aidl.IShadowsocksService;
import com.github.shadowsocks.aidl.ShadowsocksConnection;
import com.github.shadowsocks.aidl.TrafficStats;
import com.github.shadowsocks.database.Profile;
import com.github.shadowsocks.i.a_2;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the shadowsocks VPN service itself (a device-level service that is not served):
 * start reports Connecting, then Connected a second later once a network is up; a profile without
 * a host or with a bad port is refused (Stopped with a message). stop reports Stopping, then
 * Stopped. While connected it reports the device's traffic rates once a second
 * (android.net.TrafficStats deltas). Reports reach every bound ShadowsocksConnection callback on
 * the main looper.
 */
public class VpnEngine {
  public static final IShadowsocksService SERVICE = () -> getState().ordinal();
  private static final List<ShadowsocksConnection.a_2> callbacks = new CopyOnWriteArrayList<>();
  private static BaseService.State state = BaseService.State.Idle;
  private static Profile profile;
  private static Context context;
  /** Raised by every start and stop, so steps scheduled for an older run are dropped. */
  private static int run;
  private static long lastTx;
  private static long lastRx;

  public static BaseService.State getState() {
    return state;
  }

  public static void addCallback(ShadowsocksConnection.a_2 callback) {
    callbacks.add(callback);
  }

  public static void removeCallback(ShadowsocksConnection.a_2 callback) {
    callbacks.remove(callback);
  }

  /** Connects to the profile; restart: a running engine goes Stopping, then Connecting (no Stopped). */
  public static void start(Context ctx, Profile p, boolean restart) {
    context = ctx.getApplicationContext();
    profile = p;
    int id = ++run;
    if (restart && state.getCanStop()) {
      report(BaseService.State.Stopping, null);
    }
    report(BaseService.State.Connecting, null);
    if (TextUtils.isEmpty(p.host) || p.remotePort <= 0 || p.remotePort > 65535) {
      report(BaseService.State.Stopped, "Invalid server address: " + p.getFormattedAddress());
    } else {
      handler().postDelayed(() -> connected(id), 1000L);
    }
  }

  public static void stop() {
    if (!state.getCanStop()) {
      return;
    }
    run++;
    report(BaseService.State.Stopping, null);
    report(BaseService.State.Stopped, null);
  }

  /** Like the real service, waits in Connecting until a network is up. */
  private static void connected(int id) {
    if (id != run) {
      return;
    }
    ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo info = cm.getActiveNetworkInfo();
    if (info == null || !info.isConnected()) {
      handler().postDelayed(() -> connected(id), 1000L);
      return;
    }
    lastTx = android.net.TrafficStats.getTotalTxBytes();
    lastRx = android.net.TrafficStats.getTotalRxBytes();
    report(BaseService.State.Connected, null);
    handler().postDelayed(() -> traffic(id), 1000L);
  }

  private static void traffic(int id) {
    if (id != run) {
      return;
    }
    long tx = android.net.TrafficStats.getTotalTxBytes();
    long rx = android.net.TrafficStats.getTotalRxBytes();
    TrafficStats stats = new TrafficStats(rate(tx, lastTx), rate(rx, lastRx));
    lastTx = tx;
    lastRx = rx;
    for (ShadowsocksConnection.a_2 callback : callbacks) {
      callback.g(0L, stats);
    }
    handler().postDelayed(() -> traffic(id), 1000L);
  }

  /** Bytes in the last second; 0 where the device does not count (-1). */
  private static long rate(long now, long last) {
    return now < 0 || last < 0 ? 0 : Math.max(0, now - last);
  }

  /** The state changes now; the callbacks hear it on the main looper, in order. */
  private static void report(BaseService.State newState, String msg) {
    state = newState;
    String name = profile != null ? profile.name : null;
    handler().post(() -> {
      for (ShadowsocksConnection.a_2 callback : callbacks) {
        callback.d(newState, name, msg);
      }
    });
  }

  private static android.os.Handler handler() {
    return a_2.a();
  }
}
