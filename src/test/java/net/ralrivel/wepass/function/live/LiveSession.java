package net.ralrivel.wepass.function.live;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.ralrivel.lib.utils.GsonUtils;
import net.ralrivel.wepass.AppContext;
import net.ralrivel.wepass.Urls;
import com.bokecc.live.util.DataSet;
import net.ralrivel.wepass.entity.User;
import net.ralrivel.wepass.manager.UserManager;

import org.robolectric.RuntimeEnvironment;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/** Signs a seed account in at the backend stand-in and keeps it as the app does after its login screen. */
public class LiveSession {

    public static User login(String phone, String password) throws Exception {
        JsonObject reply = call("method=education.student.login&phone=" + phone + "&password=" + password);
        User user = GsonUtils.fromJson(reply.get("data").toString(), User.class);
        UserManager.getInstance().setCurrentUser(user);
        AppContext.getInstance().getPreference().save("userLoginInfo", user);
        DataSet.init(RuntimeEnvironment.getApplication(), user.getId());
        return user;
    }

    /** Signs out as the app does: no current user, the visitor's live-cache database. */
    public static void logout() {
        UserManager.getInstance().setCurrentUser(null);
        DataSet.init(RuntimeEnvironment.getApplication(), "temp.db");
    }

    /** Sends a backend method with its form fields (name, value, ...) and returns the reply's data. */
    public static JsonObject post(String method, String... fields) throws Exception {
        StringBuilder form = new StringBuilder("method=").append(method);
        for (int i = 0; i < fields.length; i += 2) {
            form.append('&').append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
        }
        return call(form.toString());
    }

    private static JsonObject call(String form) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(Urls.APP_ROOT_HTTP).openConnection();
        conn.setDoOutput(true);
        try (OutputStream out = conn.getOutputStream()) {
            out.write(form.getBytes("UTF-8"));
        }
        return JsonParser.parseReader(new InputStreamReader(conn.getInputStream(), "UTF-8")).getAsJsonObject();
    }
}
