/*
 * Checks the chapter list of a network course and the course search. The chapter screen accepts
 * two kinds of intent: a serialized RecommendNetworkList, whose name fills the header title, or a
 * subject id and name as a commodity sends them, whose name fills the structure title. open builds
 * the screen from either and waits for its chapter adapter. The search test finds one course by
 * part of its name and opens its chapters, then searches a name with no match.
 */
package net.ralrivel.wepass.function.lesson.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import net.ralrivel.lib.utils.GsonUtils;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.TestBackend;
import net.ralrivel.wepass.entity.RecommendNetworkList;
import net.ralrivel.wepass.function.study.fragment.activity.MineTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LessonChapterActivityTest {

    @Before
    public void login() throws Exception {
        TestBackend.start();
        MineTestSupport.loginXiaoMing();
    }

    @Test
    public void chaptersOfACourseFromAListOrFromACommodity() {
        // A minimal course parsed from JSON with only id and name, enough for the screen to load
        // the chapters of n1001.
        RecommendNetworkList course = GsonUtils.fromJson("{\"id\":\"n1001\",\"name\":\"中国现代文学史精讲\"}", RecommendNetworkList.class);
        LessonChapterActivity fromList = open(new Intent().putExtra("recommendNetworkList", course));
        assertEquals("中国现代文学史精讲", ((TextView) fromList.findViewById(R.id.tv_header_title)).getText().toString());
        ListView chapters = fromList.findViewById(R.id.lesson_structure_list);
        // n1001 has two chapters; the items are chapter titles as strings, so getItem compares
        // directly.
        assertEquals(2, chapters.getAdapter().getCount());
        assertEquals("第二章 鲁迅", chapters.getAdapter().getItem(1));

        // The commodity form passes subject id n1002 and its name as separate extras.
        LessonChapterActivity fromCommodity = open(new Intent().putExtra("xg_subjectid", "n1002").putExtra("xg_subject_name", "古代汉语精讲"));
        assertEquals("古代汉语精讲", ((TextView) fromCommodity.findViewById(R.id.lesson_structure_title)).getText().toString());
        assertEquals("第一章 文字", ((ListView) fromCommodity.findViewById(R.id.lesson_structure_list)).getAdapter().getItem(0));
    }

    @Test
    public void searchFindsCoursesByNameOrSaysNone() {
        LessonSearchActivity search = Robolectric.buildActivity(LessonSearchActivity.class).setup().get();
        GridView grid = search.findViewById(R.id.lesson_search_grid);
        ((EditText) search.findViewById(R.id.lesson_search_input)).setText("古代");
        search.findViewById(R.id.lesson_search_btn).performClick();
        TestBackend.idleUntil(() -> grid.getAdapter() != null);
        assertEquals(1, grid.getAdapter().getCount());
        View found = grid.getAdapter().getView(0, null, grid);
        assertEquals("古代汉语精讲", ((TextView) found.findViewById(R.id.course_name)).getText().toString());
        found.findViewById(R.id.lesson_layout).performClick();
        assertEquals(LessonChapterActivity.class.getName(), shadowOf(search).getNextStartedActivity().getComponent().getClassName());

        ((EditText) search.findViewById(R.id.lesson_search_input)).setText("高等数学");
        // The toast count is taken before the search so the wait ends on a new toast, not on one
        // left from the earlier search.
        int toasts = ShadowToast.shownToastCount();
        search.findViewById(R.id.lesson_search_btn).performClick();
        TestBackend.idleUntil(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals("没有找到相关网课", ShadowToast.getTextOfLatestToast());
    }

    private static LessonChapterActivity open(Intent intent) {
        LessonChapterActivity chapters = Robolectric.buildActivity(LessonChapterActivity.class, intent).setup().get();
        // Waits for both the list view and its adapter, since the chapters arrive after setup.
        TestBackend.idleUntil(() -> chapters.findViewById(R.id.lesson_structure_list) != null
                && ((ListView) chapters.findViewById(R.id.lesson_structure_list)).getAdapter() != null);
        return chapters;
    }
}
