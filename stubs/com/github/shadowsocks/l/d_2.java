package com.github.shadowsocks.l;

import com.github.shadowsocks.database.Profile;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the shadowsocks core's round-trip cache (the core is not served): the last TCP
 * connect time to each server, keyed by "host:port".
 */
public class d_2 {
  private static final Map<String, Long> ROUND_TRIPS = new ConcurrentHashMap<>();

  /** Last measured round trip in ms, 0 when unknown or unreachable. */
  public static long f(String address) {
    Long ms = ROUND_TRIPS.get(address);
    return ms != null ? ms : 0L;
  }

  /** Times a TCP connect to each profile on a worker thread. */
  public static void measure(List<Profile> profiles) {
    List<Profile> list = new ArrayList<>(profiles);
    Thread worker = new Thread(() -> {
      for (Profile profile : list) {
        String address = profile.getFormattedAddress();
        long start = System.nanoTime();
        try (Socket socket = new Socket()) {
          socket.connect(new InetSocketAddress(profile.host, profile.remotePort), 2000);
          ROUND_TRIPS.put(address, Math.max(1L, (System.nanoTime() - start) / 1_000_000L));
        } catch (Exception e) {
          ROUND_TRIPS.remove(address);
        }
      }
    }, "rtt-measure");
    worker.setDaemon(true);
    worker.start();
  }
}
