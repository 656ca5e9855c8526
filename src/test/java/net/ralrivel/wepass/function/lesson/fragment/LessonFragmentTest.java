/*
 * Hosts LessonFragment in SingleFragmentActivity by passing the fragment class as an extra. It
 * checks that the signed-in user's network courses fill the grid, that the first cell opens the
 * chapter screen with that course, and that the search entry opens the search screen.
 */
package net.ralrivel.wepass.function.lesson.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import net.ralrivel.wepass.R;
import net.ralrivel.wepass.TestBackend;
import net.ralrivel.wepass.entity.RecommendNetworkList;
import net.ralrivel.wepass.function.lesson.activity.LessonChapterActivity;
import net.ralrivel.wepass.function.lesson.activity.LessonSearchActivity;
import net.ralrivel.wepass.function.lesson.activity.SingleFragmentActivity;
import net.ralrivel.wepass.function.study.fragment.activity.MineTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LessonFragmentTest {

    @Before
    public void login() throws Exception {
        TestBackend.start();
        MineTestSupport.loginXiaoMing();
    }

    @Test
    public void networkCoursesShowInAGridAndOpenTheirChapters() {
        SingleFragmentActivity host = Robolectric.buildActivity(SingleFragmentActivity.class,
                new Intent().putExtra("fragment", LessonFragment.class)).setup().get();
        // Both the grid and its adapter are awaited, since the courses load after the host is set
        // up.
        TestBackend.idleUntil(() -> host.findViewById(R.id.lesson_menu_grid_view) != null
                && ((GridView) host.findViewById(R.id.lesson_menu_grid_view)).getAdapter() != null);
        GridView grid = host.findViewById(R.id.lesson_menu_grid_view);
        // Three courses; the first cell shows its name with both the subject image and the video
        // marker visible.
        assertEquals(3, grid.getAdapter().getCount());
        View first = grid.getAdapter().getView(0, null, grid);
        assertEquals("中国现代文学史精讲", ((TextView) first.findViewById(R.id.course_name)).getText().toString());
        assertEquals(View.VISIBLE, first.findViewById(R.id.subject_type_image).getVisibility());
        assertEquals(View.VISIBLE, first.findViewById(R.id.course_type_video).getVisibility());

        // Tapping lesson_layout in the cell passes the whole RecommendNetworkList as a
        // serializable extra, read back here as course n1001.
        first.findViewById(R.id.lesson_layout).performClick();
        Intent chapters = shadowOf(host).getNextStartedActivity();
        assertEquals(LessonChapterActivity.class.getName(), chapters.getComponent().getClassName());
        assertEquals("n1001", ((RecommendNetworkList) chapters.getSerializableExtra("recommendNetworkList")).getId());

        host.findViewById(R.id.lesson_search_layout).performClick();
        assertEquals(LessonSearchActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }
}
