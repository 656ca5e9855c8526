/*
 * Tests the collection screen for the first seed user: setUp opens it and waits for the first
 * page, which later steps take as loaded. The asserted data follow the backend seed, where
 * commodity collections run c1101 to c1122 in list order, 20 per page, and the information tab
 * holds two items. Edit mode checks rows, deletes them after a dialog, or moves them to the cart,
 * which also removes them from the list. The fields collection and list are shared with the
 * helpers item, check, checked and pullUp.
 */
package net.ralrivel.wepass.function.study.fragment.activity;

import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import net.ralrivel.lib.widget.PullToRefreshView;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.TestBackend;
import net.ralrivel.wepass.entity.CollectionList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static net.ralrivel.wepass.function.study.fragment.activity.MineTestSupport.row;
import static net.ralrivel.wepass.function.study.fragment.activity.MineTestSupport.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyCollectionActivityTest {

    private MyCollectionActivity collection;
    private ListView list;

    @Before
    public void openCollection() throws Exception {
        TestBackend.start();
        MineTestSupport.loginXiaoMing();
        collection = Robolectric.buildActivity(MyCollectionActivity.class).setup().get();
        list = collection.findViewById(R.id.my_collection_ListView);
        TestBackend.idleUntil(() -> rows(list) > 0);
    }

    @Test
    public void commoditiesComePageByPageAndInformationOnItsTab() {
        // 20 rows is one full page; one pull brings the last 2 of the 22 collections.
        assertEquals(20, rows(list));
        assertEquals("汉语言文学专升本全程班", ((TextView) row(list, 0).findViewById(R.id.comm_name)).getText().toString());
        assertEquals("¥1580", ((TextView) row(list, 0).findViewById(R.id.comm_price)).getText().toString());
        assertEquals("¥1980", ((TextView) row(list, 0).findViewById(R.id.original_price_tv)).getText().toString());
        pullUp();
        TestBackend.idleUntil(() -> rows(list) == 22);
        pullUp();
        // The second pull finds no more pages, and since pullUp has already advanced the clock,
        // the count can be checked at once.
        assertEquals(22, rows(list));
        assertEquals("c1122", item(21).getCollectId());

        // rb2 switches to the information tab, whose reload replaces the commodity rows with its 2
        // items.
        collection.findViewById(R.id.rb2).performClick();
        TestBackend.idleUntil(() -> rows(list) == 2);
        assertEquals("2025年自学考试报名须知", item(0).getName());
    }

    @Test
    public void editModeDeletesTheCheckedOnesAndAddsOthersToTheCart() {
        TextView edit = collection.findViewById(R.id.tv_edit);
        // A delete tap made before edit mode is entered must not keep edit mode or the checks
        // below from working.
        collection.findViewById(R.id.delete_tv).performClick();
        edit.performClick();
        assertEquals("已完成", edit.getText().toString());
        assertEquals(View.VISIBLE, collection.findViewById(R.id.bottom_bar_layout).getVisibility());
        collection.findViewById(R.id.delete_tv).performClick();
        // In edit mode, delete with nothing checked only shows a toast and sends no request.
        assertEquals("请选择要删除的商品", ShadowToast.getTextOfLatestToast());

        // The select-all box checks all 20 loaded items and a second tap clears them; checked()
        // counts this from the items' flags.
        collection.findViewById(R.id.select_all_checkbox).performClick();
        assertEquals(20, checked());
        collection.findViewById(R.id.select_all_checkbox).performClick();
        assertEquals(0, checked());

        check(0);
        check(1);
        // Deleting the first two checked rows leaves 18, starting at c1103, and leaves edit mode,
        // so the button text and the row checkboxes go back.
        collection.findViewById(R.id.delete_tv).performClick();
        View ask = TestBackend.latestDialog();
        assertNotNull(TestBackend.findText(ask, "确定删除选中的收藏吗？"));
        TestBackend.findText(ask, "确定").performClick();
        TestBackend.idleUntil(() -> rows(list) == 18);
        assertEquals("编辑", edit.getText().toString());
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.seclect_cb).getVisibility());
        assertEquals("c1103", item(0).getCollectId());

        edit.performClick();
        check(0);
        int toasts = ShadowToast.shownToastCount();
        collection.findViewById(R.id.add_shop_cart_tv).performClick();
        // Waits for both a new toast and the row count of 17, because moving the checked row to
        // the cart also drops it from the list.
        TestBackend.idleUntil(() -> ShadowToast.shownToastCount() > toasts && rows(list) == 17);
        assertEquals("加入购物车成功", ShadowToast.getTextOfLatestToast());

        // A new screen starting at c1104 shows that both the delete and the move to the cart were
        // stored by the backend.
        MyCollectionActivity later = Robolectric.buildActivity(MyCollectionActivity.class).setup().get();
        ListView again = later.findViewById(R.id.my_collection_ListView);
        TestBackend.idleUntil(() -> rows(again) > 0);
        assertEquals("c1104", ((CollectionList) again.getAdapter().getItem(0)).getCollectId());
    }

    @Test
    public void aRowAddedToTheCartLeavesTheCheckedOnesInTheList() {
        // The row's own add button adds only that row, c1103, so the list drops to 19 and the
        // checked rows c1101 and c1102 stay in place.
        collection.findViewById(R.id.tv_edit).performClick();
        check(0);
        check(1);
        row(list, 2).findViewById(R.id.add_tv).performClick();
        TestBackend.idleUntil(() -> rows(list) < 20);
        assertEquals("加入购物车成功", ShadowToast.getTextOfLatestToast());
        assertEquals(19, rows(list));
        assertEquals("c1101", item(0).getCollectId());
        assertEquals("c1102", item(1).getCollectId());
    }

    private CollectionList item(int position) {
        return (CollectionList) list.getAdapter().getItem(position);
    }

    /**
     * Clicks the checkbox of a row built anew by the adapter; checked() reads the result from the
     * items, not from the views.
     */
    private void check(int position) {
        ((CheckBox) row(list, position).findViewById(R.id.seclect_cb)).performClick();
    }

    private int checked() {
        int n = 0;
        for (int i = 0; i < rows(list); i++) {
            n += item(i).isChecked() ? 1 : 0;
        }
        return n;
    }

    private void pullUp() {
        // Calls the footer-refresh callback directly instead of simulating a drag gesture.
        collection.onFooterRefresh((PullToRefreshView) collection.findViewById(R.id.collection_pullRefreshView));
        // Advances the clock past one second so the page load the callback posted runs before the
        // caller checks the list.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
    }
}
