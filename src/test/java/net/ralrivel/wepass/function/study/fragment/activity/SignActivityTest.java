/*
 * Opens SignActivity for the seed student, checks the month calendar against the days expected to
 * be signed already, signs today and checks the button and calendar afterwards. Calendar state is
 * read through reflection from the "days" field of the cal view. The expected values are derived
 * from today's date because the seed sign-ins are relative to today. When today makes three days
 * in a row, the test also checks that the new 5-yuan coupon appears after the first page of
 * MyCouponActivity.
 */
package net.ralrivel.wepass.function.study.fragment.activity;

import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import net.ralrivel.lib.widget.PullToRefreshView;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.TestBackend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.time.LocalDate;
import java.util.List;

import static net.ralrivel.wepass.function.study.fragment.activity.MineTestSupport.row;
import static net.ralrivel.wepass.function.study.fragment.activity.MineTestSupport.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SignActivityTest {

    @Before
    public void login() throws Exception {
        TestBackend.start();
        MineTestSupport.loginXiaoMing();
    }

    @Test
    public void monthShowsSignedDaysAndSigningTodayGivesItsCoupon() {
        LocalDate today = LocalDate.now();
        // the seed user signed in yesterday and the day before (those of them in this month show)
        int signedThisMonth = Math.min(today.getDayOfMonth() - 1, 2);

        SignActivity sign = open();
        assertEquals("连续签到3天送5元优惠券\n连续签到7天送10元优惠券\n", ((TextView) sign.findViewById(R.id.rule_textview)).getText().toString());
        List<SignActivity.DaySign> days = days(sign);
        for (int d = 1; d <= today.getDayOfMonth(); d++) {
            // The list is indexed by day of month. On the 10th with two signed days, only days 8
            // and 9 must be 1, and every other day up to the 10th must be 0.
            assertEquals("day " + d, d >= today.getDayOfMonth() - signedThisMonth && d < today.getDayOfMonth() ? 1 : 0, days.get(d).sign);
        }
        // a third day in a row earns the 3-day coupon: today is marked with the gift
        assertEquals(signedThisMonth == 2 ? 1 : 0, days.get(today.getDayOfMonth()).gift);
        TextView button = sign.findViewById(R.id.sign_tv);
        assertTrue(button.isEnabled());

        button.performClick();
        // Signing disables the button once the backend answers. The label then counts the earlier
        // days plus today, for example "本月已签到3天".
        TestBackend.idleUntil(() -> !button.isEnabled());
        assertEquals("本月已签到" + (signedThisMonth + 1) + "天", button.getText().toString());
        assertEquals(1, days(sign).get(today.getDayOfMonth()).sign);

        SignActivity later = open();
        // A screen opened after signing finds today already signed and keeps the button disabled.
        assertFalse(((TextView) later.findViewById(R.id.sign_tv)).isEnabled());

        if (signedThisMonth == 2) {
            MyCouponActivity coupons = Robolectric.buildActivity(MyCouponActivity.class).setup().get();
            ListView list = coupons.findViewById(R.id.my_coupon_listView);
            // The first coupon page holds 20 rows. The footer refresh asks for the next page.
            TestBackend.idleUntil(() -> rows(list) == 20);
            coupons.onFooterRefresh((PullToRefreshView) coupons.findViewById(R.id.live_pullRefreshView));
            // Advances the main looper by 1.1 s so a delayed page load can run. The list should
            // then grow to 23 rows, with the sign-in coupon at index 22.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
            TestBackend.idleUntil(() -> rows(list) == 23);
            assertEquals("签到5元券", ((TextView) row(list, 22).findViewById(R.id.commodity_title)).getText().toString());
        }
    }

    private static SignActivity open() {
        SignActivity sign = Robolectric.buildActivity(SignActivity.class).setup().get();
        TextView rules = sign.findViewById(R.id.rule_textview);
        // The rules text is filled from a backend reply, so a screen counts as loaded once it is
        // non-empty.
        TestBackend.idleUntil(() -> rules.getText().length() > 0);
        return sign;
    }

    private static List<SignActivity.DaySign> days(SignActivity sign) {
        // Reads the private "days" field of the cal view by reflection. The cast to the list type
        // is unchecked.
        return ReflectionHelpers.getField(sign.findViewById(R.id.cal), "days");
    }
}
