package net.ralrivel.wepass.function.study.fragment.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import net.ralrivel.lib.utils.GsonUtils;
import net.ralrivel.wepass.entity.User;
import net.ralrivel.wepass.manager.UserManager;

/**
 * Helpers for the tests of the "my" screens: a logged-in seed user and the rows of a
 * list as its adapter builds them.
 */
public class MineTestSupport {

    /** Logs in the seed user u1001 (小明), as a finished login leaves it. */
    public static User loginXiaoMing() {
        User user = GsonUtils.fromJson("{\"id\":\"u1001\",\"nickname\":\"小明\",\"name\":\"王小明\",\"phonenum\":\"13800000001\","
                + "\"isTeacher\":0,\"loginType\":1,\"isTarget\":true}", User.class);
        UserManager.getInstance().setCurrentUser(user);
        return user;
    }

    /** Logs in the seed user u1002 (小红), who follows a teacher and has asked questions. */
    public static User loginXiaoHong() {
        User user = GsonUtils.fromJson("{\"id\":\"u1002\",\"nickname\":\"小红\",\"name\":\"李小红\",\"phonenum\":\"13800000002\","
                + "\"isTeacher\":0,\"loginType\":1,\"isTarget\":false}", User.class);
        UserManager.getInstance().setCurrentUser(user);
        return user;
    }

    public static void logout() {
        UserManager.getInstance().setCurrentUser(null);
    }

    /** Row position of the list, built by its adapter. */
    public static View row(ListView list, int position) {
        ListAdapter adapter = list.getAdapter();
        return adapter.getView(position, null, (ViewGroup) list);
    }

    /** The views of the type under root (shown or not), in tree order. */
    public static <T extends View> List<T> views(View root, Class<T> type) {
        List<T> found = new ArrayList<T>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(views(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }

    /** Number of rows of the list's adapter (0 when it has none). */
    public static int rows(ListView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }
}
