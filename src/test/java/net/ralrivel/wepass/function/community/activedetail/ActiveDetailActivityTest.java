/*
 * Exercises the detail screen of activity ac1301 as student u1001. It pages the comments, posts a
 * comment with a face picked from the grid, likes the activity, and collects it then uncollects it
 * from a second instance. The comments adapter is reached by unwrapping the ListView's
 * HeaderViewListAdapter, and every later wait reads that adapter's count or data list. pullFooter
 * calls the footer handler directly and advances the main looper, in place of a pull gesture.
 */
package net.ralrivel.wepass.function.community.activedetail;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import net.ralrivel.wepass.R;
import net.ralrivel.wepass.TestBackend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActiveDetailActivityTest {

    private ActiveDetailActivity active;

    private ActiveDetailDataAdapter comments;

    @Before
    public void openActivity() throws Exception {
        TestBackend.start();
        TestBackend.login("13800000001", "123456");
        // An empty "shareImage" extra is passed along with the activity id.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActiveDetailActivity.class)
                .putExtra("activeId", "ac1301").putExtra("shareImage", "");
        active = Robolectric.buildActivity(ActiveDetailActivity.class, intent).setup().get();
        ListView list = (ListView) active.findViewById(R.id.mActiveDetailDataRecyclerView);
        // The list has a header, so its adapter is a HeaderViewListAdapter; unwrapping it gives
        // ActiveDetailDataAdapter and its data list.
        comments = (ActiveDetailDataAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        // The first page holds 20 comments, and the later counts are measured from there.
        TestBackend.idleUntil(() -> comments.getCount() == 20);
    }

    @Test
    public void commentsPageReplyWithEmojiLikeAndCollect() throws Exception {
        // The header already reads 22 while only 20 comments are loaded, so the number shown is
        // the backend total, not the count of loaded rows.
        assertEquals(active.getString(R.string.active_detail_commentNumber, "22"),
                ((TextView) active.findViewById(R.id.mCommentNumber)).getText().toString());
        pullFooter();
        // The second page adds the last 2 comments, giving 22. The toast count is taken before the
        // third pull so the wait notices a new toast even if its text matches an earlier one.
        TestBackend.idleUntil(() -> comments.getCount() == 22);
        int toasts = ShadowToast.shownToastCount();
        pullFooter();
        TestBackend.idleUntil(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals(active.getString(R.string.topic_detail_not_more_data), TestBackend.latestToast());

        EditText reply = (EditText) active.findViewById(R.id.consultation_reply_et);
        // Sending while the box is empty is refused with a toast.
        reply.onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
        reply.setText("打卡");
        active.findViewById(R.id.consultation_reply_expression_iv).performClick();
        GridView faces = (GridView) active.findViewById(R.id.gv_face);
        assertEquals(View.VISIBLE, faces.getVisibility());
        // Tapping face 0 appends its text to the box, so the typed text grows past the two
        // characters set before.
        faces.getAdapter().getView(0, null, faces).performClick();
        String typed = reply.getText().toString();
        assertTrue(typed.length() > "打卡".length());
        reply.onEditorAction(EditorInfo.IME_ACTION_SEND);
        // After a send the list reloads from the first page: the count returns to 20 with the new
        // comment at index 0, and the header total rises from 22 to 23.
        TestBackend.idleUntil(() -> comments.getCount() == 20 && typed.equals(comments.getDataList().get(0).getCommentContent()));
        assertEquals(active.getString(R.string.active_detail_commentNumber, "23"),
                ((TextView) active.findViewById(R.id.mCommentNumber)).getText().toString());

        active.findViewById(R.id.consultation_reply_thumbs_iv).performClick();
        TextView likes = (TextView) active.findViewById(R.id.consultation_reply_thumbs_num_tv);
        // contentEquals is used because getText returns a CharSequence that need not be a String.
        TestBackend.idleUntil(() -> "1".contentEquals(likes.getText()));
        active.findViewById(R.id.consultation_reply_thumbs_iv).performClick();
        // The refusal toast for a second like is asserted at once, without any wait.
        assertEquals("你已经赞过了，还想咋滴~", TestBackend.latestToast());

        active.findViewById(R.id.consultation_reply_collect_iv).performClick();
        TestBackend.idleUntil(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        // opened again, the activity shows as collected (its detail is asked for with studentId) and a tap uncollects
        ActiveDetailActivity again = Robolectric.buildActivity(ActiveDetailActivity.class, active.getIntent()).setup().get();
        TestBackend.idleUntil(() -> !((ActiveDetailDataAdapter) ((HeaderViewListAdapter) ((ListView) again
                .findViewById(R.id.mActiveDetailDataRecyclerView)).getAdapter()).getWrappedAdapter()).getDataList().isEmpty());
        again.findViewById(R.id.consultation_reply_collect_iv).performClick();
        TestBackend.idleUntil(() -> "取消收藏".equals(ShadowToast.getTextOfLatestToast()));
        // Asked with studentId, the backend detail must report collectStatus 0 after the
        // uncollect.
        assertEquals(0, TestBackend.call("education.topic.detail", "id", "ac1301", "studentId", "u1001")
                .getAsJsonObject().get("collectStatus").getAsInt());
    }

    private void pullFooter() {
        // A null view is passed, then the main looper is advanced one second so the work posted by
        // the refresh runs.
        active.onFooterRefresh(null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
