package com.github.shadowsocks.database;

/**
 * Stand-in for the shadowsocks core's server profile (the VPN engine is a device-level service
 * that is not served): one server, read from the app's server list.
 */
public class Profile {
  public String name;
  public String host;
  public int remotePort;

  public String getHost() {
    return host;
  }

  /** host:port, the key of the round-trip cache. */
  public String getFormattedAddress() {
    return host + ":" + remotePort;
  }
}
