/*
 * Checks the score screen reached by committing a paper, and the retry path of a live test. signIn
 * starts the test backend and logs in before each test. The first test answers some questions
 * right, some wrong and leaves one blank, then checks the score, the counts passed in the intent,
 * the sheet colours and the finish broadcast. It also polls the backend until the answered count
 * and the record of the last page are stored. The second test opens a live paper, uses the sheet's
 * retry button, and checks that the stored answer comes back checked in the reopened paper.
 */
package net.ralrivel.wepass.function.work.activity;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonElement;

import net.ralrivel.wepass.R;
import net.ralrivel.wepass.TestBackend;
import net.ralrivel.wepass.dictionary.PageCommitTypeEnum;
import net.ralrivel.wepass.dictionary.TestTypeEnum;
import net.ralrivel.wepass.entity.PaperQuestionEntity;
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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WorkDoScoreActivityTest {

    @Before
    public void signIn() throws Exception {
        TestBackend.start();
        LiveSession.login("13800000001", "123456");
    }

    /** The answered count the question bank shows for the paper of chapter leaf qc1403. */
    private static int answerNum() {
        // Reads the question-bank list for subject s01 from the backend and returns that leaf's
        // answerNum.
        for (JsonElement e : TestBackend.call("education.question.list", "subjectId", "s01", "userId", "u1001")
                .getAsJsonObject().getAsJsonArray("dataList")) {
            if (e.getAsJsonObject().get("id").getAsString().equals("qc1403")) {
                return e.getAsJsonObject().get("answerNum").getAsInt();
            }
        }
        // -1 when the leaf is missing from the list; no answered count can match it, so idleUntil
        // keeps polling.
        return -1;
    }

    @Test
    public void commitScoresChoicesAndBlanksLeavesEssaysAndKeepsTheResult() {
        WorkDoActivity work = WorkSession.openPaper(0).get();
        ViewPager pager = (ViewPager) work.findViewById(R.id.work_do_vp_container);
        WorkSession.tap(WorkSession.page(pager, 0), "《狂人日记》");
        WorkSession.turn(pager, 1);
        for (String option : new String[] {"《呐喊》", "《彷徨》", "《野草》"}) {
            WorkSession.tap(WorkSession.page(pager, 1), option);
        }
        WorkSession.turn(pager, 2);
        WorkSession.tap(WorkSession.page(pager, 2), "错");
        WorkSession.turn(pager, 3);
        // The second text differs from the one used in the review tests, yet it is still accepted
        // for that blank.
        WorkSession.fillBlanks(WorkSession.page(pager, 3), "鲁迅", "周樟寿");
        WorkSession.turn(pager, 4);
        ((EditText) WorkSession.page(pager, 4).findViewById(R.id.work_short_answer_input)).setText("塑造了阿Q");
        WorkSession.turn(pager, 5);
        ViewPager subs = (ViewPager) WorkSession.page(pager, 5).findViewById(R.id.view_pager);
        WorkSession.tap(WorkSession.page(subs, 0), "日记体");

        WorkDoScoreActivity score = WorkSession.commitFromLastPage(work);
        // single 2 + multi 3 + blank 4 (a second accepted text) + sub single 2; the judgement is
        // wrong, the sub judgement unanswered, the essay not scored
        assertEquals("11", ((TextView) score.findViewById(R.id.score_tv)).getText().toString());
        // Right answers are the single choice, the multiple choice, the blank and the composite's
        // single part, giving 4 of the 6 answered.
        assertEquals(4, score.getIntent().getIntExtra("rightCount", 0));
        // The six answered are the single choice, the multiple choice, the judgement, the blank,
        // the essay and the composite's single part. The composite's judgement part is left
        // unanswered.
        assertEquals(6, score.getIntent().getIntExtra("answerCount", 0));
        assertEquals(R.drawable.work_do_option_error, WorkSession.background(WorkSession.sheetButton(score, "判断题", 0)));
        assertEquals(R.drawable.work_do_option_right, WorkSession.background(WorkSession.sheetButton(score, "填空题", 0)));
        // The finish broadcast must carry the same answered count of 6, as it is how other screens
        // learn of the result.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> "broadcast.work.do.finish.action".equals(i.getAction()) && i.getIntExtra("answerCount", 0) == 6));
        // the result is kept: the question bank shows the answered count; the page committed on was sent too
        TestBackend.idleUntil(() -> answerNum() == 6 && WorkSession.records("w1401").has("s1401061"));
    }

    @Test
    public void againSubmitsThePaperAndOpensItOnceMore() {
        // Opened as a live test of paper w1402, which makes the sheet show the answered and
        // unanswered marks and a retry button.
        Intent live = new Intent(RuntimeEnvironment.getApplication(), WorkDoActivity.class)
                .putExtra("subjectId", "").putExtra("testType", TestTypeEnum.FreeVolumeModel.getValue())
                .putExtra("paperId", "w1402").putExtra("paperName", "知识点三 新文化运动的阵地")
                .putExtra("pageCommitType", PageCommitTypeEnum.ByQuestion.getValue()).putExtra("PopTest", "PopTest");
        WorkDoActivity work = WorkSession.open(live).get();
        ViewPager pager = (ViewPager) work.findViewById(R.id.work_do_vp_container);
        // Chooses the option whose id is later expected as the stored answer of q140201.
        WorkSession.tap(WorkSession.page(pager, 0), "《小说月报》");

        work.findViewById(R.id.answer_sheet_iv).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(work).getNextStartedActivityForResult();
        WorkDoAnswerSheetActivity sheet = Robolectric.buildActivity(WorkDoAnswerSheetActivity.class, asked.intent).setup().get();
        // a live test shows only answered or not
        assertEquals(R.drawable.tip_num_shape, WorkSession.background(WorkSession.sheetButton(sheet, "单选题", 0)));
        sheet.findViewById(R.id.again).performClick();
        WorkSession.answer(work, asked, sheet);

        // Retry first submits the answer and then finishes the work screen, so the test waits for
        // the finish before reading the records.
        TestBackend.idleUntil(work::isFinishing);
        assertEquals("o1402012", WorkSession.records("w1402").getAsJsonObject("q140201").get("id").getAsString());
        // The restarted paper keeps the PopTest extra and so opens as a live test again.
        Intent reopened = shadowOf(work).getNextStartedActivity();
        assertTrue(reopened.hasExtra("PopTest"));
        WorkDoActivity next = WorkSession.open(reopened).get();
        ViewPager again = (ViewPager) next.findViewById(R.id.work_do_vp_container);
        // The question is read from the arguments of the first page's fragment, as the reopened
        // paper restores it.
        PaperQuestionEntity first = (PaperQuestionEntity) ((android.support.v4.app.Fragment) again.getAdapter()
                .instantiateItem(again, 0)).getArguments().getSerializable("paperQuestionEntity");
        // The stored answer is the second option, so it comes back checked and the third does not.
        assertTrue(first.getOptions().get(1).isChecked());
        assertEquals(false, first.getOptions().get(2).isChecked());
    }
}
