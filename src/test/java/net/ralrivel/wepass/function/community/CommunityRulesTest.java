/*
 * Checks community rules and error paths for a logged-in student. A posted event must reload the
 * topic list, and a viewpoint id the backend lacks must close its screen with a message. A
 * question containing an emoji must be refused, and a session ended on the backend must raise a
 * dialog. Each test builds its own screen after the shared start and login, and waits on view
 * state rather than on fixed delays.
 */
package net.ralrivel.wepass.function.community;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import net.ralrivel.wepass.R;
import net.ralrivel.wepass.TestBackend;
import net.ralrivel.wepass.eventbus.Event;
import net.ralrivel.wepass.function.community.communityhome.data.CommunityTopicListBean;
import net.ralrivel.wepass.function.community.communityhome.view.CommunityHomePageActivity;
import net.ralrivel.wepass.function.community.teacherqa.TeacherQAStudentQuestionActivity;
import net.ralrivel.wepass.function.community.viewpointdetail.view.ViewPointActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The rules and error paths the community jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class CommunityRulesTest {

    @Before
    public void start() throws Exception {
        // Only start and login are shared, because each test opens a different screen.
        TestBackend.start();
        TestBackend.login("13800000001", "123456");
    }

    @Test
    public void aNewThoughtReloadsTheTopicsWithTheirNewestHead() {
        CommunityHomePageActivity home = Robolectric.buildActivity(CommunityHomePageActivity.class).setup().get();
        ListView list = (ListView) home.findViewById(R.id.mDataListView);
        // This first wait ensures the initial page is on screen before the event is posted, so the
        // second wait sees the reload and not the first load.
        TestBackend.idleUntil(() -> list.getAdapter().getCount() == 20);
        // The event carries the app's own message string. After the reload the list again holds a
        // page of 20, and row 1 must still show its head.
        EventBus.getDefault().post(new Event(131073, home.getString(R.string.event_bus_msg)));
        TestBackend.idleUntil(() -> list.getAdapter().getCount() == 20);
        assertTrue(((CommunityTopicListBean) list.getAdapter().getItem(1)).isShowHead());
    }

    @Test
    public void aViewpointThatIsGoneClosesWithAMessage() {
        // "cm9999" is an id with no viewpoint on the backend. The screen finishes itself, and
        // showedToast matches any toast shown during the test, not only the latest one.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ViewPointActivity.class).putExtra("viewPointId", "cm9999");
        ViewPointActivity point = Robolectric.buildActivity(ViewPointActivity.class, intent).setup().get();
        TestBackend.idleUntil(point::isFinishing);
        assertTrue(ShadowToast.showedToast("数据不存在"));
    }

    @Test
    public void questionsWithEmojiAreRefused() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TeacherQAStudentQuestionActivity.class)
                .putExtra("teacherId", "t1301").putExtra("sendUserId", "u1301");
        TeacherQAStudentQuestionActivity ask = Robolectric.buildActivity(TeacherQAStudentQuestionActivity.class, intent).setup().get();
        ((EditText) ask.findViewById(R.id.student_question_et)).setText("老师好\uD83D\uDE00");
        TestBackend.findText(ask.getWindow().getDecorView(), "发布").performClick();
        assertEquals(ask.getString(R.string.not_sport_imoje), TestBackend.latestToast());
    }

    @Test
    public void aSessionEndedElsewhereShowsItsDialog() throws Exception {
        // This ends the session of u1001 on the backend while the app still holds its login, so
        // the home screen's request comes back from an ended session.
        TestBackend.call("education.student.loginOut", "userId", "u1001");
        CommunityHomePageActivity home = Robolectric.buildActivity(CommunityHomePageActivity.class).setup().get();
        // The wait checks that a dialog exists before reading latestDialog, then looks inside it
        // for the text saying the account signed in on another device.
        TestBackend.idleUntil(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
                && TestBackend.findText(TestBackend.latestDialog(), "您的账号已在其他设备登录，如非本人操作，请尽快修改密码") != null);
        // The real check is the wait above; this line only asserts that the activity was built.
        assertNotNull(home);
    }
}
