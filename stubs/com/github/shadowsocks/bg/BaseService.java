package com.github.shadowsocks.bg;

/**
 * Stand-in for the shadowsocks core's service states (the VPN engine is not served). The order
 * is the ordinal that IShadowsocksService.getState() reports.
 */
public class BaseService {

  public enum State {
    Idle, Connecting, Connected, Stopping, Stopped;

    /** A connection that is being made or is up can be stopped. */
    public boolean getCanStop() {
      return this == Connecting || this == Connected;
    }
  }
}
