/*
 * Drives the shopping cart screen against TestBackend as a logged-in user. Each test starts from a
 * cart whose list shows two rows, then checks settling or the cleaning dialog. The cleaning tests
 * read the backend again to confirm the change the screen asked for. Setup must see both rows
 * before any test taps, because every later count starts from 2.
 */
package net.ralrivel.wepass.function.commodity.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import net.ralrivel.wepass.R;
import net.ralrivel.wepass.TestBackend;
import net.ralrivel.wepass.function.commodity.entity.MyOrderDetailInfo;
import net.ralrivel.wepass.pay.PayActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShoppingCartActivityTest {

    private ShoppingCartActivity cart;

    private ListView list;

    /** The cart of u1001: c1108 put in more than a year ago, c1109 last month. */
    @Before
    public void openCart() throws Exception {
        // The backend is started before login so the login call has something to reach, and the
        // activity is built only after login so its first cart request carries that session.
        TestBackend.start();
        TestBackend.login("13800000001", "123456");
        cart = Robolectric.buildActivity(ShoppingCartActivity.class).setup().get();
        list = (ListView) cart.findViewById(R.id.shop_cart_list_view);
        // Building the activity returns before the cart rows arrive, so setup waits for both rows;
        // every row count asserted later depends on this starting point of 2.
        TestBackend.idleUntil(() -> list.getAdapter().getCount() == 2);
    }

    @After
    public void logout() {
        // Logging out after each test keeps one test's session out of the next test's setup.
        TestBackend.logout();
    }

    @Test
    public void selectedCommodityGoesToPay() {
        cart.findViewById(R.id.shop_cart_settle_btn).performClick();
        // With nothing picked, settling only raises a toast. The pay screen asserted below is
        // therefore the first activity that getNextStartedActivity returns.
        assertEquals("请选择要结算的商品", ShadowToast.getTextOfLatestToast());

        // Row 1 holds c1109, the newer commodity; clicking it selects it, and the total then
        // covers that single row.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        assertEquals("合计：¥490", ((TextView) cart.findViewById(R.id.shop_cart_total_tv)).getText().toString());
        cart.findViewById(R.id.shop_cart_settle_btn).performClick();
        Intent pay = shadowOf(cart).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        // The order handed to PayActivity under "liveEntity" carries one detail per selected row,
        // so one pick gives a list of size 1.
        MyOrderDetailInfo order = (MyOrderDetailInfo) pay.getSerializableExtra("liveEntity");
        assertEquals(1, order.getDetailList().size());
        assertEquals("c1109", order.getDetailList().get(0).getCommodityId());
    }

    @Test
    public void cleaningDeletesTheOldCommodities() throws Exception {
        View dialog = openCleaning();
        dialog.findViewById(R.id.a_year_ago_textview).performClick();
        dialog.findViewById(R.id.positive_Button).performClick();
        // Confirming with the year option removes c1108 and leaves one row. The backend cart is
        // then read directly, so the check does not rest on the screen alone.
        TestBackend.idleUntil(() -> list.getAdapter().getCount() == 1);
        assertFalse(TestBackend.call("education.findShoppingCar", "userId", "u1001").toString().contains("c1108"));
    }

    @Test
    public void cleaningCollectsThenDeletes() throws Exception {
        View dialog = openCleaning();
        dialog.findViewById(R.id.a_year_ago_textview).performClick();
        // The negative button collects the old commodity as well as removing it, so the type "1"
        // favourites of u1001 must hold c1108 while the cart drops to one row.
        dialog.findViewById(R.id.negative_Button).performClick();
        TestBackend.idleUntil(() -> list.getAdapter().getCount() == 1);
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        assertTrue(TestBackend.call("education.collect.list", "studentId", "u1001", "type", "1").toString().contains("c1108"));
    }

    private View openCleaning() {
        cart.findViewById(R.id.shop_cart_clean_tv).performClick();
        View dialog = TestBackend.latestDialog();
        // The dialog text counts the two rows loaded in setup. The month option is asserted
        // hidden, so the year option is the one these tests pick.
        assertEquals(" 现有2件宝贝，建议清理较早的宝贝", ((TextView) dialog.findViewById(R.id.content_TextView)).getText().toString());
        assertEquals(View.GONE, dialog.findViewById(R.id.a_month_ago_relativelayout).getVisibility());
        return dialog;
    }
}
