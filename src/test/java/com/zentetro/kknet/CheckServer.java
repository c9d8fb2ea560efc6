package com.zentetro.kknet;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

/** A server on 127.0.0.1 that the network check (kknet.network_check_url) is pointed at. */
public final class CheckServer {
    private final HttpServer server;
    /** The status code every request gets. */
    public volatile int code = 204;
    public final AtomicInteger requests = new AtomicInteger();

    public CheckServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            requests.incrementAndGet();
            exchange.sendResponseHeaders(code, -1);
            exchange.close();
        });
        server.start();
        System.setProperty("kknet.network_check_url", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    public void stop() {
        server.stop(0);
    }

    /** Runs the main looper to the network check 2 s after Connected and waits for the check's worker. */
    public static void awaitCheck() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        while (Thread.getAllStackTraces().keySet().stream().anyMatch(t -> "HttpsTester".equals(t.getName()))) {
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
