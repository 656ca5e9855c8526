/*
 * Exercises the detail screen of teacher t1301. Setup opens it and waits for the fans count. One
 * test follows, lists the fans and unfollows; the other praises once and opens the answers and
 * topics screens from it. The teacher field is shared by setup, both tests and the text helper,
 * which always reads from it.
 */
package net.ralrivel.wepass.function.find.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import net.ralrivel.wepass.R;
import net.ralrivel.wepass.TestBackend;
import net.ralrivel.wepass.function.community.CommunitySession;
import net.ralrivel.wepass.function.community.teacherqa.TeacherQuestionAndAnswerActivity;
import net.ralrivel.wepass.function.community.teachertopiclist.TeacherTopicListActivity;
import net.ralrivel.wepass.function.community.topicdetail.TopicDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TeacherDetailInfoActivityTest {

    private TeacherDetailInfoActivity teacher;

    @Before
    public void openTeacher() throws Exception {
        TestBackend.start();
        TestBackend.login("13800000001", "123456");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TeacherDetailInfoActivity.class).putExtra("teacherId", "t1301");
        teacher = Robolectric.buildActivity(TeacherDetailInfoActivity.class, intent).setup().get();
        // Waiting for 粉丝 1 both confirms the data loaded and fixes the starting fan count that the
        // tests count from.
        TestBackend.idleUntil(() -> teacher.findViewById(R.id.funs_tv) != null && "粉丝 1".equals(text(R.id.funs_tv)));
    }

    @Test
    public void followUnfollowAndTheFansList() throws Exception {
        assertEquals("王老师", text(R.id.teacher_name));
        assertEquals("话题 3", text(R.id.conversation_tv));
        // Following raises the fans from 1 to 2, switches the label to already-followed and sets
        // RESULT_OK on the screen.
        teacher.findViewById(R.id.follow_layout).performClick();
        TestBackend.idleUntil(() -> "粉丝 2".equals(text(R.id.funs_tv)));
        assertEquals(teacher.getString(R.string.already_follow), text(R.id.follow_tv));
        assertEquals(Activity.RESULT_OK, shadowOf(teacher).getResultCode());

        teacher.findViewById(R.id.funs_layout).performClick();
        // The fans screen is built from the intent the click started; after the follow it lists
        // two fans, with 小明 in row 1.
        TeacherFansListActivity fans = Robolectric.buildActivity(TeacherFansListActivity.class,
                shadowOf(teacher).getNextStartedActivity()).setup().get();
        ListView fanList = (ListView) fans.findViewById(R.id.my_attention_lv);
        TestBackend.idleUntil(() -> fanList.getAdapter() != null && fanList.getAdapter().getCount() == 2);
        assertTrue(CommunitySession.texts(fanList.getAdapter().getView(1, null, fanList)).contains("小明"));

        // Unfollowing asks for confirmation, and only after confirm does the count return to 1 and
        // the label to follow.
        teacher.findViewById(R.id.follow_layout).performClick();
        TestBackend.findText(TestBackend.latestDialog(), teacher.getString(R.string.setting_confirm)).performClick();
        TestBackend.idleUntil(() -> "粉丝 1".equals(text(R.id.funs_tv)));
        assertEquals(teacher.getString(R.string.follow), text(R.id.follow_tv));
    }

    @Test
    public void praiseTopicsAndAnswersOpenFromTheTeacher() {
        teacher.findViewById(R.id.praise_layout).performClick();
        // Praise raises the count to 1, and a repeated tap is refused with a toast.
        TestBackend.idleUntil(() -> "1".equals(text(R.id.paraise_num_tv)));
        teacher.findViewById(R.id.praise_layout).performClick();
        assertEquals("你已经赞过了，还想咋滴~", TestBackend.latestToast());

        teacher.findViewById(R.id.answer_layout).performClick();
        // The answers entry passes the teacher id on to the question-and-answer screen.
        Intent answers = shadowOf(teacher).getNextStartedActivity();
        assertEquals(TeacherQuestionAndAnswerActivity.class.getName(), answers.getComponent().getClassName());
        assertEquals("t1301", answers.getStringExtra("teacherId"));

        teacher.findViewById(R.id.conversation_layout).performClick();
        TeacherTopicListActivity topics = Robolectric.buildActivity(TeacherTopicListActivity.class,
                shadowOf(teacher).getNextStartedActivity()).setup().get();
        ListView list = (ListView) topics.findViewById(R.id.mDataListView);
        TestBackend.idleUntil(() -> list.getAdapter().getCount() == 3);
        // The topic list's header shows the teacher's name.
        assertEquals("王老师", headerTitle(topics));
        // performItemClick at position 1 goes through the list's item listener and opens the
        // second topic, tp1302.
        list.performItemClick(null, 1, 1);
        Intent topic = shadowOf(topics).getNextStartedActivity();
        assertEquals(TopicDetailActivity.class.getName(), topic.getComponent().getClassName());
        assertEquals("tp1302", topic.getStringExtra("topicId"));
    }

    private String text(int id) {
        return ((TextView) teacher.findViewById(id)).getText().toString();
    }

    /**
     * Reads the shared header title view of any screen.
     */
    private static String headerTitle(Activity activity) {
        return ((TextView) activity.findViewById(R.id.tv_header_title)).getText().toString();
    }
}
