/*
 * Robolectric tests of the main screen's home tab: the column bar that drives the view pager, the
 * search, message and customer-service header icons, and one course column page's paging,
 * no-network retry and filter popup. Before each test, homeTab starts the test backend, logs a
 * user in, builds MainActivity and lays its window out at a fixed size. After each test, loggedOut
 * logs that user out. The helpers column and rows find a column page by its openType argument and
 * count its grid rows. Tests can then wait on the looper until backend data shows up.
 */
package net.ralrivel.wepass.function.main.fragment;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.PopupWindow;

import net.ralrivel.lib.widget.PullToRefreshView;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.TestBackend;
import net.ralrivel.wepass.Urls;
import net.ralrivel.wepass.function.commodity.activity.CommoditySearchActivity;
import net.ralrivel.wepass.function.live.activity.KFActivity;
import net.ralrivel.wepass.function.main.activity.MainActivity;
import net.ralrivel.wepass.function.main.activity.MainActivityTest;
import net.ralrivel.wepass.function.study.fragment.activity.LoginActivity;
import net.ralrivel.wepass.function.study.fragment.activity.MessageActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainFragmentTest {

    /**
     * Built fresh for each test in homeTab; every test reaches views and fragments through it.
     */
    private MainActivity main;

    @Before
    public void homeTab() throws Exception {
        TestBackend.start();
        MainActivityTest.loginAs("u1001", "小明", true, 0);
        // setup() takes the activity through create, start and resume, so its fragments are
        // attached before any test looks them up.
        main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        // The tests click column bar children by index, and a RecyclerView only creates its child
        // views during layout, which this pass forces.
        layout();
    }

    private void layout() {
        View root = main.getWindow().getDecorView();
        // Exact specs of 720 by 1280 give every run the same screen size to lay out in.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
    }

    /** The course column page of the given open type. */
    private LiveLessonFragment column(int openType) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // getArguments() is read without a null check, so every LiveLessonFragment in the
            // manager must have been created with arguments.
            if (f instanceof LiveLessonFragment && f.getArguments().getInt("openType") == openType) {
                return (LiveLessonFragment) f;
            }
        }
        // An AssertionError turns a missing column into a plain test failure rather than a null
        // pointer further on.
        throw new AssertionError("no column " + openType);
    }

    private static int rows(LiveLessonFragment page) {
        GridView grid = page.getView().findViewById(R.id.live_lesson_gv);
        // A grid with no adapter yet counts as zero rows, so idleUntil can poll this before the
        // first page has loaded.
        return grid.getAdapter() == null ? 0 : grid.getAdapter().getCount();
    }

    @After
    public void loggedOut() {
        // Clears the logged-in user that homeTab set up.
        MainActivityTest.logout();
    }

    @Test
    public void theColumnBarSwitchesPagesAndTheHeaderIconsOpenTheirScreens() {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeFragment) {
                // Waits until the home page shows a known course title, that is until its backend
                // data has arrived, before the bar is used.
                TestBackend.idleUntil(() -> TestBackend.findText(f.getView(), "汉语言文学专升本全程班") != null);
            }
        }
        RecyclerView bar = main.findViewById(R.id.column_recycler_view);
        ViewPager pages = main.findViewById(R.id.main_fragment_vp);
        // The bar holds five columns; clicking bar child 2 selects pager page 2, and child 4
        // selects page 4.
        assertEquals(5, bar.getAdapter().getItemCount());
        bar.getChildAt(2).performClick();
        assertEquals(2, pages.getCurrentItem());
        // Another layout pass after the page change refreshes the bar's views before child 4 is
        // clicked.
        layout();
        bar.getChildAt(4).performClick();
        assertTrue(((android.support.v4.app.FragmentStatePagerAdapter) pages.getAdapter()).getItem(4) instanceof MeetExaminationFragment);
        assertEquals(4, pages.getCurrentItem());

        main.findViewById(R.id.home_search_tv).performClick();
        // getNextStartedActivity removes the oldest recorded start from the queue, so each icon's
        // launch is checked in turn.
        assertEquals(CommoditySearchActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.system_message_iv).performClick();
        assertEquals(MessageActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // a visitor is sent to the login screen, which goes on to the messages afterwards
        TestBackend.logout();
        main.findViewById(R.id.system_message_iv).performClick();
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(MessageActivity.class.getName(), login.getStringExtra("targetActivity"));
        main.findViewById(R.id.customer_service_iv).performClick();
        // The customer service screen is looked for among the starts recorded by the application,
        // not by the activity.
        Intent kf = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(KFActivity.class.getName(), kf.getComponent().getClassName());
        // The replay URL handed to KFActivity must end with the Android device query parameter.
        assertTrue(kf.getStringExtra("replayUrl").endsWith("?device=android"));
    }

    @Test
    public void aCourseColumnPagesItsListAndTheRetryAfterNoNetworkStartsOver() {
        LiveLessonFragment lessons = column(2);
        // The first page of column 2 holds 20 rows.
        TestBackend.idleUntil(() -> rows(lessons) > 0);
        assertEquals(20, rows(lessons));
        PullToRefreshView pull = lessons.getView().findViewById(R.id.live_lesson_pull_view);

        String root = Urls.APP_ROOT_HTTP;
        // Swapping the server root for an address on port 1 makes the next footer request fail.
        // The real root is kept in root and restored before the retry.
        Urls.APP_ROOT_HTTP = "http://127.0.0.1:1/";
        lessons.onFooterRefresh(pull);
        // Advances the main looper clock by one second, so work the footer refresh posted with a
        // delay runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View noNetwork = lessons.getView().findViewById(R.id.no_network_layout);
        TestBackend.idleUntil(() -> noNetwork.getVisibility() == View.VISIBLE);
        Urls.APP_ROOT_HTTP = root;
        noNetwork.findViewById(R.id.tv_refresh).performClick();
        TestBackend.idleUntil(() -> noNetwork.getVisibility() == View.GONE);
        // After the retry the list holds 20 rows, one first page, and not the earlier rows plus a
        // new page: the retry reloads from the start.
        assertEquals(20, rows(lessons));

        lessons.onFooterRefresh(pull);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The next footer refresh brings the list to 22 rows, so the second page adds 2.
        TestBackend.idleUntil(() -> rows(lessons) == 22);
        lessons.onFooterRefresh(pull);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TestBackend.idleUntil(() -> true);
        // A further footer refresh leaves 22 rows, so the list does not grow past its last page.
        assertEquals(22, rows(lessons));
    }

    @Test
    public void theFilterNarrowsTheListOrShowsNoData() {
        LiveLessonFragment lessons = column(2);
        TestBackend.idleUntil(() -> rows(lessons) == 20);
        lessons.getView().findViewById(R.id.live_lesson_filter_tv).performClick();
        TestBackend.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        // The filter opens as a popup; its content is read from the latest popup window the
        // application recorded.
        View filter = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        GridView professions = filter.findViewById(R.id.profession_and_type_gv);
        assertEquals("全部", ((android.widget.TextView) professions.getAdapter().getView(0, null, professions)
                .findViewById(R.id.subject_tv)).getText().toString());
        // Selecting profession position 2 makes the level grid load, and for this profession it
        // holds two levels.
        professions.performItemClick(professions.getAdapter().getView(2, null, professions), 2, 2);
        GridView levels = filter.findViewById(R.id.level_gv);
        TestBackend.idleUntil(() -> levels.getAdapter() != null && levels.getAdapter().getCount() == 2);
        levels.performItemClick(levels.getAdapter().getView(1, null, levels), 1, 1);
        filter.findViewById(R.id.sure_tv).performClick();
        // Level 1 with that profession, confirmed with the sure button, narrows the list to a
        // single row.
        TestBackend.idleUntil(() -> rows(lessons) == 1);

        lessons.getView().findViewById(R.id.live_lesson_filter_tv).performClick();
        // Waits for a popup whose content differs from the first one, so the second round never
        // acts on the old popup.
        TestBackend.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView() != filter);
        View again = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        GridView professions2 = again.findViewById(R.id.profession_and_type_gv);
        // Profession position 3 is confirmed as soon as its level grid has an adapter, without
        // picking a level, and the list then shows its no-data layout.
        professions2.performItemClick(professions2.getAdapter().getView(3, null, professions2), 3, 3);
        TestBackend.idleUntil(() -> ((GridView) again.findViewById(R.id.level_gv)).getAdapter() != null);
        again.findViewById(R.id.sure_tv).performClick();
        View noData = lessons.getView().findViewById(R.id.no_data_layout);
        TestBackend.idleUntil(() -> noData.getVisibility() == View.VISIBLE);
    }
}
