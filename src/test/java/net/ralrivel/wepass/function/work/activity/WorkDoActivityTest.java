/*
 * Tests the answer screen of a paper under Robolectric, with a user signed in over the test
 * backend before each test. Most tests open the paper of the subject screen's first exercise row
 * through WorkSession, turn its pager page by page and tap options, blanks or text fields. They
 * cover what the backend keeps for each question type, the font size chosen in its picker, answers
 * shown again on a second attempt and the score from committing. They also cover the question
 * image opening the photo viewer, the pause dialog's counts and restart intent, and the no-data
 * page of a paper without questions.
 */
package net.ralrivel.wepass.function.work.activity;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;

import net.ralrivel.wepass.AppContext;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.TestBackend;
import net.ralrivel.wepass.entity.PaperQuestionEntity;
import net.ralrivel.wepass.function.live.LiveSession;
import net.ralrivel.wepass.function.work.WorkSession;
import net.ralrivel.wepass.function.work.widget.SelectFontSizePopupActity;
import net.ralrivel.wepass.utils.photoUtil.PhotoDetailActivity;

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
public class WorkDoActivityTest {

    @Before
    public void signIn() throws Exception {
        // The login needs the backend started first, and every paper below is opened for this
        // signed-in user.
        TestBackend.start();
        LiveSession.login("13800000001", "123456");
    }

    @Test
    public void answersEveryTypeSendsEachAnswerAndGetsThemBackNextTime() throws Exception {
        WorkDoActivity work = WorkSession.openPaper(0).get();
        ViewPager pager = (ViewPager) work.findViewById(R.id.work_do_vp_container);
        // The pager has 7 pages. Pages 0 to 5 are answered below, and the last page holds the
        // commit button used by commitFromLastPage.
        assertEquals(7, pager.getAdapter().getCount());
        assertEquals("单选题", ((TextView) work.findViewById(R.id.work_do_tv_subject)).getText().toString());

        // Page 0 takes a single choice, page 1 takes two choices, page 2 a judgement, page 3 two
        // blanks and page 4 a typed answer.
        WorkSession.tap(WorkSession.page(pager, 0), "《狂人日记》");
        WorkSession.turn(pager, 1);
        WorkSession.tap(WorkSession.page(pager, 1), "《呐喊》");
        WorkSession.tap(WorkSession.page(pager, 1), "《野草》");
        WorkSession.turn(pager, 2);
        WorkSession.tap(WorkSession.page(pager, 2), "对");
        WorkSession.turn(pager, 3);
        WorkSession.fillBlanks(WorkSession.page(pager, 3), "鲁迅", "周树人");
        WorkSession.turn(pager, 4);
        ((EditText) WorkSession.page(pager, 4).findViewById(R.id.work_short_answer_input)).setText("开创了现代白话小说");
        WorkSession.turn(pager, 5);
        // Page 5 holds its own inner pager with two sub-questions, which is turned like the outer
        // one.
        ViewPager subs = (ViewPager) WorkSession.page(pager, 5).findViewById(R.id.view_pager);
        WorkSession.tap(WorkSession.page(subs, 0), "日记体");
        WorkSession.turn(subs, 1);
        WorkSession.tap(WorkSession.page(subs, 1), "错");

        // the font size: the picker's choice goes to the pages shown and is kept for the next paper
        work.findViewById(R.id.font_size_tv).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(work).getNextStartedActivityForResult();
        assertEquals(SelectFontSizePopupActity.class.getName(), picker.intent.getComponent().getClassName());
        SelectFontSizePopupActity popup = Robolectric.buildActivity(SelectFontSizePopupActity.class, picker.intent).setup().get();
        popup.findViewById(R.id.font_size_large).performClick();
        shadowOf(work).receiveResult(picker.intent, shadowOf(popup).getResultCode(), shadowOf(popup).getResultIntent());
        TextView stem = (TextView) WorkSession.page(pager, 4).findViewById(R.id.work_short_answer_question);
        // The large choice is 22 units, applied to a page already built and stored under
        // work_do_text_size for later papers.
        assertEquals(22f, stem.getTextSize(), 0.01f);
        assertEquals(22f, AppContext.getInstance().getPreference().getFloat("work_do_text_size", 0), 0.01f);

        WorkSession.turn(pager, 0);
        // The wait lasts until the backend keeps 7 records for the paper.
        TestBackend.idleUntil(() -> WorkSession.records("w1401").size() == 7);
        JsonObject kept = WorkSession.records("w1401");
        // Records come in different shapes by type: single and judgement answers keep an id,
        // multiple choice keeps an idList, and blanks keep their texts joined by a comma in blank
        // order. The composite's second sub-question keeps its own record under its own id.
        assertEquals("o1401011", kept.getAsJsonObject("q140101").get("id").getAsString());
        assertEquals(2, kept.getAsJsonObject("q140102").getAsJsonArray("idList").size());
        assertEquals("o1401031", kept.getAsJsonObject("q140103").get("id").getAsString());
        assertEquals("鲁迅,周树人", kept.getAsJsonObject("q140104").get("content").getAsString());
        assertEquals("开创了现代白话小说", kept.getAsJsonObject("q140105").get("content").getAsString());
        assertEquals("o1401072", kept.getAsJsonObject("s1401062").get("id").getAsString());
        // Finishing the first screen lets the second open build a new one from the same row.
        work.finish();

        // the next attempt shows the answers kept, in the font size chosen
        WorkDoActivity again = WorkSession.openPaper(0).get();
        ViewPager next = (ViewPager) again.findViewById(R.id.work_do_vp_container);
        // The kept answers come back in three places: in the question entity's options, in the
        // judgement row's selected first child and in the blank question's text.
        assertTrue(question(next, 0).getOptions().get(0).isChecked());
        WorkSession.turn(next, 2);
        assertTrue(WorkSession.row(WorkSession.page(next, 2), "对").getChildAt(0).isSelected());
        WorkSession.turn(next, 3);
        String blanks = ((TextView) WorkSession.page(next, 3).findViewById(R.id.work_do_blank_filling_question)).getText().toString();
        assertTrue(blanks, blanks.contains("鲁迅") && blanks.contains("周树人"));
        WorkSession.turn(next, 4);
        EditText essay = (EditText) WorkSession.page(next, 4).findViewById(R.id.work_short_answer_input);
        assertEquals("开创了现代白话小说", essay.getText().toString());
        // The essay field shows the kept text in the 22-unit size chosen on the earlier screen.
        assertEquals(22f, essay.getTextSize(), 0.01f);
        // the answers brought back score as typed: single, judgement, blanks and the composite's single
        WorkDoScoreActivity score = WorkSession.commitFromLastPage(again);
        assertEquals("10", ((TextView) score.findViewById(R.id.score_tv)).getText().toString());
    }

    @Test
    public void tappingTheImageInAQuestionOpensItInThePhotoViewer() {
        WorkDoActivity work = WorkSession.openPaper(0).get();
        ViewPager pager = (ViewPager) work.findViewById(R.id.work_do_vp_container);
        WorkSession.turn(pager, 2);
        TextView stem = (TextView) WorkSession.page(pager, 2).findViewById(R.id.judge_question);
        // The wait ends when the image span's drawable has a nonzero width, meaning the picture
        // has been loaded and laid out.
        TestBackend.idleUntil(() -> image(stem).getDrawable().getBounds().width() > 0);
        shadowOf(Looper.getMainLooper()).idle();
        ImageSpan image = image(stem);
        // a tap on the picture (it opens the question): a point of its line whose offset the image covers
        Spanned text = (Spanned) stem.getText();
        Layout layout = stem.getLayout();
        int line = layout.getLineForOffset(text.getSpanStart(image));
        int x = 0;
        while (x < 1000 && text.getSpans(layout.getOffsetForHorizontal(line, x), layout.getOffsetForHorizontal(line, x), ImageSpan.class).length == 0) {
            x++;
        }
        // Layout coordinates become view coordinates by adding the total padding. The point is
        // placed one pixel below the line's top so it falls inside that line.
        stem.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x + stem.getTotalPaddingLeft(),
                layout.getLineTop(line) + stem.getTotalPaddingTop() + 1, 0));
        shadowOf(Looper.getMainLooper()).idle();

        // The started intent carries the gallery action and lists the span's source as its first
        // image.
        Intent gallery = shadowOf(work).getNextStartedActivity();
        assertEquals("net.ralrivel.wepass.imagegallery", gallery.getAction());
        assertEquals(image.getSource(), gallery.getStringArrayListExtra("images").get(0));
        // The intent is resolved through the package manager to PhotoDetailActivity, then made
        // explicit so Robolectric builds that activity with the same extras. The viewer shows
        // "1/1" for a single image.
        ResolveInfo viewer = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(gallery, 0);
        assertEquals(PhotoDetailActivity.class.getName(), viewer.activityInfo.name);
        gallery.setClassName(viewer.activityInfo.packageName, viewer.activityInfo.name);
        PhotoDetailActivity photo = Robolectric.buildActivity(PhotoDetailActivity.class, gallery).setup().get();
        assertEquals("1/1", ((TextView) photo.findViewById(R.id.tv_photo_index)).getText().toString());
    }

    /**
     * Returns the first ImageSpan of the text, and throws if the text has none.
     */
    private static ImageSpan image(TextView text) {
        ImageSpan[] spans = ((Spanned) text.getText()).getSpans(0, text.length(), ImageSpan.class);
        return spans[0];
    }

    @Test
    public void thePauseCountsEveryAnsweredTypeAndRestartsThePaper() {
        WorkDoActivity work = WorkSession.openPaper(0).get();
        ViewPager pager = (ViewPager) work.findViewById(R.id.work_do_vp_container);
        WorkSession.tap(WorkSession.page(pager, 0), "《药》");
        WorkSession.turn(pager, 2);
        WorkSession.tap(WorkSession.page(pager, 2), "对");
        // both parts of the composite: one question answered
        WorkSession.turn(pager, 5);
        ViewPager subs = (ViewPager) WorkSession.page(pager, 5).findViewById(R.id.view_pager);
        WorkSession.tap(WorkSession.page(subs, 0), "日记体");
        WorkSession.turn(subs, 1);
        WorkSession.tap(WorkSession.page(subs, 1), "对");
        ((View) work.findViewById(R.id.time_chronometer).getParent()).performClick();
        View pause = TestBackend.latestDialog();
        assertNotNull(TestBackend.findText(pause, "共6道题还有3道未答"));
        TestBackend.findText(pause, "重新做题").performClick();
        // Restarting finishes this screen and starts a new one for paper w1401, with
        // pageCommitType 1.
        assertTrue(work.isFinishing());
        Intent again = shadowOf(work).getNextStartedActivity();
        assertEquals("w1401", again.getStringExtra("paperId"));
        assertEquals(1, again.getIntExtra("pageCommitType", 0));
    }

    @Test
    public void aPaperWithoutQuestionsShowsNoData() {
        // The intent is built by hand with the subject, paper id and paper name extras, since the
        // paper has no row to start it from. open waits for the no-data view or the pager adapter,
        // whichever comes first.
        Intent missing = new Intent(RuntimeEnvironment.getApplication(), WorkDoActivity.class)
                .putExtra("subjectId", "s01").putExtra("paperId", "w1403").putExtra("paperName", "知识点二 文学研究会");
        WorkDoActivity work = WorkSession.open(missing).get();
        String hint = ((TextView) work.findViewById(R.id.tv_nodata)).getText().toString();
        assertTrue(hint, hint.startsWith("此专业层次的教学资源暂未上线"));
    }

    /**
     * Reads the question entity from the page fragment's arguments, so checks made with it look at
     * the entity's state rather than the views.
     */
    private static PaperQuestionEntity question(ViewPager pager, int position) {
        Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, position);
        return (PaperQuestionEntity) page.getArguments().getSerializable("paperQuestionEntity");
    }
}
