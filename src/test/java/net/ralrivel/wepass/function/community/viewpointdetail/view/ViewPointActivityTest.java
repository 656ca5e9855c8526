/*
 * Drives the viewpoint detail screen against TestBackend under Robolectric, reaching it the way a
 * user does. openFromTopic builds the topic screen for tp1301, taps its first row and builds
 * ViewPointActivity from the intent that tap started. One test, signed in as a reader, pages the
 * comments, likes, replies, deletes its own reply and reports other comments and the viewpoint.
 * The other test, signed in as the viewpoint's author, deletes the viewpoint and then checks the
 * topic's comments through a direct backend call. The topic field is shared so that second test
 * can hand a result back to the topic screen once the viewpoint closes.
 */
package net.ralrivel.wepass.function.community.viewpointdetail.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonElement;

import net.ralrivel.wepass.R;
import net.ralrivel.wepass.TestBackend;
import net.ralrivel.wepass.function.community.activedetail.ActiveDetailDataAdapter;
import net.ralrivel.wepass.function.community.topicdetail.TopicDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ViewPointActivityTest {

    /**
     * Set by openFromTopic and kept so a test can read what the topic screen started and deliver a
     * result back to it.
     */
    private TopicDetailActivity topic;

    @Before
    public void start() throws Exception {
        // Runs before each test so each one starts against a freshly started backend; sign-in
        // stays in the tests because they use different accounts.
        TestBackend.start();
    }

    @Test
    public void everyCommentPageLikeReplyDeleteAndReport() throws Exception {
        TestBackend.login("13800000001", "123456");
        ViewPointActivity point = openFromTopic();
        ActiveDetailDataAdapter comments = comments(point);
        // The first page holds 20 comments; the author check also waits for the viewpoint header,
        // since header and comments load separately.
        TestBackend.idleUntil(() -> comments.getCount() == 20 && "小红".contentEquals(text(point, R.id.mAuthor)));
        assertEquals("先背文选，再做真题。", text(point, R.id.mArticleContent));
        // The first footer pull adds the last 2 comments (20 + 2 = 22); the second pull finds no
        // more rows and only raises the not-more-data toast.
        pullFooter(point);
        TestBackend.idleUntil(() -> comments.getCount() == 22);
        pullFooter(point);
        assertEquals(point.getString(R.string.topic_detail_not_more_data), TestBackend.latestToast());

        // The like count starts at 1 and a like raises it to 2 through the backend; an unlike
        // afterwards is refused with the already-voted toast, so one vote per user is asserted.
        assertEquals("1", text(point, R.id.mLikeText));
        point.findViewById(R.id.mLikeLinearLayout).performClick();
        TestBackend.idleUntil(() -> "2".equals(text(point, R.id.mLikeText)));
        point.findViewById(R.id.mUnLikeLinearLayout).performClick();
        assertEquals(point.getString(R.string.community_commit_alread_commit), ShadowToast.getTextOfLatestToast());

        EditText reply = (EditText) point.findViewById(R.id.viewpoint_reply_et);
        // An empty reply is not posted and only produces the prompt toast.
        reply.onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertEquals(point.getString(R.string.community_commit_edit_commit), ShadowToast.getTextOfLatestToast());
        reply.setText("同意，真题很重要");
        reply.onEditorAction(EditorInfo.IME_ACTION_SEND);
        // After a reply the list reloads from page one, so the count drops back to 20 with the new
        // reply at index 0; the header total becomes 22 + 1 = 23.
        TestBackend.idleUntil(() -> comments.getCount() == 20 && "同意，真题很重要".equals(comments.getDataList().get(0).getCommentContent()));
        assertEquals(point.getString(R.string.active_detail_commentNumber, "23"), text(point, R.id.mCommentNumber));

        // my own reply can be deleted, others' reported
        ListView list = (ListView) point.findViewById(R.id.mCommitDataRecyclerView);
        // Rows are built straight from the adapter; row 0 is now the signed-in user's own reply,
        // so its report action is hidden and delete is offered.
        View mine = comments.getView(0, null, list);
        assertEquals(View.GONE, mine.findViewById(R.id.viewpoint_report_tv).getVisibility());
        mine.findViewById(R.id.viewpoint_delete_tv).performClick();
        // Deleting the reply reloads the list to 19 rows and puts the header total back to 22.
        TestBackend.idleUntil(() -> comments.getCount() == 19);
        assertEquals(point.getString(R.string.active_detail_commentNumber, "22"), text(point, R.id.mCommentNumber));
        // Row 0 now belongs to someone else, so its report action is used; the report intent is
        // taken from the application's queue and carries reportType 1.
        comments.getView(0, null, list).findViewById(R.id.viewpoint_report_tv).performClick();
        Intent report = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(1, report.getIntExtra("reportType", 0));

        // the popup of someone else's viewpoint offers a report of it
        point.findViewById(R.id.iv_icon).performClick();
        PopupWindow popup = ReflectionHelpers.getField(point, "mPopupWindow");
        assertEquals(View.GONE, popup.getContentView().findViewById(R.id.mDeleteLinearLayout).getVisibility());
        popup.getContentView().findViewById(R.id.mReprtLinearLayout).performClick();
        // The viewpoint report names cm1301 and its author u1002, and the screen has set RESULT_OK
        // for the caller.
        report = shadowOf(point).getNextStartedActivity();
        assertEquals("cm1301", report.getStringExtra("evaluationId"));
        assertEquals("u1002", report.getStringExtra("studentId"));
        assertEquals(Activity.RESULT_OK, shadowOf(point).getResultCode());
    }

    @Test
    public void authorDeletesTheViewpointAndTheTopicListsItNoMore() throws Exception {
        // Signs in as the second account, which the assertions treat as the viewpoint's author, so
        // the popup's delete entry can be used.
        TestBackend.login("13800000002", "654321");
        ViewPointActivity point = openFromTopic();
        TestBackend.idleUntil(() -> "小红".contentEquals(text(point, R.id.mAuthor)));
        point.findViewById(R.id.iv_icon).performClick();
        PopupWindow popup = ReflectionHelpers.getField(point, "mPopupWindow");
        popup.getContentView().findViewById(R.id.mDeleteLinearLayout).performClick();
        // Delete first asks for confirmation; only the confirm button deletes, which finishes the
        // screen with RESULT_OK.
        TestBackend.findText(TestBackend.latestDialog(), point.getString(R.string.setting_confirm)).performClick();
        TestBackend.idleUntil(point::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(point).getResultCode());

        // Replays the result to the topic screen as the platform would after the viewpoint
        // finishes, using the intent the topic started for result.
        ShadowActivity.IntentForResult asked = shadowOf(topic).getNextStartedActivityForResult();
        shadowOf(topic).receiveResult(asked.intent, Activity.RESULT_OK, null);
        // Reads the backend state rather than the screen: after the deletion tp1301 lists 22
        // comments, fetched as one page of up to 30 so paging cuts none off.
        JsonElement list = TestBackend.call("education.comment.list", "commentObjectId", "tp1301", "pageNo", "1", "pageSize", "30");
        assertEquals(22, list.getAsJsonObject().getAsJsonArray("commentList").size());
    }

    /** Opens topic tp1301 and taps its newest comment, the viewpoint cm1301. */
    private ViewPointActivity openFromTopic() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TopicDetailActivity.class).putExtra("topicId", "tp1301");
        topic = Robolectric.buildActivity(TopicDetailActivity.class, intent).setup().get();
        ListView list = (ListView) topic.findViewById(R.id.mTopicDataList);
        // The topic list is wrapped in a HeaderViewListAdapter, so rows come from the wrapped
        // adapter; waiting for a non-zero count covers the load after setup.
        android.widget.ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        TestBackend.idleUntil(() -> rows.getCount() > 0);
        rows.getView(0, null, list).findViewById(R.id.mItemLinearLayout).performClick();
        // peek leaves the intent queued, so the deletion test can later take it with
        // getNextStartedActivityForResult and send its result back.
        Intent next = shadowOf(topic).peekNextStartedActivityForResult().intent;
        assertEquals("cm1301", next.getStringExtra("viewPointId"));
        return Robolectric.buildActivity(ViewPointActivity.class, next).setup().get();
    }

    /**
     * Unwraps the header adapter of the comment list to reach the ActiveDetailDataAdapter holding
     * the comment data.
     */
    private static ActiveDetailDataAdapter comments(ViewPointActivity point) {
        ListView list = (ListView) point.findViewById(R.id.mCommitDataRecyclerView);
        return (ActiveDetailDataAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void pullFooter(ViewPointActivity point) {
        // Calls the footer-refresh callback directly with a null view, then advances the main
        // looper by one second so work the refresh posted with a delay runs.
        point.onFooterRefresh(null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
