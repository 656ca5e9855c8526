package net.ralrivel.wepass.function.community;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.ralrivel.lib.utils.GsonUtils;
import net.ralrivel.wepass.AppContext;
import net.ralrivel.wepass.Urls;
import net.ralrivel.wepass.entity.User;
import net.ralrivel.wepass.manager.UserManager;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** Test helpers of the community and find tests: a signed-in user, backend reads, screens opened as the app opens them. */
public class CommunitySession {

    /** Signs a seed account in at the backend stand-in and keeps it as the login screen does. */
    public static User login(String phone, String password) throws Exception {
        JsonObject reply = call("method=education.student.login&phone=" + phone + "&password=" + password);
        User user = GsonUtils.fromJson(reply.get("data").toString(), User.class);
        UserManager.getInstance().setCurrentUser(user);
        AppContext.getInstance().getPreference().save("userLoginInfo", user);
        return user;
    }

    /** A backend method's data, read as another screen would read it later. */
    public static JsonElement read(String method, String... keyValues) throws Exception {
        StringBuilder form = new StringBuilder("method=" + method);
        for (int i = 0; i < keyValues.length; i += 2) {
            form.append('&').append(keyValues[i]).append('=').append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
        }
        return call(form.toString()).get("data");
    }

    private static JsonObject call(String form) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(Urls.APP_ROOT_HTTP).openConnection();
        conn.setDoOutput(true);
        try (OutputStream out = conn.getOutputStream()) {
            out.write(form.getBytes("UTF-8"));
        }
        return JsonParser.parseReader(new InputStreamReader(conn.getInputStream(), "UTF-8")).getAsJsonObject();
    }

    /** Opens the activity that the given one started last, with the intent it was started with. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (!expected.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("started " + intent.getComponent().getClassName());
        }
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** The visible texts of every row that the list shows. */
    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<String>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View v, List<String> texts) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            texts.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), texts);
            }
        }
    }

    /** The row view at the position, built by the list's adapter. */
    public static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }
}
