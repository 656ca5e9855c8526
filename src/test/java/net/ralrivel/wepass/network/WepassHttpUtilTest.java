/*
 * Tests WepassHttpUtil.sendAsyncPostRequest against the test backend in its two forms: with a
 * typed HttpResponseCallback and with a Handler. login records the HttpMessage and the parsed data
 * from whichever callback fires. post keeps a copy of the Message delivered to a main-looper
 * Handler. await pumps the main looper until one of them is filled or ten seconds pass. The cases
 * are a good and a bad password, a closed port, and a session cut by logout and restored by
 * logging in again.
 */
package net.ralrivel.wepass.network;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.gson.reflect.TypeToken;

import net.ralrivel.lib.network.http.HttpMessage;
import net.ralrivel.lib.network.http.HttpResponseCallback;
import net.ralrivel.wepass.TestBackend;
import net.ralrivel.wepass.Urls;
import net.ralrivel.wepass.entity.User;
import net.ralrivel.wepass.network.http.WepassHttpUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.ServerSocket;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * With Application.class here, Robolectric uses the plain Android Application in place of the
 * app's own.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WepassHttpUtilTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        TestBackend.start();
    }

    @Test
    public void loginParsesUserAndWrongPasswordGetsBackendCode() throws Exception {
        AtomicReference<Object[]> ok = login("123456");
        // Success comes through onSuccess with code 0, and the data is the User parsed from the
        // reply.
        assertEquals(0, ((HttpMessage) ok.get()[0]).code);
        assertEquals("小明", ((User) ok.get()[1]).getNickname());

        AtomicReference<Object[]> wrong = login("000000");
        // A wrong password goes to onFailure, carrying the backend's code and message. Data is
        // null because onFailure stores null.
        assertEquals(9002, ((HttpMessage) wrong.get()[0]).code);
        assertEquals("密码错误", ((HttpMessage) wrong.get()[0]).message);
        assertNull(wrong.get()[1]);
    }

    @Test
    public void closedPortGivesNoNetworkCode() throws Exception {
        // Port 0 gets a free port from the system. Closing the socket leaves that port with
        // nothing listening, so the request is refused.
        ServerSocket socket = new ServerSocket(0);
        socket.close();
        String root = Urls.APP_ROOT_HTTP;
        // APP_ROOT_HTTP is a static field, so the finally block puts it back for the other tests.
        Urls.APP_ROOT_HTTP = "http://127.0.0.1:" + socket.getLocalPort() + "/";
        try {
            // The tag comes back unchanged in arg1, and arg2 carries the result code: -1 when
            // nothing answers.
            Message msg = post("education.system.time", new HashMap<String, String>(), 589828);
            assertEquals(589828, msg.arg1);
            assertEquals(-1, msg.arg2);
        } finally {
            Urls.APP_ROOT_HTTP = root;
        }
    }

    @Test
    public void requestAfterLogoutGetsSessionCode() throws Exception {
        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", "u1001");
        // The logout must succeed (0), and then the same user's next request gets 9926. Logging in
        // again brings back 0.
        assertEquals(0, post(Urls.DUCATION_STUDENT_LOGINOUT, params, 1).arg2);
        Message msg = post(Urls.GET_INTERSTING_URL, params, 2);
        assertEquals(9926, msg.arg2);
        login("123456");
        assertEquals(0, post(Urls.GET_INTERSTING_URL, params, 3).arg2);
    }

    /** LOGIN_URI through a callback: [HttpMessage, data], from onSuccess or onFailure. */
    private static AtomicReference<Object[]> login(String password) throws Exception {
        final AtomicReference<Object[]> result = new AtomicReference<Object[]>();
        Map<String, String> params = new HashMap<String, String>();
        params.put("phone", "13800000001");
        params.put("password", password);
        WepassHttpUtil.sendAsyncPostRequest(Urls.LOGIN_URI, params, new HttpResponseCallback<User>() {
            @Override
            public void onSuccess(String response, Map<String, String> p, HttpMessage message, Object user) {
                result.set(new Object[]{message, user});
            }

            @Override
            public void onFailure(String response, HttpMessage message) {
                result.set(new Object[]{message, null});
            }
        }, User.class);
        // If ten seconds pass with no reply, result stays null and the caller's get()[0] fails
        // with a NullPointerException.
        await(result);
        return result;
    }

    /** A POST through a Handler; returns a copy of the message it got. */
    private static Message post(String method, Map<String, String> params, int tag) throws Exception {
        final AtomicReference<Message> result = new AtomicReference<Message>();
        WepassHttpUtil.sendAsyncPostRequest(method, params, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // The Looper recycles a Message once handleMessage returns, so a copy is kept
                // instead of msg itself.
                result.set(Message.obtain(msg));
            }
        }, tag, new TypeToken<Object>() {
        });
        await(result);
        return result.get();
    }

    private static void await(AtomicReference<?> result) throws InterruptedException {
        // Callbacks are posted to the main looper and run only when it is idled on this thread.
        // The 5 ms sleep lets the background request move on between passes, and the wait gives up
        // silently after 10000 ms.
        long end = System.currentTimeMillis() + 10000;
        while (result.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }
}
