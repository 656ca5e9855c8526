/*
 * Drives the lessons screen and the tests screens under Robolectric against the test backend with
 * a student logged in. Each test first waits for a screen's ViewPager to get its adapter, then
 * reads page titles. It then reaches into one page's fragment to get that page's ListView and
 * clicks rows. Each click is checked through the Intent it starts, its target class and its
 * extras. The lessons test also follows the header button over to the tests screen. The tests test
 * carries the started Intent into the detail screen, whose two tabs start the exercise screen for
 * a result.
 */
package net.ralrivel.wepass.function.study.fragment.activity;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import net.ralrivel.wepass.R;
import net.ralrivel.wepass.TestBackend;
import net.ralrivel.wepass.entity.RecommendNetworkList;
import net.ralrivel.wepass.entity.SubjectEnitiy;
import net.ralrivel.wepass.function.lesson.activity.LessonChapterActivity;
import net.ralrivel.wepass.function.work.activity.WorkDoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static net.ralrivel.wepass.function.study.fragment.activity.MineTestSupport.row;
import static net.ralrivel.wepass.function.study.fragment.activity.MineTestSupport.rows;
import static net.ralrivel.wepass.function.study.fragment.activity.MineTestSupport.views;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyLessonActivityTest {

    @Before
    public void login() throws Exception {
        TestBackend.start();
        MineTestSupport.loginXiaoMing();
    }

    @Test
    public void coursesByTermOpenTheirChapters() {
        MyLessonActivity lessons = Robolectric.buildActivity(MyLessonActivity.class).setup().get();
        ViewPager pager = pager(lessons, R.id.NC_Or_TQ_ViewPager);
        // Two pages are expected: the exam-term page at position 0 and the study-any-time page at
        // position 1. Both later page() calls rely on this order.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("2027年4月考期", pager.getAdapter().getPageTitle(0).toString());
        assertEquals("随时学", pager.getAdapter().getPageTitle(1).toString());

        ListView term = page(pager, 0);
        View course = row(term, 0);
        assertEquals("中国现代文学史精讲", ((TextView) course.findViewById(R.id.network_lesson_name_TextView)).getText().toString());
        assertEquals("50%", ((TextView) course.findViewById(R.id.study_percent_TextView)).getText().toString());
        // The click goes to the row's inner layout and not to the row, so it is that layout's
        // listener that starts the chapter screen.
        course.findViewById(R.id.network_item_Layout).performClick();
        Intent chapters = shadowOf(lessons).getNextStartedActivity();
        assertEquals(LessonChapterActivity.class.getName(), chapters.getComponent().getClassName());
        // The chosen course travels as a Serializable extra, and its id must match the first
        // course the backend returns for the term.
        assertEquals("n1001", ((RecommendNetworkList) chapters.getSerializableExtra("recommendNetworkList")).getId());

        View expired = row(page(pager, 1), 0);
        assertEquals("课程已过期", ((TextView) expired.findViewById(R.id.study_progess_TextView)).getText().toString());
        // An expired course shows a status text in place of progress, and its clickable layout is
        // disabled, so tapping it starts nothing.
        assertFalse(expired.findViewById(R.id.network_item_Layout).isEnabled());

        // The header button swaps to the tests screen and finishes this one, so the two screens
        // replace each other on the back stack instead of stacking.
        lessons.findViewById(R.id.layout_header_right_button).performClick();
        assertEquals(MyTestActivity.class.getName(), shadowOf(lessons).getNextStartedActivity().getComponent().getClassName());
        assertTrue(lessons.isFinishing());
    }

    @Test
    public void testsByTermOpenATestsExercisesAndMockPapers() {
        MyTestActivity tests = Robolectric.buildActivity(MyTestActivity.class).setup().get();
        ViewPager pager = pager(tests, R.id.my_Test_ViewPager);
        assertEquals("2027年4月考期", pager.getAdapter().getPageTitle(0).toString());
        assertEquals("随时练", pager.getAdapter().getPageTitle(1).toString());
        row(page(pager, 0), 0).findViewById(R.id.subject_Layout).performClick();
        Intent open = shadowOf(tests).getNextStartedActivity();
        assertEquals(MyTestDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("中国现代文学史", ((SubjectEnitiy) open.getSerializableExtra("subject")).getName());

        // The Intent captured from the row click is fed straight into the detail activity, so the
        // subject extra it reads is the one that row sent.
        MyTestDetailActivity detail = Robolectric.buildActivity(MyTestDetailActivity.class, open).setup().get();
        ViewPager tabs = detail.findViewById(R.id.test_detail_ViewPager);
        assertEquals("考点练习", tabs.getAdapter().getPageTitle(0).toString());
        assertEquals("套卷模拟", tabs.getAdapter().getPageTitle(1).toString());

        ListView points = page(tabs, 0);
        assertEquals("知识点一 白话文运动（6题）", ((TextView) row(points, 0).findViewById(android.R.id.text1)).getText().toString());
        // Knowledge points answer through the ListView's item-click listener, so the test uses
        // performItemClick here, while the papers tab below reacts to a click on the row view
        // itself.
        points.performItemClick(row(points, 0), 0, 0);
        ShadowActivity.IntentForResult exercise = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(WorkDoActivity.class.getName(), exercise.intent.getComponent().getClassName());
        assertEquals("w1401", exercise.intent.getStringExtra("paperId"));

        ListView papers = page(tabs, 1);
        assertEquals("中国现代文学史模拟卷（一）", ((TextView) row(papers, 0).findViewById(android.R.id.text1)).getText().toString());
        row(papers, 0).performClick();
        // Both tabs start the same exercise screen for a result. Only the paper tab is checked for
        // its request code and paper name extras.
        ShadowActivity.IntentForResult paper = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(WorkDoActivity.class.getName(), paper.intent.getComponent().getClassName());
        assertEquals(30100, paper.requestCode);
        assertEquals("w1401", paper.intent.getStringExtra("paperId"));
        assertEquals("中国现代文学史模拟卷（一）", paper.intent.getStringExtra("paperName"));
    }

    /**
     * The pager's adapter is attached only once the term data has arrived, so the helper waits for
     * both the view and its adapter before returning it. Calling getAdapter() any earlier would
     * return null.
     */
    private static ViewPager pager(android.app.Activity activity, int id) {
        TestBackend.idleUntil(() -> activity.findViewById(id) != null
                && ((ViewPager) activity.findViewById(id)).getAdapter() != null);
        return activity.findViewById(id);
    }

    /** The list of the pager's page (the fragment the test picks), once it has rows. */
    private static ListView page(ViewPager pager, int position) {
        // Selecting the page first makes the pager treat it as current. The fragment is then
        // fetched through the adapter and not looked up by tag.
        pager.setCurrentItem(position);
        android.support.v4.app.FragmentActivity host = (android.support.v4.app.FragmentActivity) pager.getContext();
        // For a support fragment pager adapter, instantiateItem returns the fragment for this
        // position, reusing one already added. finishUpdate commits the pending transaction, and
        // without that commit the fragment would never get a view.
        Object item = pager.getAdapter().instantiateItem(pager, position);
        pager.getAdapter().finishUpdate(pager);
        android.support.v4.app.Fragment fragment = (android.support.v4.app.Fragment) item;
        // A page's list fills in asynchronously, so the wait needs a view, at least one ListView
        // in it, and at least one row in the first ListView before that list is returned.
        TestBackend.idleUntil(() -> fragment.getView() != null && !views(fragment.getView(), ListView.class).isEmpty()
                && rows(views(fragment.getView(), ListView.class).get(0)) > 0);
        return views(fragment.getView(), ListView.class).get(0);
    }
}
