/*
 * Tests the coupon screen for the first seed user against TestBackend: coupons come 20 per page
 * (22 in all, 23 after a redemption), and each row's background drawable and action button show
 * its state. Tapping a usable coupon opens the shop tab of MainActivity, while a used one starts
 * nothing. Redeeming a code rejects blank input, reports unknown codes and adds a valid code's
 * coupon at the end of the list. The helpers share the fields coupons and list built in setUp.
 */
package net.ralrivel.wepass.function.study.fragment.activity;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import net.ralrivel.lib.widget.PullToRefreshView;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.TestBackend;
import net.ralrivel.wepass.function.main.activity.MainActivity;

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
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyCouponActivityTest {

    private MyCouponActivity coupons;
    private ListView list;

    @Before
    public void openCoupons() throws Exception {
        TestBackend.start();
        MineTestSupport.loginXiaoMing();
        coupons = Robolectric.buildActivity(MyCouponActivity.class).setup().get();
        list = coupons.findViewById(R.id.my_coupon_listView);
        TestBackend.idleUntil(() -> rows(list) > 0);
    }

    @Test
    public void couponsShowTheirStatesPageByPage() {
        assertEquals(20, rows(list));
        // With more pages to come, the no-more label stays hidden.
        assertEquals(View.GONE, coupons.findViewById(R.id.no_more_tv).getVisibility());
        // Backgrounds are compared by the resource id the drawable came from; row 0 is gray and
        // keeps its action view, row 3 is usable and hides it.
        assertEquals(R.mipmap.coupon_bg_gray, background(0));   // used
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.commodity_action).getVisibility());
        assertEquals(R.mipmap.coupon_bg_gray, background(1));   // expired
        assertEquals(R.mipmap.coupon_bg_blue, background(2));   // usable (rule type 2)
        assertEquals(View.GONE, row(list, 3).findViewById(R.id.commodity_action).getVisibility());
        assertEquals("网课8折券", ((TextView) row(list, 2).findViewById(R.id.commodity_title)).getText().toString());

        nextPage();
        assertEquals(22, rows(list));
        assertEquals(View.VISIBLE, coupons.findViewById(R.id.no_more_tv).getVisibility());
        // pull is used here instead of nextPage, because nextPage waits for the count to change
        // and after the last page it must stay 22.
        pull();
        assertEquals(22, rows(list));

        // Tapping usable row 3 starts MainActivity on tab 1; tapping used row 0 starts no activity
        // at all.
        list.performItemClick(row(list, 3), 3, 3);
        Intent shop = shadowOf(coupons).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), shop.getComponent().getClassName());
        assertEquals(1, shop.getIntExtra("tabIndex", 0));
        list.performItemClick(row(list, 0), 0, 0);
        assertEquals(null, shadowOf(coupons).getNextStartedActivity());
    }

    @Test
    public void redeemCodeNeedsACodeAndAddsTheCoupon() {
        EditText code = coupons.findViewById(R.id.exchange_et);
        // A code of spaces only is treated as empty and answered with the enter-a-code toast,
        // without waiting for the backend.
        code.setText("  ");
        coupons.findViewById(R.id.exchange_bt).performClick();
        assertEquals("请输入兑换码", ShadowToast.getTextOfLatestToast());

        // An unknown code gets the failure toast; WEPASS704 is the code the backend accepts.
        assertEquals("兑换失败，请输入正确的兑换码，或稍后重试", redeem("WEPASS000"));
        assertEquals("兑换成功", redeem("WEPASS704"));
        // After a successful redemption the list reloads from the first page, so it waits for 20
        // rows before pulling the rest.
        TestBackend.idleUntil(() -> rows(list) == 20);
        nextPage();
        // The new coupon is the 23rd, appended after the 22 seeded ones at index 22.
        assertEquals(23, rows(list));
        assertEquals("兑换10元券", ((TextView) row(list, 22).findViewById(R.id.commodity_title)).getText().toString());
        assertEquals("¥10", ((TextView) row(list, 22).findViewById(R.id.commodity_coupon_price_textView)).getText().toString());
    }

    private String redeem(String text) {
        ((EditText) coupons.findViewById(R.id.exchange_et)).setText(text);
        // The toast count is taken before the click, so the wait ends on the toast for this code,
        // not on one shown earlier.
        int toasts = ShadowToast.shownToastCount();
        coupons.findViewById(R.id.exchange_bt).performClick();
        TestBackend.idleUntil(() -> ShadowToast.shownToastCount() > toasts);
        return TestBackend.latestToast();
    }

    private int background(int position) {
        ImageView bg = row(list, position).findViewById(R.id.coupon_bg_image);
        return shadowOf(bg.getDrawable()).getCreatedFromResId();
    }

    /** Pulls the list up: the next page comes a second later. */
    private void nextPage() {
        int before = rows(list);
        pull();
        TestBackend.idleUntil(() -> rows(list) != before);
    }

    private void pull() {
        // Calls the footer-refresh callback of live_pullRefreshView directly, then advances the
        // main looper past the one-second delay.
        coupons.onFooterRefresh((PullToRefreshView) coupons.findViewById(R.id.live_pullRefreshView));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
    }
}
