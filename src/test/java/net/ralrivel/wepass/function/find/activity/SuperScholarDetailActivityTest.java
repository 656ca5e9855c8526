/*
 * Opens the detail screen of top student u1002 while signed in, and checks that a praise counts
 * once. The count goes from 0 to 1, a second tap only shows the already-praised toast, and the
 * backend's liked record for u1001 confirms the single like.
 */
package net.ralrivel.wepass.function.find.activity;

import android.content.Intent;
import android.widget.TextView;

import net.ralrivel.wepass.R;
import net.ralrivel.wepass.TestBackend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SuperScholarDetailActivityTest {

    @Before
    public void start() throws Exception {
        TestBackend.start();
        TestBackend.login("13800000001", "123456");
    }

    @Test
    public void aTopStudentIsShownAndPraisedOnce() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SuperScholarDetailActivity.class).putExtra("studentId", "u1002");
        SuperScholarDetailActivity student = Robolectric.buildActivity(SuperScholarDetailActivity.class, intent).setup().get();
        // The view is null-checked first so the wait does not throw before it exists; it then
        // holds until the count reads 0.
        TestBackend.idleUntil(() -> student.findViewById(R.id.paraise_count_tv) != null
                && "0".equals(text(student, R.id.paraise_count_tv)));
        assertEquals("小红", text(student, R.id.super_name));
        student.findViewById(R.id.praise_layout).performClick();
        TestBackend.idleUntil(() -> "1".equals(text(student, R.id.paraise_count_tv)));
        // A second tap is refused on the screen, so the count stays at 1.
        student.findViewById(R.id.praise_layout).performClick();
        assertEquals("你已经赞过了，还想咋滴~", TestBackend.latestToast());
        // Asks the backend directly whether u1001 has liked u1002 with object type 3 and liked
        // type 0; isLiked is 1 after the single praise.
        assertEquals(1, TestBackend.call("education.liked.info", "userId", "u1001", "likedObjectId", "u1002",
                "likedObjectType", "3", "likedType", "0").getAsJsonObject().get("isLiked").getAsInt());
    }

    private static String text(SuperScholarDetailActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
