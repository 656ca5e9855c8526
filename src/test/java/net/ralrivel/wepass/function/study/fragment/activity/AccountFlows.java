package net.ralrivel.wepass.function.study.fragment.activity;

import android.view.View;
import android.widget.TextView;

import com.bokecc.live.util.DataSet;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.ralrivel.lib.utils.GsonUtils;
import net.ralrivel.wepass.AppContext;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.TestBackend;
import net.ralrivel.wepass.Urls;
import net.ralrivel.wepass.entity.User;
import net.ralrivel.wepass.manager.UserManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/** Helpers of the account tests (not a test). */
public class AccountFlows {

    /** Calls a backend method of the stand-in as the app does (form fields); returns the reply envelope. */
    public static JsonObject call(String method, String... keyValues) throws Exception {
        StringBuilder form = new StringBuilder("method=").append(method);
        for (int i = 0; i < keyValues.length; i += 2) {
            form.append('&').append(keyValues[i]).append('=').append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(Urls.APP_ROOT_HTTP).openConnection();
        conn.setDoOutput(true);
        try (OutputStream out = conn.getOutputStream()) {
            out.write(form.toString().getBytes("UTF-8"));
        }
        return JsonParser.parseReader(new InputStreamReader(conn.getInputStream(), "UTF-8")).getAsJsonObject();
    }

    /** Signs a seed account in at the stand-in and keeps it as LoginActivity does. */
    public static User login(String phone, String password) throws Exception {
        User user = GsonUtils.fromJson(call("education.student.login", "phone", phone, "password", password)
                .get("data").toString(), User.class);
        UserManager.getInstance().setCurrentUser(user);
        AppContext.getInstance().getPreference().save("userLoginInfo", user);
        DataSet.init(RuntimeEnvironment.getApplication(), user.getId());
        return user;
    }

    /** The text of the last toast, also of the screens' own toast layout (common_toast). */
    public static String toast() {
        View view = ShadowToast.getLatestToast().getView();
        TextView own = view == null ? null : (TextView) view.findViewById(R.id.info_text1);
        return own != null ? own.getText().toString() : TestBackend.latestToast();
    }

    /** Runs the looper until a toast comes after the given count, and returns its text. */
    public static String nextToast(int before) {
        TestBackend.idleUntil(() -> ShadowToast.shownToastCount() > before);
        return toast();
    }

    public static void type(android.app.Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }
}
