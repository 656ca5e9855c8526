package net.ralrivel.wepass;

import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import net.ralrivel.lib.utils.GsonUtils;
import net.ralrivel.wepass.entity.User;
import net.ralrivel.wepass.manager.UserManager;
import net.ralrivel.wepass.server.WepassServer;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the backend stand-in (stubs/server) in-process for tests: on one free port for the whole
 * run, with fresh seed data at each {@link #start()}. Urls reads the root from the system property
 * wepass.server when it loads; start() also sets Urls' root, so call it from @Before, before an
 * activity is built.
 * Also runs the app's main looper while replies come in from the HTTP threads, signs seed
 * accounts in and calls backend methods as the app calls them.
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
        // Urls' other addresses are made from the root when the class loads, which may have been
        // before this start (Robolectric keeps loaded classes from one test to the next).
        Urls.UPDATE_HEADiMG_HTTP = root + "upload";
        Urls.H5_ROOT = root + "h5/";
        Urls.PAY_CENTER = root + "pay/center";
        dropMainLoopCatcher();
        return root;
    }

    /**
     * WepassApplication.onCreate posts a runnable that re-enters Looper.loop() on the main thread to
     * catch its exceptions. Under Robolectric the test thread is the main thread, so that loop
     * would never return: it is taken off the queue before the looper runs.
     */
    public static void dropMainLoopCatcher() {
        if (Looper.getMainLooper() == null) {
            return;
        }
        MessageQueue queue = Looper.getMainLooper().getQueue();
        for (Message m = ReflectionHelpers.getField(queue, "mMessages"); m != null; m = ReflectionHelpers.getField(m, "next")) {
            Runnable r = m.getCallback();
            if (r != null && r.getClass().getName().startsWith(WepassApplication.class.getName() + "$")) {
                m.getTarget().removeCallbacks(r);
                return;
            }
        }
    }

    /**
     * Sends a backend method with its form fields (name, value, ...) as the app does (a form POST to
     * Urls' root, the values URL-encoded) and returns the whole reply envelope (code, data, ...).
     */
    public static JsonObject reply(String method, String... fields) {
        try {
            StringBuilder form = new StringBuilder("method=").append(method);
            for (int i = 0; i < fields.length; i += 2) {
                form.append('&').append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
            }
            HttpURLConnection conn = (HttpURLConnection) new URL(Urls.APP_ROOT_HTTP).openConnection();
            conn.setDoOutput(true);
            try (OutputStream out = conn.getOutputStream()) {
                out.write(form.toString().getBytes("UTF-8"));
            }
            try (InputStreamReader in = new InputStreamReader(conn.getInputStream(), "UTF-8")) {
                return JsonParser.parseReader(in).getAsJsonObject();
            }
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Sends a backend method with its form fields (name, value, ...), see {@link #reply}; returns the reply's data. */
    public static JsonElement call(String method, String... fields) {
        return reply(method, fields).get("data");
    }

    /** Signs a seed account in at the backend stand-in and keeps it as the login screen does (UserManager, userLoginInfo). */
    public static User login(String phone, String password) {
        User user = GsonUtils.fromJson(call("education.student.login", "phone", phone, "password", password).toString(), User.class);
        UserManager.getInstance().setCurrentUser(user);
        AppContext.getInstance().getPreference().save("userLoginInfo", user);
        return user;
    }

    /** Signs out: no current user. */
    public static void logout() {
        UserManager.getInstance().setCurrentUser(null);
    }

    /** Runs the main looper until done holds (HTTP replies arrive from other threads), 10 s at most. */
    public static void idleUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The view under root (shown or not) whose text is the given one, or null. */
    public static View findText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The view of the last dialog shown. */
    public static View latestDialog() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** The text of the last toast: the app's own toast views (PromptToast) or a plain one. */
    public static String latestToast() {
        View view = ShadowToast.getLatestToast().getView();
        TextView own = view == null ? null : (TextView) view.findViewById(R.id.common_info_text);
        return own != null ? own.getText().toString() : ShadowToast.getTextOfLatestToast();
    }
}
