/*
 * Checks the followed-teachers screen for the second seed user: the list loads one teacher from
 * TestBackend, a row tap asks for confirmation, and confirming unfollows, reloads and leaves the
 * empty layout shown with the list hidden.
 */
package net.ralrivel.wepass.function.study.fragment.activity;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import net.ralrivel.wepass.R;
import net.ralrivel.wepass.TestBackend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static net.ralrivel.wepass.function.study.fragment.activity.MineTestSupport.row;
import static net.ralrivel.wepass.function.study.fragment.activity.MineTestSupport.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class MyAttentionActivityTest {

    @Before
    public void login() throws Exception {
        TestBackend.start();
        MineTestSupport.loginXiaoHong();
    }

    @Test
    public void unfollowAfterConfirmingReloadsTheList() {
        MyAttentionActivity follows = Robolectric.buildActivity(MyAttentionActivity.class).setup().get();
        ListView list = follows.findViewById(R.id.my_attention_lv);
        // The list fills only after the backend answers, so the row count is asserted after this
        // wait.
        TestBackend.idleUntil(() -> rows(list) > 0);
        assertEquals(1, rows(list));
        assertEquals("王老师", ((TextView) row(list, 0).findViewById(android.R.id.text1)).getText().toString());

        // The confirmation dialog is opened by tapping the row itself, built anew by the adapter,
        // not a separate button.
        row(list, 0).performClick();
        View ask = TestBackend.latestDialog();
        assertNotNull(TestBackend.findText(ask, "确定不再关注该老师吗？"));
        TestBackend.findText(ask, "确定").performClick();
        View none = follows.findViewById(R.id.normal_layout);
        // The reload after unfollowing is asynchronous, so the empty layout is awaited before the
        // list's visibility is checked.
        TestBackend.idleUntil(() -> none.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list.getVisibility());
    }
}
