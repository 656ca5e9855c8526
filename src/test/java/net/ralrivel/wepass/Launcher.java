package net.ralrivel.wepass;

import com.sun.net.httpserver.HttpServer;

import net.ralrivel.wepass.server.WepassServer;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * Starts the program: the backend stand-in on a free port of this machine, then the app under
 * Robolectric (StartProgram), which follows it from SplashActivity to the screen it reaches.
 * Run with: mvn -q test-compile exec:java
 */
public final class Launcher {
    public static void main(String[] args) throws Exception {
        HttpServer server = WepassServer.start(0);
        System.setProperty("wepass.server", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        Result result = JUnitCore.runClasses(StartProgram.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        server.stop(0);
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
