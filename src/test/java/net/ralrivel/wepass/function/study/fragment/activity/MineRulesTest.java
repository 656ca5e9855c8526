/*
 * Covers the branches the "my" screens take when a user has no data, when the network fails and
 * when a paper has not been bought, all against TestBackend. The backend root returned by start is
 * kept, so a test can point Urls.APP_ROOT_HTTP elsewhere and then restore it. openPapers opens a
 * subject's paper screen on its second page and keeps its controller in a static field, so a test
 * can tear the screen down. paperList then finds the mock-paper fragment and waits for its list to
 * fill.
 */
package net.ralrivel.wepass.function.study.fragment.activity;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import net.ralrivel.lib.utils.GsonUtils;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.TestBackend;
import net.ralrivel.wepass.Urls;
import net.ralrivel.wepass.entity.SubjectEnitiy;
import net.ralrivel.wepass.function.commodity.activity.CommodityRecommendActivity;
import net.ralrivel.wepass.function.study.fragment.fragment.VolumeSimulationFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static net.ralrivel.wepass.function.study.fragment.activity.MineTestSupport.rows;
import static net.ralrivel.wepass.function.study.fragment.activity.MineTestSupport.views;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The empty, no-network and not-bought branches the "my" screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class MineRulesTest {

    /**
     * Set in backend() before every test; withoutNetworkATapRetries writes it back into the static
     * Urls.APP_ROOT_HTTP after redirecting that value.
     */
    private String root;

    @Before
    public void backend() throws Exception {
        root = TestBackend.start();
    }

    @Test
    public void aUserWithNothingYetSeesTheEmptyLayouts() {
        // The second seed user has no coupons, lessons, tests, collections or materials in the
        // backend data, so every screen below must end on its empty state.
        MineTestSupport.loginXiaoHong();
        MyCouponActivity coupons = Robolectric.buildActivity(MyCouponActivity.class).setup().get();
        TestBackend.idleUntil(() -> coupons.findViewById(R.id.empty_content).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, coupons.findViewById(R.id.content_Layout).getVisibility());

        MyLessonActivity lessons = Robolectric.buildActivity(MyLessonActivity.class).setup().get();
        // The empty text is searched in the whole decor view because it is found by its wording,
        // not by a view id.
        TestBackend.idleUntil(() -> TestBackend.findText(lessons.getWindow().getDecorView(), "暂无课程") != null);
        MyTestActivity tests = Robolectric.buildActivity(MyTestActivity.class).setup().get();
        TestBackend.idleUntil(() -> TestBackend.findText(tests.getWindow().getDecorView(), "暂无题库") != null);

        MyCollectionActivity collection = Robolectric.buildActivity(MyCollectionActivity.class).setup().get();
        TestBackend.idleUntil(() -> collection.findViewById(R.id.no_data_layout).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, collection.findViewById(R.id.tv_edit).getVisibility());

        MyMaterialsActivity materials = Robolectric.buildActivity(MyMaterialsActivity.class).setup().get();
        TestBackend.idleUntil(() -> materials.findViewById(R.id.no_data_layout).getVisibility() == View.VISIBLE);
    }

    @Test
    public void withoutNetworkATapRetries() {
        MineTestSupport.loginXiaoMing();
        // Points the HTTP root at port 1 on the local host, so the first load fails and the screen
        // shows its refresh view instead of content.
        Urls.APP_ROOT_HTTP = "http://127.0.0.1:1/";
        MyLessonActivity lessons = Robolectric.buildActivity(MyLessonActivity.class).setup().get();
        TestBackend.idleUntil(() -> lessons.findViewById(R.id.tv_refresh) != null);
        // The root is restored before the tap, so the retry reaches the backend and the pager with
        // two pages appears.
        Urls.APP_ROOT_HTTP = root;
        lessons.findViewById(R.id.tv_refresh).performClick();
        TestBackend.idleUntil(() -> lessons.findViewById(R.id.NC_Or_TQ_ViewPager) != null);
        assertEquals(2, ((ViewPager) lessons.findViewById(R.id.NC_Or_TQ_ViewPager)).getAdapter().getCount());
    }

    @Test
    public void aMockPaperNotBoughtAsksToBuyAndALoggedOutUserToLogIn() {
        MineTestSupport.loginXiaoMing();
        // Subject s02 is not bought by this user, so tapping its first paper asks to buy instead
        // of opening it.
        MyTestDetailActivity detail = openPapers("s02", "古代汉语");
        ListView papers = paperList(detail);
        // The tap goes to a row view built anew by the adapter, so it reaches the click handling
        // the adapter attaches to the row.
        papers.getAdapter().getView(0, null, papers).performClick();
        View ask = TestBackend.latestDialog();
        assertNotNull(TestBackend.findText(ask, "购买后即可学习全部内容"));
        TestBackend.findText(ask, "立即购买").performClick();
        Intent buy = shadowOf(detail).getNextStartedActivity();
        assertEquals(CommodityRecommendActivity.class.getName(), buy.getComponent().getClassName());

        MineTestSupport.logout();
        // After logout, subject s01 is opened; its first paper is expected to show the login toast
        // instead of the buy dialog.
        MyTestDetailActivity free = openPapers("s01", "中国现代文学史");
        ListView freePapers = paperList(free);
        freePapers.getAdapter().getView(0, null, freePapers).performClick();
        assertEquals("做题需要先登录", ShadowToast.getTextOfLatestToast());
        // leaving the screen before the login screen opens
        opened.pause().stop().destroy();
        // Lets the delayed work posted by the tap run after the screen is destroyed, so the test
        // also covers that order.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
    }

    /**
     * Static and overwritten by every openPapers call, so it always refers to the screen opened
     * last, within and across the tests of this class.
     */
    private static ActivityController<MyTestDetailActivity> opened;

    private static MyTestDetailActivity openPapers(String subjectId, String name) {
        // The subject is built from JSON with the id and name pasted in unescaped, so both values
        // must not contain quotes or backslashes.
        SubjectEnitiy subject = GsonUtils.fromJson("{\"id\":\"" + subjectId + "\",\"name\":\"" + name + "\"}", SubjectEnitiy.class);
        Intent intent = new Intent().putExtra("subject", subject).putExtra("subjectId", subjectId).putExtra("commodityId", "");
        opened = Robolectric.buildActivity(MyTestDetailActivity.class, intent).setup();
        MyTestDetailActivity detail = opened.get();
        ((ViewPager) detail.findViewById(R.id.test_detail_ViewPager)).setCurrentItem(1);
        return detail;
    }

    private static ListView paperList(MyTestDetailActivity detail) {
        // Keeps the last VolumeSimulationFragment among the attached fragments; if there is none,
        // papers stays null and the wait below fails on found.getView().
        Fragment papers = null;
        for (Fragment f : detail.getSupportFragmentManager().getFragments()) {
            papers = f instanceof VolumeSimulationFragment ? f : papers;
        }
        // Copied into a local that is never reassigned, as the lambda below requires.
        Fragment found = papers;
        // Waits until the fragment has a view and the first ListView under it, in tree order, has
        // rows.
        TestBackend.idleUntil(() -> found.getView() != null && rows(views(found.getView(), ListView.class).get(0)) > 0);
        return views(found.getView(), ListView.class).get(0);
    }
}
