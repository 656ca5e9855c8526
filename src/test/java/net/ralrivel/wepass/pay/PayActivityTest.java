/*
 * Runs PayActivity against the test backend the way a user reaches it. Before each test, the
 * fixture logs in, opens c1101's detail page, presses 立即购买 and starts PayActivity with the intent
 * the detail launched. It then waits for the price 948.00, the reduce-price view and 20张可用 to
 * show. The tests apply a coupon and try WeChat and Alipay, pay a waiting order from
 * MyOrderActivity, succeed through the PaidPayTask shadow and meet Haimi's 3000 minimum. confirm
 * returns the toast that a confirm press produces, and the backend's order list is read back to
 * see what stays unpaid.
 */
package net.ralrivel.wepass.pay;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import net.ralrivel.wepass.R;
import net.ralrivel.wepass.TestBackend;
import net.ralrivel.wepass.function.commodity.activity.CommodityDeatilInfoActivity;
import net.ralrivel.wepass.function.commodity.activity.MyOrderActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PayActivityTest {

    private PayActivity pay;

    /** Confirm-order screen as the detail's 立即购买 opens it for c1101 (1580, in a flash sale at 0.6: 948). */
    @Before
    public void buyFromTheDetail() throws Exception {
        TestBackend.start();
        TestBackend.login("13800000001", "123456");
        Intent intent = new Intent().putExtra("id", "c1101").putExtra("name", "汉语言文学专升本全程班");
        CommodityDeatilInfoActivity detail = Robolectric.buildActivity(CommodityDeatilInfoActivity.class, intent).setup().get();
        // mCommodityDiscountInfo is private, so it is read through reflection. Waiting for it
        // makes sure the discount request has come back before the buy button is pressed.
        TestBackend.idleUntil(() -> ReflectionHelpers.getField(detail, "mCommodityDiscountInfo") != null);
        detail.findViewById(R.id.but_now_button).performClick();
        // peekNextStartedActivity only looks, and getNextStartedActivity then takes the intent for
        // PayActivity.
        TestBackend.idleUntil(() -> shadowOf(detail).peekNextStartedActivity() != null);
        pay = Robolectric.buildActivity(PayActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        // 948.00 is 1580 × 0.6. All three conditions must hold before a test starts.
        TestBackend.idleUntil(() -> text(R.id.tv_price).equals("948.00")
                && pay.findViewById(R.id.reduce_price_tv) != null && text(R.id.discount_content).equals("20张可用"));
    }

    @After
    public void unpaid() {
        TestBackend.logout();
    }

    private String text(int id) {
        return ((TextView) pay.findViewById(id)).getText().toString();
    }

    private String confirm() {
        // The count is taken before the click, so only a toast shown afterwards ends the wait,
        // even if its text repeats an earlier one.
        int toasts = ShadowToast.shownToastCount();
        pay.findViewById(R.id.confirm_button).performClick();
        TestBackend.idleUntil(() -> ShadowToast.shownToastCount() > toasts);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void couponPriceAndPayMethodsThenAlipayLeavesTheOrderUnpaid() throws Exception {
        ListView items = (ListView) pay.findViewById(R.id.myorder_listView);
        assertEquals(1, items.getAdapter().getCount());
        assertEquals("共1件商品", text(R.id.total_commodity_tv));
        assertEquals(View.VISIBLE, pay.findViewById(R.id.alipay_area).getVisibility());
        assertEquals(View.VISIBLE, pay.findViewById(R.id.haimi_area).getVisibility());

        // the 8折 coupon on the sale price: 948 x 0.8
        pay.findViewById(R.id.discount_layout).performClick();
        // Row 0 of the coupon popup is taken to be the 8折 coupon. The price updates asynchronously
        // after the popup closes, hence the wait for 758.40.
        PopupWindow coupons = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = (ListView) coupons.getContentView().findViewById(R.id.item_list_view);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        coupons.getContentView().findViewById(R.id.close_bt).performClick();
        TestBackend.idleUntil(() -> text(R.id.tv_price).equals("758.40"));
        assertEquals("8折", text(R.id.discount_content));

        // WeChat is picked first, and there is no WeChat here: the order is made, nothing is paid
        assertEquals("请先安装微信客户端", confirm());
        // orderNo is private. A non-empty value shows that the order was created even though
        // WeChat could not pay.
        String orderNo = ReflectionHelpers.getField(pay, "orderNo");
        assertTrue(orderNo.length() > 0);

        pay.findViewById(R.id.alipay_area).performClick();
        // Without the PaidPayTask shadow, the Alipay call here ends in 支付失败.
        assertEquals("支付失败", confirm());
        // The unpaid list (payStatus 1) comes straight from the backend. The new order must be in
        // it at the coupon price of 758.4, within 0.001.
        JsonArray waiting = TestBackend.call("education.order.findUserMyOrder", "userId", "u1001", "payStatus", "1")
                .getAsJsonObject().getAsJsonArray("myOrderList");
        boolean found = false;
        for (JsonElement order : waiting) {
            if (order.getAsJsonObject().get("orderNo").getAsString().equals(orderNo)) {
                found = true;
                assertEquals(758.4, order.getAsJsonObject().get("payPrice").getAsDouble(), 0.001);
            }
        }
        assertTrue(found);
        // back now goes to the orders, where it waits for payment
        pay.findViewById(R.id.btn_header_left_default_button).performClick();
        assertEquals(MyOrderActivity.class.getName(), shadowOf(pay).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anOrderWaitingForPaymentIsPaidFromMyOrdersAndStaysUnpaid() throws Exception {
        MyOrderActivity orders = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
        ListView list = (ListView) orders.findViewById(R.id.myorder_listView);
        TestBackend.idleUntil(() -> list.getAdapter() != null);
        // Row index 2 of the order list is expected to be the waiting order 202600001102, priced
        // 440.00 as the next wait requires.
        list.getAdapter().getView(2, null, list).findViewById(R.id.tv_go_pay).performClick();
        pay = Robolectric.buildActivity(PayActivity.class, shadowOf(orders).getNextStartedActivity()).setup().get();
        TestBackend.idleUntil(() -> text(R.id.tv_price).equals("440.00") && pay.findViewById(R.id.alipay_area).getVisibility() == View.VISIBLE);
        pay.findViewById(R.id.alipay_area).performClick();
        assertEquals("支付失败", confirm());
        // After the failed Alipay attempt, that order number must still be in the unpaid list.
        assertTrue(TestBackend.call("education.order.findUserMyOrder", "userId", "u1001", "payStatus", "1")
                .toString().contains("\"orderNo\":\"202600001102\""));
    }

    @Test
    @Config(shadows = PaidPayTask.class)
    public void alipayPaidRunsThePaidPath() {
        pay.findViewById(R.id.alipay).performClick();
        assertEquals("支付成功", confirm());
        assertEquals(MyOrderActivity.class.getName(), shadowOf(pay).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void haimiInstalmentsRefuseAnOrderUnder3000() {
        pay.findViewById(R.id.haimi_area).performClick();
        assertEquals(View.VISIBLE, pay.findViewById(R.id.hm_list).getVisibility());
        // The price is 948.00 with no coupon, under 3000, so choosing Haimi shows hm_list but
        // confirming is refused with this toast.
        assertEquals("3000元以内的课程无法使用海米分期哟~请选择其他支付方式", confirm());
    }
}
