package net.ralrivel.wepass.function.study.fragment;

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

/** Signs a seed account in at the backend stand-in and keeps it as the app does after its login screen. */
public class StudyLogin {

    public static User login(String phone, String password) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(Urls.APP_ROOT_HTTP).openConnection();
        conn.setDoOutput(true);
        try (OutputStream out = conn.getOutputStream()) {
            out.write(("method=education.student.login&phone=" + phone + "&password=" + password).getBytes("UTF-8"));
        }
        JsonObject reply = JsonParser.parseReader(new InputStreamReader(conn.getInputStream(), "UTF-8")).getAsJsonObject();
        User user = GsonUtils.fromJson(reply.get("data").toString(), User.class);
        UserManager.getInstance().setCurrentUser(user);
        AppContext.getInstance().getPreference().save("userLoginInfo", user);
        DataSet.init(RuntimeEnvironment.getApplication(), user.getId());
        return user;
    }

    public static void logout() {
        UserManager.getInstance().setCurrentUser(null);
        DataSet.init(RuntimeEnvironment.getApplication(), "temp.db");
    }
}
