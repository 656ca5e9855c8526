/*
 * Covers the list screen in two modes chosen by the "come" extra. The tests use 11 for flash-sale
 * sessions and 0 for limited buys. The open helper waits until the first row shows the expected
 * name. The flash-sale test buys from the running session and checks the price PayActivity shows.
 * It then switches sessions through the session strip, a RecyclerView, to check the labels and
 * actions of a session that has not begun and one that has ended. The limited-buy test checks the
 * sold count, the price and the hidden session strip.
 */
package net.ralrivel.wepass.function.commodity.activity;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import net.ralrivel.wepass.R;
import net.ralrivel.wepass.TestBackend;
import net.ralrivel.wepass.pay.PayActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SeckillOrLimitedListActivityTest {

    /**
     * Set by open, so each test must call open before it reads any view.
     */
    private SeckillOrLimitedListActivity screen;

    /**
     * The commodity list of the current mode or session.
     */
    private ListView list;

    @Before
    public void backend() throws Exception {
        TestBackend.start();
        TestBackend.login("13800000001", "123456");
    }

    @After
    public void logout() {
        TestBackend.logout();
    }

    private void open(int come, String firstName) {
        screen = Robolectric.buildActivity(SeckillOrLimitedListActivity.class, new Intent().putExtra("come", come)).setup().get();
        list = (ListView) screen.findViewById(R.id.list_view);
        // Waiting on the first row's name, not only on the adapter, makes sure the data of the
        // expected mode has loaded, not an earlier or empty list.
        TestBackend.idleUntil(() -> list.getAdapter() != null && text(0, R.id.commodity_name).equals(firstName));
    }

    private String text(int row, int id) {
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
    }

    @Test
    public void flashSaleSessionsCountDownAndBuyOrOpenTheDetail() {
        open(11, "汉语言文学专升本全程班");
        // the running session is picked: its stock, price and countdown
        assertEquals("还剩38件", text(0, R.id.surplus_tv));
        assertEquals("¥948.00", text(0, R.id.home_commodity_price));
        assertEquals("立即抢购", text(0, R.id.purchase_tv));
        assertEquals("精品好课，不容错过~", ((TextView) screen.findViewById(R.id.prompt_tv)).getText().toString());
        // The countdown layout holds two child views for the running session.
        assertEquals(2, ((ViewGroup) screen.findViewById(R.id.count_down_layout)).getChildCount());
        list.getAdapter().getView(0, null, list).findViewById(R.id.purchase_tv).performClick();
        // The purchase starts PayActivity only after a request, so the test peeks without
        // consuming until an intent is there, then takes it.
        TestBackend.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent buy = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), buy.getComponent().getClassName());
        // the order is priced at the sale price, not at the present price less the full cut
        PayActivity pay = Robolectric.buildActivity(PayActivity.class, buy).setup().get();
        // contentEquals compares the CharSequence text without converting it first. The screen is
        // expected to show the sale price, 948.00.
        TestBackend.idleUntil(() -> "948.00".contentEquals(((TextView) pay.findViewById(R.id.tv_price)).getText()));

        // the next session has not begun: its commodity opens the detail
        session(2);
        // The rows of a session load after its click, so the test waits on the new first name.
        TestBackend.idleUntil(() -> text(0, R.id.commodity_name).equals("古代汉语单科精讲第3期"));
        assertEquals("即将开抢", text(0, R.id.purchase_tv));
        list.getAdapter().getView(0, null, list).findViewById(R.id.purchase_tv).performClick();
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CommodityDeatilInfoActivity.class.getName(), detail.getComponent().getClassName());
        // Before the session starts, the button opens the detail screen for c1106 instead of
        // buying.
        assertEquals("c1106", detail.getStringExtra("id"));

        // the session before has ended
        session(0);
        TestBackend.idleUntil(() -> text(0, R.id.commodity_name).equals("古代汉语单科精讲第2期"));
        // After a session has ended, the row offers purchase at the full price, and the prompt
        // changes to the ended message.
        assertEquals("原价购买", text(0, R.id.purchase_tv));
        assertEquals("该场次已经结束，下次记得早点来呀~", ((TextView) screen.findViewById(R.id.prompt_tv)).getText().toString());
    }

    @Test
    public void limitedBuysShowWhatIsSold() {
        open(0, "古代汉语单科精讲第4期");
        // The sold count appears as "8/20".
        assertEquals("8/20", text(0, R.id.sold_count));
        // Limited-buy prices have no decimals, unlike the "¥948.00" of the flash sale.
        assertEquals("¥370", text(0, R.id.home_commodity_price));
        // Limited buys have no sessions, so the session strip is hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.seckill_gv_group).getVisibility());
        list.getAdapter().getView(0, null, list).performClick();
        // Tapping the whole row, not its button, opens the detail screen with id c1107.
        assertEquals("c1107", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("id"));
    }

    /**
     * Picks a session from the strip. The looper runs before and after the scroll so the
     * RecyclerView lays out and binds the target item. Without that,
     * findViewHolderForAdapterPosition returns null for an item that is not laid out, and the
     * click throws.
     */
    private void session(int index) {
        RecyclerView sessions = (RecyclerView) screen.findViewById(R.id.seckill_gv_group);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        sessions.scrollToPosition(index);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        sessions.findViewHolderForAdapterPosition(index).itemView.findViewById(R.id.group_item).performClick();
    }
}
