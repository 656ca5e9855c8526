/*
 * Exercises the my-questions screen for a logged-in student. Before each test, the screen is built
 * and the test waits until its list has rows. One test pages the list through the pull-to-refresh
 * footer and opens a question's detail screen with the QaInfo it was sent. The other switches to
 * edit mode and checks a row. It then cancels and then confirms the delete dialog, and finally
 * leaves edit mode, watching the list count and the items' checked flags at each step.
 */
package net.ralrivel.wepass.function.study.fragment.activity;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import net.ralrivel.lib.widget.PullToRefreshView;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.TestBackend;
import net.ralrivel.wepass.function.community.entity.QaInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static net.ralrivel.wepass.function.study.fragment.activity.MineTestSupport.row;
import static net.ralrivel.wepass.function.study.fragment.activity.MineTestSupport.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyQuestionsActivityTest {

    /**
     * Shared by both tests: the activity and its list are set up fresh in openQuestions before
     * every test.
     */
    private MyQuestionsActivity questions;
    private ListView list;

    @Before
    public void openQuestions() throws Exception {
        TestBackend.start();
        MineTestSupport.loginXiaoHong();
        questions = Robolectric.buildActivity(MyQuestionsActivity.class).setup().get();
        list = questions.findViewById(R.id.answer_comment_listView);
        // Rows arrive from the backend asynchronously, so every test starts only after the first
        // page is in the list.
        TestBackend.idleUntil(() -> rows(list) > 0);
    }

    @Test
    public void questionsPageAndOpenTheirDetail() {
        // The first page holds 10 questions.
        assertEquals(10, rows(list));
        // The footer refresh is invoked directly with the screen's pull view. The main looper is
        // then advanced 1100 ms so that any delayed work the refresh posted can run, and the list
        // must grow from 10 to 13, so the next page adds 3.
        questions.onFooterRefresh((PullToRefreshView) questions.findViewById(R.id.answer_pullRefreshView));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        TestBackend.idleUntil(() -> rows(list) == 13);

        row(list, 0).performClick();
        Intent open = shadowOf(questions).getNextStartedActivity();
        assertEquals(MyQuestionsDetailActivity.class.getName(), open.getComponent().getClassName());
        // The detail screen is built from the same Intent, so its answer count is compared with
        // the reply list carried in this extra.
        QaInfo asked = (QaInfo) open.getSerializableExtra("qainfo");
        MyQuestionsDetailActivity detail = Robolectric.buildActivity(MyQuestionsDetailActivity.class, open).setup().get();
        assertEquals("小红", ((TextView) detail.findViewById(R.id.qa_name)).getText().toString());
        // A question with no reply list counts as 0, so the expected header then reads with 0
        // inside the brackets.
        int replies = asked.getReplylist() == null ? 0 : asked.getReplylist().size();
        assertEquals("回答（" + replies + "）", ((TextView) detail.findViewById(R.id.answer_num)).getText().toString());
    }

    @Test
    public void editModeAsksBeforeDeletingTheCheckedQuestion() {
        TextView edit = questions.findViewById(R.id.my_or_all_TextView);
        assertEquals("编辑", edit.getText().toString());
        // The header button toggles edit mode: its label changes and the bottom delete bar
        // appears.
        questions.findViewById(R.id.layout_header_right_button).performClick();
        assertEquals("完成", edit.getText().toString());
        assertEquals(View.VISIBLE, questions.findViewById(R.id.bootom_rl).getVisibility());

        ((CheckBox) row(list, 0).findViewById(R.id.rb)).performClick();
        // Clicking the row's checkbox sets the checked flag on the adapter's first QaInfo item,
        // and that flag is what delete acts on.
        assertTrue(((QaInfo) list.getAdapter().getItem(0)).isChecked());
        questions.findViewById(R.id.delete_button).performClick();
        View ask = TestBackend.latestDialog();
        assertNotNull(TestBackend.findText(ask, "确定删除选中的提问吗？"));
        TestBackend.findText(ask, "取消").performClick();
        // Cancelling the confirmation leaves all 10 rows in place.
        assertEquals(10, rows(list));
        // confirming sends education.interlocution.delete {id: "qa..,"}; the row goes when it is done
        questions.findViewById(R.id.delete_button).performClick();
        TestBackend.findText(TestBackend.latestDialog(), "确定").performClick();
        // The row disappears only after the backend call completes, so the test waits for the
        // count to drop from 10 to 9.
        TestBackend.idleUntil(() -> rows(list) == 9);

        questions.findViewById(R.id.layout_header_right_button).performClick();
        assertEquals("编辑", edit.getText().toString());
        assertEquals(View.GONE, questions.findViewById(R.id.bootom_rl).getVisibility());
        // Leaving edit mode hides the bar and also clears the checked flags, so the next edit
        // session starts with nothing selected.
        assertFalse(((QaInfo) list.getAdapter().getItem(0)).isChecked());
    }
}
