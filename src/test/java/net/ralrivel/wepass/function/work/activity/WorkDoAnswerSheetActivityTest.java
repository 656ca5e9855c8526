/*
 * Drives the answer-sheet screen of a paper in progress, running under Robolectric against the
 * in-process test backend. Each test starts from a signed-in user whose first paper has three
 * questions answered. The sheet is opened from the work screen as an activity-for-result, built
 * from that request's intent, and its result is handed back to the work screen. The tests check
 * how each question button is coloured, that a tapped button moves the work pager to its question,
 * and that committing with questions left shows a confirmation before the score screen opens.
 */
package net.ralrivel.wepass.function.work.activity;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import net.ralrivel.wepass.R;
import net.ralrivel.wepass.TestBackend;
import net.ralrivel.wepass.dictionary.PageCommitTypeEnum;
import net.ralrivel.wepass.dictionary.TestTypeEnum;
import net.ralrivel.wepass.function.live.LiveSession;
import net.ralrivel.wepass.function.work.WorkSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WorkDoAnswerSheetActivityTest {

    /**
     * The work screen under test, rebuilt by setUp before every test; the live test replaces it
     * with its own.
     */
    private WorkDoActivity work;

    private ViewPager pager;

    /**
     * Leaves the first three questions answered and the rest blank, which is what the sheet
     * colours are checked against. Each page is turned to before it is tapped.
     */
    @Before
    public void answerTwo() throws Exception {
        TestBackend.start();
        LiveSession.login("13800000001", "123456");
        work = WorkSession.openPaper(0).get();
        pager = (ViewPager) work.findViewById(R.id.work_do_vp_container);
        WorkSession.tap(WorkSession.page(pager, 0), "《狂人日记》");
        WorkSession.turn(pager, 1);
        WorkSession.tap(WorkSession.page(pager, 1), "《呐喊》");
        WorkSession.turn(pager, 2);
        WorkSession.tap(WorkSession.page(pager, 2), "错");
    }

    /**
     * Clicking the sheet icon must request the sheet for a result; the returned request is kept so
     * its intent can build the sheet and its result can be handed back to the work screen.
     */
    private ShadowActivity.IntentForResult openSheet() {
        work.findViewById(R.id.answer_sheet_iv).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(work).getNextStartedActivityForResult();
        assertEquals(WorkDoAnswerSheetActivity.class.getName(), asked.intent.getComponent().getClassName());
        return asked;
    }

    @Test
    public void marksRightWrongAndUnansweredAndATapGoesToThatQuestion() {
        ShadowActivity.IntentForResult asked = openSheet();
        WorkDoAnswerSheetActivity sheet = Robolectric.buildActivity(WorkDoAnswerSheetActivity.class, asked.intent).setup().get();
        // The answer tapped on the single choice is expected to count as right, while the lone
        // multiple-choice option and the judgement answer count as wrong.
        assertEquals(R.drawable.work_do_option_right, WorkSession.background(WorkSession.sheetButton(sheet, "单选题", 0)));
        assertEquals(R.drawable.work_do_option_error, WorkSession.background(WorkSession.sheetButton(sheet, "多选题", 0)));
        assertEquals(R.drawable.work_do_option_error, WorkSession.background(WorkSession.sheetButton(sheet, "判断题", 0)));
        // The blank and the essay were never touched, so they show the unselected background
        // rather than right or wrong.
        assertEquals(R.drawable.work_do_option_unselected, WorkSession.background(WorkSession.sheetButton(sheet, "填空题", 0)));
        assertEquals(R.drawable.work_do_option_unselected, WorkSession.background(WorkSession.sheetButton(sheet, "简答题", 0)));

        // The essay is the fifth question, so after the sheet's result reaches the work screen the
        // pager should sit at index 4 with that question's type as the subject title.
        WorkSession.sheetButton(sheet, "简答题", 0).performClick();
        assertTrue(sheet.isFinishing());
        WorkSession.answer(work, asked, sheet);
        assertEquals(4, pager.getCurrentItem());
        assertEquals("简答题", ((android.widget.TextView) work.findViewById(R.id.work_do_tv_subject)).getText().toString());
    }

    @Test
    public void aLiveTestCountsABlankFillingWithOnlyItsFirstBlankFilledAsAnswered() {
        // The PopTest extra with the free-volume test type opens the paper as a live test, in
        // which the sheet marks only whether a question is answered.
        Intent live = new Intent(RuntimeEnvironment.getApplication(), WorkDoActivity.class)
                .putExtra("subjectId", "").putExtra("testType", TestTypeEnum.FreeVolumeModel.getValue())
                .putExtra("paperId", "w1401").putExtra("paperName", "中国现代文学史模拟卷（一）")
                .putExtra("pageCommitType", PageCommitTypeEnum.ByQuestion.getValue()).putExtra("PopTest", "PopTest");
        work = WorkSession.open(live).get();
        pager = (ViewPager) work.findViewById(R.id.work_do_vp_container);
        // The blank question is page 3, and only its first blank is filled.
        WorkSession.turn(pager, 3);
        WorkSession.fillBlanks(WorkSession.page(pager, 3), "鲁迅");
        WorkDoAnswerSheetActivity sheet = Robolectric.buildActivity(WorkDoAnswerSheetActivity.class, openSheet().intent).setup().get();
        // tip_num_shape is the answered mark in a live test, so a single filled blank is enough
        // for the question to count as answered.
        assertEquals(R.drawable.tip_num_shape, WorkSession.background(WorkSession.sheetButton(sheet, "填空题", 0)));
    }

    @Test
    public void commitWithQuestionsLeftAsksFirstThenScores() {
        ShadowActivity.IntentForResult asked = openSheet();
        WorkDoAnswerSheetActivity sheet = Robolectric.buildActivity(WorkDoAnswerSheetActivity.class, asked.intent).setup().get();
        // Questions four to six are still open, so commit must ask first instead of scoring at
        // once.
        sheet.findViewById(R.id.btn_commit).performClick();
        View dialog = TestBackend.latestDialog();
        assertNotNull(TestBackend.findText(dialog, "还有题目未作答，确定交卷吗？"));
        TestBackend.findText(dialog, "确定").performClick();
        assertTrue(sheet.isFinishing());
        // Once the sheet's result is handed back, the work screen starts the score screen and
        // finishes itself.
        WorkSession.answer(work, asked, sheet);
        assertEquals(WorkDoScoreActivity.class.getName(), shadowOf(work).getNextStartedActivity().getComponent().getClassName());
        assertTrue(work.isFinishing());
    }
}
