package net.ralrivel.wepass.function.live;

import com.bokecc.live.util.DataSet;

import net.ralrivel.wepass.TestBackend;
import net.ralrivel.wepass.entity.User;

import org.robolectric.RuntimeEnvironment;

/**
 * Signs a seed account in at the backend stand-in and keeps it as the app does after its login
 * screen: {@link TestBackend#login} and the user's own live-cache database (DataSet).
 */
public class LiveSession {

    public static User login(String phone, String password) throws Exception {
        User user = TestBackend.login(phone, password);
        DataSet.init(RuntimeEnvironment.getApplication(), user.getId());
        return user;
    }

    /** Signs out as the app does: no current user, the visitor's live-cache database. */
    public static void logout() {
        TestBackend.logout();
        DataSet.init(RuntimeEnvironment.getApplication(), "temp.db");
    }
}
