/*
 * Drives the commodity detail screen against the test backend as a signed-in user. It covers
 * price, flash sale and coupons, the catalog and a course-file download, comment paging, the
 * free-trial player, buying and the cart, free enrolment, a visitor sent to login, a failed load
 * with retry, and an unknown commodity. Most tests open the screen through open(), which waits
 * until the activity's discount info has loaded. They then click views and check the intents,
 * toasts and backend state that follow. Backend state is read back through TestBackend.call with a
 * service name and its arguments.
 */
package net.ralrivel.wepass.function.commodity.activity;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bokecc.live.widget.media.IjkPlayer;

import net.ralrivel.lib.permissions.PermissionsActivity;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.TestBackend;
import net.ralrivel.wepass.Urls;
import net.ralrivel.wepass.function.cache.activity.CacheMainActivity;
import net.ralrivel.wepass.function.commodity.entity.MyOrderDetailInfo;
import net.ralrivel.wepass.function.study.fragment.activity.LoginActivity;
import net.ralrivel.wepass.manager.FileDownLoaderManger;
import net.ralrivel.wepass.pay.PayActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CommodityDeatilInfoActivityTest {

    @Before
    public void backend() throws Exception {
        TestBackend.start();
        TestBackend.login("13800000001", "123456");
    }

    @After
    public void logout() {
        TestBackend.logout();
    }

    /**
     * Builds the detail activity with id and name extras, then waits for the private field
     * mCommodityDiscountInfo, read by reflection, to be set as the sign that loading is done.
     */
    static CommodityDeatilInfoActivity open(String id, String name) {
        Intent intent = new Intent().putExtra("id", id).putExtra("name", name);
        CommodityDeatilInfoActivity detail = Robolectric.buildActivity(CommodityDeatilInfoActivity.class, intent).setup().get();
        TestBackend.idleUntil(() -> ReflectionHelpers.getField(detail, "mCommodityDiscountInfo") != null);
        return detail;
    }

    @Test
    public void showsInfoPriceFlashSaleAndTakesACoupon() throws Exception {
        CommodityDeatilInfoActivity detail = open("c1101", "汉语言文学专升本全程班");
        View root = detail.getWindow().getDecorView();
        // 1580 is the list price, and the flash-sale factor of 0.6 gives 1580 × 0.6 = 948, shown
        // below with two decimals.
        assertNotNull(TestBackend.findText(root, "¥1580"));
        assertEquals("立即购买", ((TextView) detail.findViewById(R.id.but_now_button)).getText().toString());
        // the flash sale running now: 0.6 of the price, with its countdown
        assertEquals("948.00", ((TextView) detail.findViewById(R.id.home_commodity_price)).getText().toString());
        assertEquals("距结束还剩:", ((TextView) detail.findViewById(R.id.time_title)).getText().toString());
        TextView coupons = (TextView) detail.findViewById(R.id.coupon_info_tv);
        assertTrue(coupons.getText().toString().startsWith("满1000减100"));

        // The coupon count is taken before a coupon is claimed, so the later check needs one more
        // coupon rather than a fixed total.
        int held = TestBackend.call("education.order.findOrderCouponInfo", "userId", "u1001").getAsJsonArray().size();
        ((View) coupons.getParent()).performClick();
        ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.item_list_view);
        TestBackend.idleUntil(() -> list.getAdapter() != null);
        // The toast count is saved first, so the wait ends only when a new toast appears.
        int toasts = ShadowToast.shownToastCount();
        list.getAdapter().getView(0, null, list).performClick();
        TestBackend.idleUntil(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals("领取成功", TestBackend.latestToast());
        assertEquals(held + 1, TestBackend.call("education.order.findOrderCouponInfo", "userId", "u1001").getAsJsonArray().size());

        // a limited buy of 100 off: the price less the reduction, as the limited-buy list shows it
        CommodityDeatilInfoActivity limited = open("c1107", "古代汉语单科精讲第4期");
        // 370 is the price less the 100 reduction, so the price before it is 470; no decimals are
        // shown here, unlike the 948.00 above.
        assertEquals("370", ((TextView) limited.findViewById(R.id.home_commodity_price)).getText().toString());
    }

    @Test
    public void catalogTabShowsSubjectsAndTeacher() {
        CommodityDeatilInfoActivity detail = open("c1101", "汉语言文学专升本全程班");
        detail.findViewById(R.id.rb_curriculum_catalog).performClick();
        View root = detail.getWindow().getDecorView();
        // The catalog loads after the tab click, so the test waits for 古代汉语 to appear.
        TestBackend.idleUntil(() -> TestBackend.findText(root, "古代汉语") != null);
        assertNotNull(TestBackend.findText(root, "中国现代文学史"));
        assertEquals("王老师", ((TextView) detail.findViewById(R.id.teacher_name)).getText().toString());
    }

    @Test
    public void aBuyerDownloadsACourseFileFromTheCatalog() throws Exception {
        // Logs in a second account in place of the @Before one; by the test's name this account is
        // a buyer of c1101.
        TestBackend.login("13800000901", "123456");
        CommodityDeatilInfoActivity detail = open("c1101", "汉语言文学专升本全程班");
        detail.findViewById(R.id.rb_curriculum_catalog).performClick();
        View root = detail.getWindow().getDecorView();
        TestBackend.idleUntil(() -> TestBackend.findText(root, "古代汉语") != null);
        View row = TestBackend.findText(root, "古代汉语");
        // Climbs from the subject name to the row that holds its list of functions.
        while (row.findViewById(R.id.term_function_list) == null) {
            row = (View) row.getParent();
        }
        RecyclerView functions = row.findViewById(R.id.term_function_list);
        for (int i = 0; i < functions.getAdapter().getItemCount(); i++) {
            // Each item is bound into a fresh holder, so its label can be read and its view
            // clicked without relying on laid-out children.
            RecyclerView.ViewHolder function = functions.getAdapter().createViewHolder(functions, 0);
            functions.getAdapter().bindViewHolder(function, i);
            if ("资料".contentEquals(((TextView) function.itemView.findViewById(R.id.function_name)).getText())) {
                function.itemView.performClick();
            }
        }
        TestBackend.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        ListView files = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.item_list_view);
        // The 资料 click shows a popup of course files, and the first file in it is downloaded.
        files.getAdapter().getView(0, null, files).performClick();
        ShadowActivity.IntentForResult permissions = shadowOf(detail).getNextStartedActivityForResult();
        // The permission request is answered as granted, after which the screen opens the cache
        // page and the download runs.
        shadowOf(detail).receiveResult(permissions.intent, PermissionsActivity.PERMISSIONS_GRANTED, null);
        assertEquals(CacheMainActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        File file = new File(FileDownLoaderManger.FILE_PATH, "r1101");
        byte[] served = getClass().getResourceAsStream("/files/r1101.pdf").readAllBytes();
        // The file, named by resource id r1101, is complete when its length equals the served
        // length.
        TestBackend.idleUntil(() -> file.length() == served.length);
        assertArrayEquals(served, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void commentTabPagesEachPageOnce() {
        CommodityDeatilInfoActivity detail = open("c1101", "汉语言文学专升本全程班");
        detail.findViewById(R.id.rb_comment).performClick();
        TestBackend.idleUntil(() -> detail.findViewById(R.id.commodity_comment_listView) != null
                && ((ListView) detail.findViewById(R.id.commodity_comment_listView)).getAdapter() != null);
        ListView comments = (ListView) detail.findViewById(R.id.commodity_comment_listView);
        assertEquals(20, comments.getAdapter().getCount());
        View scroll = detail.findViewById(R.id.content_scroll);
        // Lets pending main-thread work run for 100 ms before the heights used for the scroll
        // target are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Scrolls to the end of the header layout and lifts a touch there to ask for the next page
        // of comments.
        scroll.scrollTo(0, detail.findViewById(R.id.live_lesson_headicon_bg_Layout).getHeight() - scroll.getHeight());
        long now = SystemClock.uptimeMillis();
        scroll.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TestBackend.idleUntil(() -> comments.getAdapter().getCount() > 20);
        // The second page adds 2 comments for 22 in all, where a page added twice would give 24;
        // the last row, index 21, is 学员22.
        assertEquals(22, comments.getAdapter().getCount());
        assertEquals("学员22", ((TextView) comments.getAdapter().getView(21, null, comments).findViewById(R.id.comment_user_tv)).getText().toString());
    }

    @Test
    public void freeTrialPlaysOnThePlayer() {
        CommodityDeatilInfoActivity detail = open("c1101", "汉语言文学专升本全程班");
        detail.findViewById(R.id.free_watch_iv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.header_player_layout).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.header_static_layout).getVisibility());
        // The private player field is read by reflection to check that playback has begun.
        IjkPlayer player = ReflectionHelpers.getField(detail, "ijkPlayer");
        assertTrue(player.isPlaying());
    }

    @Test
    public void buyOpensPayWithTheOrderAndCartKeepsTheCommodity() throws Exception {
        CommodityDeatilInfoActivity detail = open("c1101", "汉语言文学专升本全程班");
        detail.findViewById(R.id.but_now_button).performClick();
        // The order is made on the backend before PayActivity starts, so the test waits for a
        // started activity first.
        TestBackend.idleUntil(() -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent pay = shadowOf(detail).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        MyOrderDetailInfo order = (MyOrderDetailInfo) pay.getSerializableExtra("liveEntity");
        assertEquals("c1101", order.getDetailList().get(0).getCommodityId());
        // compareTo ignores scale, so 948 matches 948.00, which BigDecimal equals would not. The
        // order carries the flash-sale price 948, not the list price 1580.
        assertEquals(0, order.getPayPrice().compareTo(new java.math.BigDecimal(948)));

        int toasts = ShadowToast.shownToastCount();
        detail.findViewById(R.id.add_shop_cart).performClick();
        TestBackend.idleUntil(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals("加入购物车成功", ShadowToast.getTextOfLatestToast());
        // The backend's cart for user u1001 must contain the commodity id.
        assertTrue(TestBackend.call("education.findShoppingCar", "userId", "u1001").toString().contains("\"c1101\""));
    }

    @Test
    public void freeCommodityEnrolsThroughZeroPay() {
        CommodityDeatilInfoActivity detail = open("c1102", "古代汉语真题题库");
        // The free commodity's button reads 报名学习 instead of 立即购买.
        assertEquals("报名学习", ((TextView) detail.findViewById(R.id.but_now_button)).getText().toString());
        int toasts = ShadowToast.shownToastCount();
        detail.findViewById(R.id.but_now_button).performClick();
        TestBackend.idleUntil(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals("报名成功，请开始学习吧！", ShadowToast.getTextOfLatestToast());
        // hasBuy becomes 1 after the zero-price enrolment, and the paid layout is shown.
        TestBackend.idleUntil(() -> detail.getmCommodityDetailInfo().getHasBuy() == 1);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.already_pay_layout).getVisibility());
    }

    @Test
    public void visitorIsSentToLoginAndBackWithoutCatalogTabCloses() {
        // Signs out the @Before user, so the detail screen is seen by a visitor.
        TestBackend.logout();
        CommodityDeatilInfoActivity detail = open("c1101", "汉语言文学专升本全程班");
        detail.findViewById(R.id.but_now_button).performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(detail).getNextStartedActivityForResult().intent.getComponent().getClassName());
        // Going back with the catalog tab never opened finishes the activity.
        detail.onBackPressed();
        assertTrue(detail.isFinishing());
    }

    @Test
    public void withoutNetworkTheRetryLayoutShowsAndReloads() throws Exception {
        String root = Urls.APP_ROOT_HTTP;
        // The static root is pointed at port 9 on the local host, so the first load fails and the
        // retry view appears.
        Urls.APP_ROOT_HTTP = "http://127.0.0.1:9/";
        Intent intent = new Intent().putExtra("id", "c1101").putExtra("name", "汉语言文学专升本全程班");
        CommodityDeatilInfoActivity detail = Robolectric.buildActivity(CommodityDeatilInfoActivity.class, intent).setup().get();
        TestBackend.idleUntil(() -> detail.findViewById(R.id.tv_refresh) != null);
        // The root is restored before the retry, so the reload reaches the test backend and shows
        // ¥1580.
        Urls.APP_ROOT_HTTP = root;
        detail.findViewById(R.id.tv_refresh).performClick();
        TestBackend.idleUntil(() -> ReflectionHelpers.getField(detail, "mCommodityDiscountInfo") != null);
        assertNotNull(TestBackend.findText(detail.getWindow().getDecorView(), "¥1580"));
    }

    @Test
    public void unknownCommodityShowsTheHeaderAndNoBuyBar() {
        Intent intent = new Intent().putExtra("id", "c0000").putExtra("name", "无");
        CommodityDeatilInfoActivity detail = Robolectric.buildActivity(CommodityDeatilInfoActivity.class, intent).setup().get();
        // The header view is read from a private field; it becomes visible even though no
        // commodity loads for id c0000.
        View header = ReflectionHelpers.getField(detail, "mLayoutHeaderRootView");
        TestBackend.idleUntil(() -> header.getVisibility() == View.VISIBLE);
        // No detail info is set for the unknown id.
        assertFalse(detail.getmCommodityDetailInfo() != null);
    }
}
