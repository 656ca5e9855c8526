/*
 * Checks the two review screens reached from the score screen after a paper is committed, and the
 * single-question review reached from a button on the score sheet. setUp answers every question,
 * getting only the single choice wrong, and commits from the last page to reach the score screen.
 * A review screen is opened by clicking a score-screen button and building the started intent
 * under Robolectric. The tests compare what each review page shows with the answers given in
 * setUp: the chosen and correct letters, the explanation, the essay texts and the judgement line.
 */
package net.ralrivel.wepass.function.work.activity;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import net.ralrivel.wepass.R;
import net.ralrivel.wepass.TestBackend;
import net.ralrivel.wepass.function.live.LiveSession;
import net.ralrivel.wepass.function.work.WorkSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WorkDoErrorAndAllParseActivityTest {

    /**
     * The score screen that setUp's commit lands on; every test starts from it.
     */
    private WorkDoScoreActivity score;

    /** A paper with the single choice wrong and the rest right (and the essay written), committed. */
    @Before
    public void commitPaper() throws Exception {
        TestBackend.start();
        LiveSession.login("13800000001", "123456");
        WorkDoActivity work = WorkSession.openPaper(0).get();
        ViewPager pager = (ViewPager) work.findViewById(R.id.work_do_vp_container);
        // The single choice is answered with an option other than the right one, so it is the one
        // scored wrong.
        WorkSession.tap(WorkSession.page(pager, 0), "《孔乙己》");
        WorkSession.turn(pager, 1);
        // Each of the three options is tapped in turn on the same multiple-choice page.
        for (String option : new String[] {"《呐喊》", "《彷徨》", "《野草》"}) {
            WorkSession.tap(WorkSession.page(pager, 1), option);
        }
        WorkSession.turn(pager, 2);
        WorkSession.tap(WorkSession.page(pager, 2), "对");
        WorkSession.turn(pager, 3);
        // Each text goes into the next blank; the second one is among the texts accepted for that
        // blank.
        WorkSession.fillBlanks(WorkSession.page(pager, 3), "鲁迅", "周树人");
        WorkSession.turn(pager, 4);
        ((EditText) WorkSession.page(pager, 4).findViewById(R.id.work_short_answer_input)).setText("塑造了阿Q");
        WorkSession.turn(pager, 5);
        // The composite question holds its own pager, one page per part, and the parts are
        // answered inside it.
        ViewPager subs = (ViewPager) WorkSession.page(pager, 5).findViewById(R.id.view_pager);
        WorkSession.tap(WorkSession.page(subs, 0), "日记体");
        WorkSession.turn(subs, 1);
        WorkSession.tap(WorkSession.page(subs, 1), "对");
        score = WorkSession.commitFromLastPage(work);
    }

    /**
     * Clicks the given score-screen button and builds whatever activity it started, so one helper
     * serves both the wrong-answer review and the full review.
     */
    private WorkDoErrorAndAllParseActivity review(int button) {
        score.findViewById(button).performClick();
        Intent started = shadowOf(score).getNextStartedActivity();
        return Robolectric.buildActivity(WorkDoErrorAndAllParseActivity.class, started).setup().get();
    }

    @Test
    public void wrongQuestionsShowTheRightAnswerAndTheExplanationAndTheSheetJumps() {
        WorkDoErrorAndAllParseActivity errors = review(R.id.error_question_parse);
        assertEquals("错题解析", ((TextView) errors.findViewById(R.id.tv_header_title)).getText().toString());
        ViewPager pager = (ViewPager) errors.findViewById(R.id.error_and_all_vp_container);
        // the wrong single choice, and the essay (never scored)
        assertEquals(2, pager.getAdapter().getCount());
        View single = WorkSession.page(pager, 0);
        // The chosen option is shown as a letter and the right one as another, here C against A.
        assertEquals("C", ((TextView) single.findViewById(R.id.work_parse_tv_do_selected)).getText().toString());
        assertEquals("A", ((TextView) single.findViewById(R.id.work_parse_tv_solutions)).getText().toString());
        // In the review, the background marks the right option, not the one the user chose.
        assertEquals(R.drawable.work_do_option_right, WorkSession.background(
                WorkSession.row(single, "《狂人日记》").findViewById(R.id.work_do_option_list_item_tv_check)));
        WebView parse = (WebView) single.findViewById(R.id.work_parse_tv_parse);
        // The explanation is loaded into a WebView, so the check reads the data last passed to
        // loadDataWithBaseURL.
        assertTrue(shadowOf(parse).getLastLoadDataWithBaseURL().data.contains("1918年"));

        errors.findViewById(R.id.answer_sheet_iv).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(errors).getNextStartedActivityForResult();
        WorkDoErrorAndAllParseAnswerSheetActivity sheet = Robolectric.buildActivity(
                WorkDoErrorAndAllParseAnswerSheetActivity.class, asked.intent).setup().get();
        WorkSession.sheetButton(sheet, "简答题", 0).performClick();
        WorkSession.answer(errors, asked, sheet);
        // The essay is the second page of this two-page review, so a tap on its sheet button lands
        // on index 1.
        assertEquals(1, pager.getCurrentItem());
        View essay = WorkSession.page(pager, 1);
        assertEquals("我的答案：塑造了阿Q", ((TextView) essay.findViewById(R.id.work_short_answer_parse_user_answer)).getText().toString());
        assertTrue(((TextView) essay.findViewById(R.id.work_short_answer_parse_solution)).getText().toString()
                .startsWith("正确答案：开创了现代白话小说的新形式"));
    }

    @Test
    public void allQuestionsAreReviewedOneByOne() {
        WorkDoErrorAndAllParseActivity all = review(R.id.all_question_parse);
        assertEquals("全部解析", ((TextView) all.findViewById(R.id.tv_header_title)).getText().toString());
        ViewPager pager = (ViewPager) all.findViewById(R.id.error_and_all_vp_container);
        // five questions and the two parts of the composite
        assertEquals(7, pager.getAdapter().getCount());
        WorkSession.turn(pager, 2);
        // The subject title follows the page turned to; page 2 is the judgement question.
        assertEquals("判断题", ((TextView) all.findViewById(R.id.error_and_all_tv_subject)).getText().toString());
        View judgement = WorkSession.page(pager, 2);
        assertEquals("正确答案：对\n我的答案：对", ((TextView) judgement.findViewById(R.id.work_judge_question_parse_fragment_answer_option))
                .getText().toString());
    }

    @Test
    public void aButtonOfTheScoreSheetOpensThatQuestionsParse() {
        // Index 1 of the composite group is its judgement part, whose parse screen shows the same
        // correct-and-mine line as in the full review.
        android.widget.Button judgement = WorkSession.sheetButton(score, "材料分析题", 1);
        WorkSession.sheetButton(score, "材料分析题", 0);
        judgement.performClick();
        Intent started = shadowOf(score).getNextStartedActivity();
        assertEquals(WorkDoParseActivity.class.getName(), started.getComponent().getClassName());
        WorkDoParseActivity parse = Robolectric.buildActivity(WorkDoParseActivity.class, started).setup().get();
        assertEquals("正确答案：对\n我的答案：对", ((TextView) parse.findViewById(R.id.work_judge_question_parse_fragment_answer_option))
                .getText().toString());
    }
}
