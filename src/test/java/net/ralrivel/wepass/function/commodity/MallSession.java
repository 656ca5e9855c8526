package net.ralrivel.wepass.function.commodity;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.ralrivel.lib.utils.GsonUtils;
import net.ralrivel.wepass.AppContext;
import net.ralrivel.wepass.Urls;
import net.ralrivel.wepass.entity.User;
import net.ralrivel.wepass.manager.UserManager;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/** The mall tests' user: a seed account signed in at the backend stand-in, kept as the login screen keeps it. */
public class MallSession {

    public static User login() throws Exception {
        User user = GsonUtils.fromJson(call("education.student.login", "phone", "13800000001", "password", "123456").toString(), User.class);
        UserManager.getInstance().setCurrentUser(user);
        AppContext.getInstance().getPreference().save("userLoginInfo", user);
        return user;
    }

    public static void logout() {
        UserManager.getInstance().setCurrentUser(null);
    }

    /** A later read of the backend's data: the "data" of a method called as the app calls it. */
    public static JsonElement call(String method, String... params) throws Exception {
        StringBuilder form = new StringBuilder("method=").append(method);
        for (int i = 0; i < params.length; i += 2) {
            form.append('&').append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(Urls.APP_ROOT_HTTP).openConnection();
        conn.setDoOutput(true);
        try (OutputStream out = conn.getOutputStream()) {
            out.write(form.toString().getBytes("UTF-8"));
        }
        JsonObject reply = JsonParser.parseReader(new InputStreamReader(conn.getInputStream(), "UTF-8")).getAsJsonObject();
        return reply.get("data");
    }
}
