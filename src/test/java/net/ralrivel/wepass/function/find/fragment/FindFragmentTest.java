/*
 * Tests the find tab of the main screen; setup opens MainActivity, taps the find tab and takes its
 * FindFragment from a private field. One test walks the three ranking pages, courses, top students
 * and teachers, held in the fragment's mFragments list, and checks paging and the detail screen
 * each first row opens. The other checks that the community, consultation and feedback entries
 * open their screens. The list and pull helpers work on any ranking page.
 */
package net.ralrivel.wepass.function.find.fragment;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import net.ralrivel.wepass.R;
import net.ralrivel.wepass.TestBackend;
import net.ralrivel.wepass.function.commodity.activity.CommodityDeatilInfoActivity;
import net.ralrivel.wepass.function.community.communityhome.view.CommunityHomePageActivity;
import net.ralrivel.wepass.function.find.activity.SuperScholarDetailActivity;
import net.ralrivel.wepass.function.find.activity.TeacherDetailInfoActivity;
import net.ralrivel.wepass.function.main.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FindFragmentTest {

    private MainActivity main;

    private FindFragment find;

    @Before
    public void openFindTab() throws Exception {
        TestBackend.start();
        TestBackend.login("13800000001", "123456");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_find).performClick();
        // The fragment comes from MainActivity's private field; the wait covers the time until its
        // view exists.
        find = ReflectionHelpers.getField(main, "mFindFragment");
        TestBackend.idleUntil(() -> find.getView() != null);
    }

    @Test
    public void rankingsPageOnAndOpenTheirDetails() {
        // Pages follow tab order: 0 is courses, 1 top students, 2 teachers, matching the casts
        // below.
        List<?> pages = ReflectionHelpers.getField(find, "mFragments");
        ListView courses = list((GoodClassFragment) pages.get(0));
        // Courses load 10 per page; one pull adds 2 (10 + 2 = 12) and a further pull only raises
        // the not-more-data toast.
        TestBackend.idleUntil(() -> courses.getCount() == 10);
        pull((GoodClassFragment) pages.get(0));
        TestBackend.idleUntil(() -> courses.getCount() == 12);
        pull((GoodClassFragment) pages.get(0));
        assertEquals(main.getString(R.string.find_not_more_data), ShadowToast.getTextOfLatestToast());
        // The click target is mItemRelativeLayout inside the row, not the row itself; the intent
        // from the application's queue carries course id c1101.
        courses.getAdapter().getView(0, null, courses).findViewById(R.id.mItemRelativeLayout).performClick();
        Intent course = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CommodityDeatilInfoActivity.class.getName(), course.getComponent().getClassName());
        assertEquals("c1101", course.getStringExtra("id"));

        // rb2 switches to the top students page; list waits until that page has a view before
        // reading its list.
        find.getView().findViewById(R.id.rb2).performClick();
        ListView students = list((SuperScholarFragment) pages.get(1));
        TestBackend.idleUntil(() -> students.getCount() == 10);
        students.getAdapter().getView(0, null, students).performClick();
        Intent student = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SuperScholarDetailActivity.class.getName(), student.getComponent().getClassName());
        assertEquals("u1001", student.getStringExtra("studentId"));

        // the teacher ranking shows the rows each page adds
        find.getView().findViewById(R.id.rb3).performClick();
        // The teacher page pages like the courses: 10 rows, then 12 after one pull.
        TeacherExampleFragment teacherPage = (TeacherExampleFragment) pages.get(2);
        ListView teachers = list(teacherPage);
        TestBackend.idleUntil(() -> teachers.getCount() == 10);
        pull(teacherPage);
        TestBackend.idleUntil(() -> teachers.getCount() == 12);
        teachers.getAdapter().getView(0, null, teachers).performClick();
        Intent teacher = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(TeacherDetailInfoActivity.class.getName(), teacher.getComponent().getClassName());
        assertEquals("t1301", teacher.getStringExtra("teacherId"));
    }

    @Test
    public void entriesOpenCommunityInformationAndFeedback() {
        find.getView().findViewById(R.id.community_layout).performClick();
        assertEquals(CommunityHomePageActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        // The consultation and feedback screens are matched by their fully qualified class names.
        find.getView().findViewById(R.id.consultation_layout).performClick();
        assertEquals("net.ralrivel.wepass.function.study.fragment.activity.ConsultationActivity",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        find.getView().findViewById(R.id.evaluate_layout).performClick();
        assertEquals("net.ralrivel.wepass.function.study.fragment.activity.MyFeedbackActivity",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Takes the support-library Fragment type so one helper serves all three pages; each page
     * holds its ranking list under the same id.
     */
    private static ListView list(android.support.v4.app.Fragment page) {
        TestBackend.idleUntil(() -> page.getView() != null);
        return (ListView) page.getView().findViewById(R.id.find_ranking_listview);
    }

    /**
     * Accepts any object and casts it to PullToRefreshView.OnFooterRefreshListener, so any page
     * implementing it can be pulled; the null view and one-second looper advance let the delayed
     * page load run.
     */
    private static void pull(Object page) {
        ((net.ralrivel.lib.widget.PullToRefreshView.OnFooterRefreshListener) page).onFooterRefresh(null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
