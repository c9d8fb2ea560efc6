package com.zentetro.kknet;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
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
}
