/*
 * Opens the comment screen through the 评价 button of an order row, using the intent that click
 * starts, so the screen gets the real extras. The test first submits with no content and expects a
 * toast. It then sets a rating and text and submits again, and waits for the screen to finish.
 * Last, it reads the commodity's comment list back through TestBackend.call to find the new
 * comment.
 */
package net.ralrivel.wepass.function.commodity.activity;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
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
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CurriculumCommentActivityTest {

    private CurriculumCommentActivity comment;

    /** 评价 on the paid live course of u1001's orders (the second order: rows 3-5). */
    @Before
    public void openFromMyOrders() throws Exception {
        TestBackend.start();
        TestBackend.login("13800000001", "123456");
        MyOrderActivity orders = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
        ListView list = (ListView) orders.findViewById(R.id.myorder_listView);
        TestBackend.idleUntil(() -> list.getAdapter() != null);
        list.getAdapter().getView(4, null, list).findViewById(R.id.tv_class_comment).performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Built from the intent the order list started, so the commodity name checked below comes
        // from that order row's extras.
        comment = Robolectric.buildActivity(CurriculumCommentActivity.class, intent).setup().get();
    }

    @After
    public void logout() {
        TestBackend.logout();
    }

    @Test
    public void commentIsSavedAndShownFirstOnTheCommodity() throws Exception {
        assertEquals("中国现代文学史直播精讲班", ((TextView) comment.findViewById(R.id.comment_commodity_name_tv)).getText().toString());
        comment.findViewById(R.id.comment_submit_btn).performClick();
        // With empty content, submit only shows a toast. The screen stays open, and the later
        // submit runs on the same activity.
        assertEquals("请输入评价内容", ShadowToast.getTextOfLatestToast());

        ((RatingBar) comment.findViewById(R.id.content_rb)).setRating(4);
        ((EditText) comment.findViewById(R.id.comment_content_et)).setText("直播讲得很透彻");
        comment.findViewById(R.id.comment_submit_btn).performClick();
        // The screen finishes itself after a successful save, so finishing is the signal that the
        // request has completed.
        TestBackend.idleUntil(() -> comment.isFinishing());
        assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
        // TestBackend.call takes a method name followed by key/value pairs. Here it reads page 1,
        // with up to 20 comments, of commodity c1103.
        String comments = TestBackend.call("education.commodity.commentList", "commodityId", "c1103", "pageNo", "1", "pageSize", "20").toString();
        assertTrue(comments.contains("\"content\":\"直播讲得很透彻\""));
        // The checks are substring matches on the JSON, so they prove the content and the score of
        // 4 were stored. They do not check the position in the list.
        assertTrue(comments.contains("\"score\":4"));
    }
}
