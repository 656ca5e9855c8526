/*
 * Covers the mall commodity grid opened with a profession, a level and type "2". Setup waits until
 * the grid has an adapter. One test loads a second page through the footer refresh and checks that
 * no commodity repeats. It then applies a subject and price filter from the popup and checks the
 * narrowed list. The other tests check that an empty price range shows the empty layout, and that
 * tapping a cell passes the commodity id to the detail screen.
 */
package net.ralrivel.wepass.function.commodity.activity;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;

import net.ralrivel.lib.widget.PullToRefreshView;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.TestBackend;
import net.ralrivel.wepass.entity.AppCommodityListEntity;
import net.ralrivel.wepass.function.commodity.entity.MallListParamsEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MallListActivityTest {

    /**
     * The activity under test, rebuilt before each test.
     */
    private MallListActivity list;

    /**
     * The commodity grid, which every test reads through its adapter.
     */
    private GridView grid;

    /** The list as the mall tab opens it for a level's "单科" button. */
    @Before
    public void openSingleSubjectList() throws Exception {
        TestBackend.start();
        MallListParamsEntity params = new MallListParamsEntity();
        params.setProfessionId("p01");
        // Unset ids are passed as empty strings, as the caller of this screen does.
        params.setProjectId("");
        params.setLableId("");
        params.setLevelId("l01");
        params.setSubjectId("");
        params.setType("2");
        params.setTitle("汉语言文学单科");
        list = Robolectric.buildActivity(MallListActivity.class, new Intent().putExtra("mallListParamsEntity", params)).setup().get();
        grid = (GridView) list.findViewById(R.id.mall_list_gv);
        TestBackend.idleUntil(() -> grid.getAdapter() != null);
    }

    @Test
    public void pagesShowEachCommodityOnceAndTheFilterNarrowsTheList() {
        assertEquals(20, grid.getAdapter().getCount());
        // Calls the pull view's footer callback directly instead of simulating a drag.
        list.onFooterRefresh((PullToRefreshView) list.findViewById(R.id.mall_list_pull_view));
        // Running the main looper for one second lets delayed work posted by the refresh run
        // before the wait on the new count.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TestBackend.idleUntil(() -> grid.getAdapter().getCount() > 20);
        Set<String> ids = new HashSet<String>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            ids.add(((AppCommodityListEntity) grid.getAdapter().getItem(i)).getId());
        }
        assertEquals(22, grid.getAdapter().getCount());
        // The set of ids is as large as the count, 22 = 20 + 2, so the second page added only
        // commodities the first page did not already hold.
        assertEquals(22, ids.size());

        PopupWindow filter = openFilter();
        GridView subjects = (GridView) filter.getContentView().findViewById(R.id.subject_gv);
        subjects.performItemClick(null, 1, 1); // 古代汉语
        GridView prices = (GridView) filter.getContentView().findViewById(R.id.price_range_gv);
        prices.performItemClick(null, 4, 4); // ¥ 500-1000
        filter.getContentView().findViewById(R.id.sure_tv).performClick();
        // The adapter can be null while the filtered list loads, so the condition checks for null
        // before comparing the count with the unfiltered 22.
        TestBackend.idleUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() != 22);
        assertEquals(14, grid.getAdapter().getCount());
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // intValue truncates, so a present price of 499.99 becomes 499 and fails the check.
            assertTrue(((AppCommodityListEntity) grid.getAdapter().getItem(i)).getPresentPrice().intValue() >= 500);
        }
    }

    @Test
    public void aPriceRangeWithNothingInItShowsTheEmptyLayout() {
        PopupWindow filter = openFilter();
        ((EditText) filter.getContentView().findViewById(R.id.low_price_et)).setText("1");
        ((EditText) filter.getContentView().findViewById(R.id.high_price_et)).setText("2");
        filter.getContentView().findViewById(R.id.sure_tv).performClick();
        TestBackend.idleUntil(() -> list.findViewById(R.id.normal_layout).getVisibility() == View.VISIBLE);
        // With no results, normal_layout is shown and the pull view is hidden, not left empty.
        assertEquals(View.GONE, list.findViewById(R.id.mall_list_pull_view).getVisibility());
    }

    @Test
    public void tappingACommodityOpensItsDetail() {
        grid.getAdapter().getView(0, null, grid).performClick();
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(CommodityDeatilInfoActivity.class.getName(), detail.getComponent().getClassName());
        // The detail intent carries the commodity id under the key "id".
        assertEquals(((AppCommodityListEntity) grid.getAdapter().getItem(0)).getId(), detail.getStringExtra("id"));
    }

    /**
     * Opens the filter popup through tv_text and waits until the latest popup window is showing.
     * Its content view is only ready to use after that.
     */
    private PopupWindow openFilter() {
        list.findViewById(R.id.tv_text).performClick();
        TestBackend.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
                && shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }
}
