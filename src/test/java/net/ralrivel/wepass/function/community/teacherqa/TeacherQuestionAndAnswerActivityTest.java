/*
 * Drives the question-and-answer screen of teacher t1301 under three logins. A student (u1001)
 * pages answers, follows and unfollows, praises, and asks a question. A second account answers a
 * student question and sees both lists refresh, and a visitor sees the answers with identity 0.
 * The screen's fragment fields are filled after setup, so open waits for teacherAnswerFragment to
 * be set. list then waits for a fragment's view before taking its ListView, and both fields hold a
 * TeacherAnswerFragment whose list uses the id teacher_answer_lv.
 */
package net.ralrivel.wepass.function.community.teacherqa;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;

import net.ralrivel.wepass.R;
import net.ralrivel.wepass.TestBackend;
import net.ralrivel.wepass.function.community.CommunitySession;
import net.ralrivel.wepass.function.community.fragment.TeacherAnswerFragment;
import net.ralrivel.wepass.function.community.teacheranswer.TeacherAnswerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TeacherQuestionAndAnswerActivityTest {

    private TeacherQuestionAndAnswerActivity qa;

    @Before
    public void start() throws Exception {
        // Only start is shared, because each test logs in differently or not at all.
        TestBackend.start();
    }

    @Test
    public void answersPageFollowUnfollowPraiseAndAsk() throws Exception {
        TestBackend.login("13800000001", "123456");
        open();
        ListView answers = list("teacherAnswerFragment");
        TestBackend.idleUntil(() -> answers.getAdapter() != null && answers.getAdapter().getCount() == 10);
        assertEquals("王老师", text(R.id.teacher_name));
        // scrolled to the bottom, the next page comes
        qa.getScrollView().scrollTo(0, 100000);
        qa.getScrollView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        TestBackend.idleUntil(() -> answers.getAdapter().getCount() == 11);

        qa.findViewById(R.id.follow_layout).performClick();
        TestBackend.idleUntil(() -> qa.getString(R.string.already_follow).equals(text(R.id.follow_tv)));
        assertEquals(1, teachersFollowed());
        qa.findViewById(R.id.follow_layout).performClick();
        // Unfollowing first asks for confirmation in a dialog. The confirm button is found by its
        // string, and afterwards the label reverts and the backend follow list is empty.
        TestBackend.findText(TestBackend.latestDialog(), qa.getString(R.string.setting_confirm)).performClick();
        TestBackend.idleUntil(() -> qa.getString(R.string.follow).equals(text(R.id.follow_tv)));
        assertEquals(0, teachersFollowed());

        qa.findViewById(R.id.praise_layout).performClick();
        TestBackend.idleUntil(() -> "1".equals(text(R.id.paraise_num_tv)));
        qa.findViewById(R.id.praise_layout).performClick();
        // A second praise is refused with a toast, asserted without waiting.
        assertEquals("你已经赞过了，还想咋滴~", TestBackend.latestToast());

        qa.findViewById(R.id.student_question).performClick();
        ListView questions = list("studentQuestionFragment");
        TestBackend.idleUntil(() -> questions.getAdapter() != null && questions.getAdapter().getCount() == 2);
        qa.findViewById(R.id.comment_layout).performClick();
        // The question screen was started for a result, so its intent comes from the for-result
        // queue and the screen is built with that same intent.
        ShadowActivity.IntentForResult asked = shadowOf(qa).getNextStartedActivityForResult();
        TeacherQAStudentQuestionActivity ask = Robolectric.buildActivity(TeacherQAStudentQuestionActivity.class, asked.intent).setup().get();
        TextView publish = (TextView) TestBackend.findText(ask.getWindow().getDecorView(), "发布");
        publish.performClick();
        // Publishing with an empty box shows the commit-edit toast.
        assertEquals(ask.getString(R.string.community_commit_edit_commit), TestBackend.latestToast());
        ((EditText) ask.findViewById(R.id.student_question_et)).setText("文言句式怎么区分？");
        publish.performClick();
        TestBackend.idleUntil(ask::isFinishing);
        // The question screen finishes with result code 2000; handing that code back to qa reloads
        // the questions from 2 to 3.
        assertEquals(2000, shadowOf(ask).getResultCode());
        shadowOf(qa).receiveResult(asked.intent, 2000, null);
        TestBackend.idleUntil(() -> questions.getAdapter().getCount() == 3);
    }

    @Test
    public void theTeacherAnswersAndBothListsRefresh() throws Exception {
        // The row for this login shows an answer button, which is asserted visible before it is
        // tapped.
        TestBackend.login("13800001301", "123456");
        open();
        ListView answers = list("teacherAnswerFragment");
        TestBackend.idleUntil(() -> answers.getAdapter() != null && answers.getAdapter().getCount() == 10);
        qa.findViewById(R.id.student_question).performClick();
        ListView questions = list("studentQuestionFragment");
        TestBackend.idleUntil(() -> questions.getAdapter() != null && questions.getAdapter().getCount() == 2);
        View row = questions.getAdapter().getView(0, null, questions);
        assertEquals(View.VISIBLE, row.findViewById(R.id.qa_answer_tv).getVisibility());
        // The answer button opens TeacherAnswerActivity for a result, read from the for-result
        // queue below.
        row.findViewById(R.id.qa_answer_tv).performClick();

        Intent opened = shadowOf(qa).getNextStartedActivityForResult().intent;
        TeacherAnswerActivity answer = Robolectric.buildActivity(TeacherAnswerActivity.class, opened).setup().get();
        answer.findViewById(R.id.mConfirmButton).performClick();
        // An answer with no text is refused with the toast.
        assertEquals("请输入解答内容", TestBackend.latestToast());
        ((EditText) answer.findViewById(R.id.mTalkAboutEditText)).setText("看标志词。");
        answer.findViewById(R.id.mConfirmButton).performClick();
        TestBackend.idleUntil(answer::isFinishing);
        // Once answered, the question leaves the student question list, so the count drops from 2
        // to 1.
        TestBackend.idleUntil(() -> questions.getAdapter().getCount() == 1);
        // the student's message centre gets the answer as it was written
        assertTrue(TestBackend.call("education.message.findMessageList", "studentId", "u1002").toString().contains("看标志词。"));
        qa.findViewById(R.id.teacher_answer).performClick();
        // Switching to the answers tab reloads it, and the new answer must be among the visible
        // texts of row 0.
        TestBackend.idleUntil(() -> answers.getAdapter().getCount() == 10);
        assertTrue(CommunitySession.texts(answers.getAdapter().getView(0, null, answers)).toString().contains("看标志词。"));
    }

    @Test
    public void aVisitorSeesTheTeachersAnswersAsAStudentWould() {
        TestBackend.logout();
        open();
        ListView answers = list("teacherAnswerFragment");
        TestBackend.idleUntil(() -> answers.getAdapter() != null && answers.getAdapter().getCount() == 10);
        assertEquals("王老师", text(R.id.teacher_name));
        // identity is private and read by reflection; for a visitor it must be 0.
        assertEquals(0, (int) ReflectionHelpers.getField(qa, "identity"));
    }

    private void open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TeacherQuestionAndAnswerActivity.class)
                .putExtra("teacherId", "t1301");
        qa = Robolectric.buildActivity(TeacherQuestionAndAnswerActivity.class, intent).setup().get();
        // The fragment field is filled some time after setup, so the reflection reads in list must
        // wait for it.
        TestBackend.idleUntil(() -> ReflectionHelpers.getField(qa, "teacherAnswerFragment") != null);
    }

    private ListView list(String fragmentField) {
        // The field is read by name; because both fields hold a TeacherAnswerFragment, the same
        // cast works for either tab.
        TeacherAnswerFragment fragment = ReflectionHelpers.getField(qa, fragmentField);
        // A fragment's view is null until the view has been created, so the ListView lookup waits
        // for it.
        TestBackend.idleUntil(() -> fragment.getView() != null);
        return (ListView) fragment.getView().findViewById(R.id.teacher_answer_lv);
    }

    private String text(int id) {
        return ((TextView) qa.findViewById(id)).getText().toString();
    }

    private int teachersFollowed() throws Exception {
        // The backend returns a JsonArray of the teachers u1001 follows, and its size is the
        // follow count.
        return ((JsonArray) TestBackend.call("education.concernTeacher.list", "userId", "u1001")).size();
    }
}
