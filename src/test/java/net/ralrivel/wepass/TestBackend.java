package net.ralrivel.wepass;

import com.sun.net.httpserver.HttpServer;

import net.ralrivel.wepass.server.WepassServer;

import java.io.IOException;

/**
 * Runs the backend stand-in (stubs/server) in-process for tests: on one free port for the whole
 * run, with fresh seed data at each {@link #start()}. Urls reads the root from the system property
 * wepass.server when it loads, so call start() from @BeforeClass, before the app touches Urls.
 */
public class TestBackend {

    private static HttpServer server;

    private static int port;

    /** (Re)starts the server with the seed data and points Urls at it; returns its root URL. */
    public static synchronized String start() throws IOException {
        if (server != null) {
            server.stop(0);
        }
        server = WepassServer.start(port);
        port = server.getAddress().getPort();
        String root = "http://127.0.0.1:" + port + "/";
        System.setProperty("wepass.server", root);
        Urls.APP_ROOT_HTTP = root;
        return root;
    }
}
