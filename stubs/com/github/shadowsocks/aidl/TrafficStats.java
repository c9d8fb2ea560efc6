package com.github.shadowsocks.aidl;

/**
 * Stand-in for the shadowsocks core's traffic report (the VPN engine is not served): the rates
 * of the last second, in bytes/s.
 */
public class TrafficStats {
  private final long txRate;
  private final long rxRate;

  public TrafficStats(long txRate, long rxRate) {
    this.txRate = txRate;
    this.rxRate = rxRate;
  }

  /** Upload rate. */
  public long r() {
    return txRate;
  }

  /** Download rate. */
  public long o() {
    return rxRate;
  }
}
