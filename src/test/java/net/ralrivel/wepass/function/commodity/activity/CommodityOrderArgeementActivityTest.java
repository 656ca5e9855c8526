/*
 * Checks the agreement link of an order row for the logged-in user. The test builds the order
 * list, clicks the link in one row and takes the intent that click starts. It builds the agreement
 * screen from that same intent, so the screen gets exactly the extras the order list supplies,
 * then checks the loaded text and the header title.
 */
package net.ralrivel.wepass.function.commodity.activity;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import net.ralrivel.wepass.R;
import net.ralrivel.wepass.TestBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CommodityOrderArgeementActivityTest {

    @Before
    public void backend() throws Exception {
        TestBackend.start();
        // The order list shows the orders of a logged-in user, so every test logs in after start,
        // and the @After logout keeps one test's session from reaching the next.
        TestBackend.login("13800000001", "123456");
    }

    @After
    public void logout() {
        TestBackend.logout();
    }

    @Test
    public void theOrdersAgreementIsShown() {
        MyOrderActivity orders = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
        ListView list = (ListView) orders.findViewById(R.id.myorder_listView);
        TestBackend.idleUntil(() -> list.getAdapter() != null);
        // Each order takes three rows (header, commodity, footer), so row 4 is the commodity row
        // of the second order: 3 × 1 + 1.
        list.getAdapter().getView(4, null, list).findViewById(R.id.tv_order_agreement).performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        CommodityOrderArgeementActivity agreement = Robolectric.buildActivity(CommodityOrderArgeementActivity.class, intent).setup().get();
        TextView content = (TextView) agreement.findViewById(R.id.agreement_content_tv);
        // The agreement text arrives after setup, so the test waits for non-empty text before
        // comparing.
        TestBackend.idleUntil(() -> content.getText().length() > 0);
        // Trimming makes the comparison ignore any surrounding whitespace or line breaks in the
        // loaded content.
        assertEquals("学员购买课程后享有课程全部学习权益。", content.getText().toString().trim());
        assertEquals("课程购买协议", ((TextView) agreement.findViewById(R.id.tv_header_title)).getText().toString());
    }
}
