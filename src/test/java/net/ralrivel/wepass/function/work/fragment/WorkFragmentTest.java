/*
 * Tests the free question-bank tree of subject s01 and the practice paper opened from a leaf.
 * setUp opens the bank with the extras the course list passes and waits until the chapter tree is
 * loaded. The tests expand chapter and section, open a leaf's paper, restart it from the pause
 * dialog, commit, and wait for the finish to bring the tree back with the leaf's new count. A leaf
 * with no questions only shows a toast and starts nothing.
 */
package net.ralrivel.wepass.function.work.fragment;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import net.ralrivel.wepass.AppContext;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.TestBackend;
import net.ralrivel.wepass.function.live.LiveSession;
import net.ralrivel.wepass.function.main.activity.FreeSubjectActivity;
import net.ralrivel.wepass.function.work.WorkSession;
import net.ralrivel.wepass.function.work.activity.WorkDoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WorkFragmentTest {

    /**
     * The question-bank screen every test works in; setUp builds it again for each test.
     */
    private FreeSubjectActivity free;

    /** A signed-in user on the free question bank of subject s01 with its tree loaded. */
    @Before
    public void openQuestionBank() throws Exception {
        TestBackend.start();
        LiveSession.login("13800000001", "123456");
        // the extras the course list (FlushLessonAdapter) hands the free question bank
        Intent bank = new Intent(RuntimeEnvironment.getApplication(), FreeSubjectActivity.class)
                .putExtra("subjectId", "s01").putExtra("subjectName", "中国现代文学史")
                .putExtra("professionName", "汉语言文学").putExtra("levalName", "专升本");
        free = Robolectric.buildActivity(FreeSubjectActivity.class, bank).setup().get();
        // The tree is loaded from the backend after the screen is created, so setUp waits until
        // the first chapter is shown.
        TestBackend.idleUntil(() -> node("第一章 文学革命") != null);
    }

    /**
     * Finds a visible view with the given text and returns its parent, the row that takes the
     * click. It returns null when the text is missing or hidden, as the rows of a collapsed node
     * are.
     */
    private View node(String text) {
        View found = TestBackend.findText(free.getWindow().getDecorView(), text);
        return found == null || !found.isShown() ? null : (View) found.getParent();
    }

    @Test
    public void aChapterLeafOpensItsPaperAndItsCountFollowsTheResult() {
        assertEquals("汉语言文学-专升本", ((TextView) free.findViewById(R.id.tv_profession_level_name)).getText().toString());
        // Before the chapter and section are expanded, the leaf is not visible.
        assertNull(node("知识点 一 白话文运动"));
        node("第一章 文学革命").performClick();
        node("第一节  新文化运动").performClick();
        View leaf = node("知识点 一 白话文运动");
        // Reads answered over total questions for the leaf, none of six answered yet.
        assertEquals("0/6", ((TextView) leaf.findViewById(R.id.tv_num)).getText().toString());
        leaf.performClick();
        Intent open = shadowOf(free).getNextStartedActivityForResult().intent;
        assertEquals(WorkDoActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("w1401", open.getStringExtra("paperId"));

        WorkDoActivity first = WorkSession.open(open).get();
        // restarted from the pause dialog, the paper still knows the tree nodes it came from
        ((View) first.findViewById(R.id.time_chronometer).getParent()).performClick();
        TestBackend.findText(TestBackend.latestDialog(), "重新做题").performClick();
        WorkDoActivity work = WorkSession.open(shadowOf(first).getNextStartedActivity()).get();
        ViewPager pager = (ViewPager) work.findViewById(R.id.work_do_vp_container);
        WorkSession.tap(WorkSession.page(pager, 0), "《狂人日记》");
        // Answering one question and committing takes the leaf to one of six answered.
        WorkSession.commitFromLastPage(work);
        // the finish broadcast reloads the tree, opened again at the chapter and section left
        TestBackend.idleUntil(() -> node("知识点 一 白话文运动") != null
                && "1/6".equals(((TextView) node("知识点 一 白话文运动").findViewById(R.id.tv_num)).getText().toString()));
        // After the finish, the stored leafName preference is the empty string, not absent.
        assertEquals("", AppContext.getInstance().getPreference().getString("leafName", null));
    }

    @Test
    public void aLeafWithoutQuestionsOnlySaysSo() {
        node("第一章 文学革命").performClick();
        node("第一节  新文化运动").performClick();
        node("知识点 二 文学研究会").performClick();
        assertEquals("亲,目前没有可供练习的题目。", ShadowToast.getTextOfLatestToast());
        // A leaf without questions shows a toast and starts no paper, so nothing is requested for
        // a result.
        assertNull(shadowOf(free).getNextStartedActivityForResult());
    }
}
