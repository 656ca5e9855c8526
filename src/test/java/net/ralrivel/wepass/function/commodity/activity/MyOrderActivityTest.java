/*
 * Tests the logged-in user's order list. Each order takes three adapter rows: header, commodity
 * and footer. The tests read rows through the adapter to check prices, states and paging. They
 * also cancel an unpaid order, and check the intents started by pay and by the commodity of a paid
 * order. Rows are built fresh on every read, so they show the adapter's current data after each
 * action.
 */
package net.ralrivel.wepass.function.commodity.activity;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import net.ralrivel.lib.widget.PullToRefreshView;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.TestBackend;
import net.ralrivel.wepass.function.commodity.entity.MyOrderDetailInfo;
import net.ralrivel.wepass.function.live.activity.LiveLessonDetailActivity;
import net.ralrivel.wepass.pay.PayActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyOrderActivityTest {

    /**
     * Rebuilt before each test, so a cancel in one test does not change the rows another test
     * reads.
     */
    private MyOrderActivity orders;

    private ListView list;

    @Before
    public void openOrders() throws Exception {
        TestBackend.start();
        TestBackend.login("13800000001", "123456");
        orders = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
        list = (ListView) orders.findViewById(R.id.myorder_listView);
        TestBackend.idleUntil(() -> list.getAdapter() != null);
    }

    @After
    public void logout() {
        TestBackend.logout();
    }

    /** The text of a view in row (header, commodity or footer row of an order). */
    private String text(int row, int id) {
        // A null convertView makes the adapter build a new row view. The text therefore reflects
        // the data as it is now, for example after a cancel.
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
    }

    @Test
    public void ordersShowPricesAndStatesPageByPage() {
        // one header, one commodity and one footer row for each of the 20 orders of page 1
        assertEquals(60, list.getAdapter().getCount());
        // Rows 0-2 are the first order, which is unpaid. Rows 3-5 are the second order, which is
        // paid.
        assertEquals("订单编号 202600001102", text(0, R.id.tv_orderno));
        assertEquals("等待付款", text(0, R.id.tv_paystatus));
        assertEquals("古代汉语单科精讲第1期", text(1, R.id.tv_commodity_name));
        assertEquals("¥440", text(1, R.id.new_price_tv));
        // The same amount appears in two forms: the commodity row shows "¥440" with no decimals,
        // and the footer shows "440.00".
        assertEquals("440.00", text(2, R.id.order_price));
        assertEquals("支付成功", text(3, R.id.tv_paystatus));
        // Row 7 is the commodity row of the third order: 3 × 2 + 1.
        assertEquals("¥630", text(7, R.id.new_price_tv)); // no discount: the price itself

        orders.onFooterRefresh((PullToRefreshView) orders.findViewById(R.id.myorder_pullRefreshView));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TestBackend.idleUntil(() -> list.getAdapter().getCount() > 60);
        // 63 = 60 + 3, so page 2 adds exactly one order's three rows.
        assertEquals(63, list.getAdapter().getCount());
    }

    @Test
    public void unpaidOrderIsClosedAndLeavesTheWaitingTab() {
        // The toast count is taken before the click, so only a toast shown after it can end the
        // wait.
        int toasts = ShadowToast.shownToastCount();
        // Row 2 is the footer of the first order, where the cancel button sits.
        list.getAdapter().getView(2, null, list).findViewById(R.id.cancel_order).performClick();
        TestBackend.idleUntil(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals("订单已取消", ShadowToast.getTextOfLatestToast());
        assertEquals("交易关闭", text(0, R.id.tv_paystatus));
        // The closed order's footer hides its operation block, so neither cancel nor pay is
        // offered any more.
        assertEquals(View.GONE, list.getAdapter().getView(2, null, list).findViewById(R.id.operation_order_rl).getVisibility());

        orders.findViewById(R.id.rb3).performClick();
        // After the cancel, the rb3 tab has no order to show, and the test waits for normal_layout
        // to become visible.
        TestBackend.idleUntil(() -> orders.findViewById(R.id.normal_layout).getVisibility() == View.VISIBLE);
    }

    @Test
    public void payOpensPayWithTheOrderAndABoughtCourseOpens() {
        list.getAdapter().getView(2, null, list).findViewById(R.id.tv_go_pay).performClick();
        Intent pay = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("orderActivity", pay.getStringExtra("from"));
        // PayActivity receives the whole MyOrderDetailInfo under "liveEntity", and "from" tells it
        // the order list opened it.
        assertEquals("202600001102", ((MyOrderDetailInfo) pay.getSerializableExtra("liveEntity")).getOrderNo());

        // the live course of the paid order
        list.getAdapter().getView(4, null, list).findViewById(R.id.center_orderinfo_ll).performClick();
        Intent live = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Row 4 is the commodity row of the paid second order.
        assertEquals(LiveLessonDetailActivity.class.getName(), live.getComponent().getClassName());
    }
}
