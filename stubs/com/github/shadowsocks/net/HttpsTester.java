package com.github.shadowsocks.net;

import android.content.Context;
import android.os.Handler;

import com.github.shadowsocks.i.a_2;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Stand-in for the shadowsocks core's connection tester (the core is not served): a real HTTP
 * GET of the test URL, system property kknet.network_check_url (default a public 204 page).
 */
public class HttpsTester {
  public static final HttpsTester a = new HttpsTester();
  private static final String DEFAULT_URL = "https://www.gstatic.com/generate_204";

  /** Tests on a worker thread; callback on the main thread with 0 reachable (2xx) or 1 not. */
  public void e(Context context, Function1<? super Integer, Unit> callback) {
    Handler main = a_2.a();
    String url = System.getProperty("kknet.network_check_url", DEFAULT_URL);
    new Thread(() -> {
      int result = 1;
      HttpURLConnection conn = null;
      try {
        conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(10000);
        conn.setUseCaches(false);
        int code = conn.getResponseCode();
        result = code >= 200 && code < 300 ? 0 : 1;
      } catch (IOException ignored) {
        // 不可达
      } finally {
        if (conn != null) {
          conn.disconnect();
        }
      }
      int r = result;
      main.post(() -> callback.invoke(r));
    }, "HttpsTester").start();
  }
}
