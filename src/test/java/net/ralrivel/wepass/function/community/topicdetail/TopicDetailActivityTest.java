/*
 * Exercises the detail screen of topic tp1301 as u1001. It pages comments up to 23, likes the
 * topic, follows its teacher, collects then uncollects, and likes a comment row. It also posts a
 * thought with a photo through the permission and photo-picker screens. Each started screen is
 * built from the intent the previous one started, and results are handed back by hand with
 * receiveResult, because Robolectric does not carry results between activities by itself. The bean
 * and mine helpers read the adapter's private mDataList, so row checks see the data behind the
 * views.
 */
package net.ralrivel.wepass.function.community.topicdetail;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.sanjay.selectorphotolibrary.SelectedPhotoActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import net.ralrivel.lib.permissions.PermissionsActivity;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.TestBackend;
import net.ralrivel.wepass.function.community.CommunitySession;
import net.ralrivel.wepass.function.community.activedetail.ActiveListBean;
import net.ralrivel.wepass.function.community.talkaboutthought.TalkAboutThoughtActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TopicDetailActivityTest {

    private TopicDetailActivity topic;

    private TopicDetailDataAdapter comments;

    @Before
    public void openTopic() throws Exception {
        TestBackend.start();
        TestBackend.login("13800000001", "123456");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TopicDetailActivity.class)
                .putExtra("topicId", "tp1301").putExtra("topicImage", "");
        topic = Robolectric.buildActivity(TopicDetailActivity.class, intent).setup().get();
        ListView list = (ListView) topic.findViewById(R.id.mTopicDataList);
        // The list has a header, so its adapter is a HeaderViewListAdapter wrapping
        // TopicDetailDataAdapter.
        comments = (TopicDetailDataAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        TestBackend.idleUntil(() -> comments.getCount() == 20);
    }

    @Test
    public void topicCommentsPageLikeFollowAndCollect() throws Exception {
        assertEquals("话题1：古代汉语怎么复习？", ((TextView) topic.findViewById(R.id.mTopicHeadViewTitle)).getText().toString());
        pullFooter();
        // The second page adds 3 comments, 20 to 23. The toast count is taken before the next pull
        // so the wait catches the new no-more-data toast.
        TestBackend.idleUntil(() -> comments.getCount() == 23);
        int toasts = ShadowToast.shownToastCount();
        pullFooter();
        TestBackend.idleUntil(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals(topic.getString(R.string.topic_detail_not_more_data), TestBackend.latestToast());

        topic.findViewById(R.id.consultation_reply_thumbs_iv).performClick();
        TextView likes = (TextView) topic.findViewById(R.id.consultation_reply_thumbs_num_tv);
        TestBackend.idleUntil(() -> "1".contentEquals(likes.getText()));
        topic.findViewById(R.id.consultation_reply_thumbs_iv).performClick();
        // A second like on the topic shows the already-liked string at once.
        assertEquals(topic.getString(R.string.alread_fabulous), TestBackend.latestToast());

        TextView follow = (TextView) topic.findViewById(R.id.already_attention_tv);
        follow.performClick();
        TestBackend.idleUntil(() -> topic.getString(R.string.already_follow).contentEquals(follow.getText()));
        // Following from the topic reaches the backend as a follow of t1301, which must be the
        // first entry in the list of u1001.
        assertEquals("t1301", ((JsonArray) TestBackend.call("education.concernTeacher.list", "userId", "u1001"))
                .get(0).getAsJsonObject().get("teacherId").getAsString());

        topic.findViewById(R.id.consultation_reply_collect_iv).performClick();
        TestBackend.idleUntil(() -> topic.getString(R.string.topic_detail_collection_succeed).equals(ShadowToast.getTextOfLatestToast()));
        topic.findViewById(R.id.consultation_reply_collect_iv).performClick();
        // The same button toggles: the first tap collects and the second uncollects, each with its
        // own toast.
        TestBackend.idleUntil(() -> topic.getString(R.string.cancel_collection).equals(ShadowToast.getTextOfLatestToast()));

        // a comment row: like it once, a second tap is refused
        ListView list = (ListView) topic.findViewById(R.id.mTopicDataList);
        // A fresh view is built for row 1. Its like control changes the bean behind it, so the
        // checks read mDataList rather than the view.
        android.view.View row = comments.getView(1, null, list);
        row.findViewById(R.id.mLikeLinearLayout).performClick();
        TestBackend.idleUntil(() -> bean(1).getHasLike() == 1);
        assertEquals(1, bean(1).getLikedNum());
        row.findViewById(R.id.mLikeLinearLayout).performClick();
        // A second tap on the same row is refused with the already-liked comment string.
        assertEquals(topic.getString(R.string.alread_comment), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void thoughtWithPhotoIsUploadedPostedAndListed() throws Exception {
        topic.findViewById(R.id.consultation_reply_et).performClick();
        // follow checks that the started intent targets TalkAboutThoughtActivity, then builds that
        // screen with the same intent.
        TalkAboutThoughtActivity talk = CommunitySession.follow(topic, TalkAboutThoughtActivity.class);

        TextView publish = (TextView) TestBackend.findText(talk.getWindow().getDecorView(), "发布");
        publish.performClick();
        // Publishing with no text shows the please-input toast.
        assertEquals(talk.getString(R.string.please_input_talk_about_thought_content), TestBackend.latestToast());

        ((EditText) talk.findViewById(R.id.mTalkAboutEditText)).setText("我每天背三十个实词");
        talk.findViewById(R.id.mUploadPictureImageView).performClick();
        // Permissions are granted before PermissionsActivity is built. The result code it sets is
        // then handed back to the thought screen, after which the upload dialog can be read.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowActivity.IntentForResult asked = shadowOf(talk).getNextStartedActivityForResult();
        PermissionsActivity permissions = Robolectric.buildActivity(PermissionsActivity.class, asked.intent).setup().get();
        shadowOf(talk).receiveResult(asked.intent, shadowOf(permissions).getResultCode(), null);
        TestBackend.findText(TestBackend.latestDialog(), "从相册上传").performClick();

        // A 40 by 30 PNG is written to the public pictures directory before the picker is built,
        // so the picker's list has a photo at position 0.
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(pictures, "note.png"))) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ShadowActivity.IntentForResult pick = shadowOf(talk).getNextStartedActivityForResult();
        SelectedPhotoActivity picker = Robolectric.buildActivity(SelectedPhotoActivity.class, pick.intent).setup().get();
        // The picker's ListView is reached by position, as the first child of the root layout
        // under the content view.
        ListView photos = (ListView) ((android.view.ViewGroup) ((android.view.ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        photos.performItemClick(null, 0, 0);
        TestBackend.findText(picker.getWindow().getDecorView(), "确定").performClick();
        shadowOf(talk).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        // The grid shows the picked photos plus one extra cell, so a count of 2 minus one means
        // exactly one photo.
        assertEquals(1, ((android.widget.GridView) talk.findViewById(R.id.mTalkPictureGridView)).getAdapter().getCount() - 1);

        publish.performClick();
        // Publishing sends the text and photo; the screen finishes and shows the success toast.
        TestBackend.idleUntil(talk::isFinishing);
        assertEquals(talk.getString(R.string.talk_about_thought_successed), TestBackend.latestToast());
        // the topic screen hears of the post and lists it with its photo
        TestBackend.idleUntil(() -> comments.getCount() == 20 && mine() != null);
        ActiveListBean.CommentListBean mine = mine();
        // The stored photo URL must contain the backend's "/files/" path, showing that the
        // uploaded file's address reached the post.
        assertTrue(mine.getPicUrl().get(0).contains("/files/"));
    }

    private ActiveListBean.CommentListBean bean(int position) {
        // mDataList is private and read by reflection; its index matches the adapter position.
        java.util.List<ActiveListBean.CommentListBean> rows = ReflectionHelpers.getField(comments, "mDataList");
        return rows.get(position);
    }

    private ActiveListBean.CommentListBean mine() {
        for (int i = 0; i < comments.getCount(); i++) {
            if ("我每天背三十个实词".equals(bean(i).getCommentContent())) {
                return bean(i);
            }
        }
        // Returning null means the thought is not yet among the loaded rows, which keeps the
        // caller's wait polling.
        return null;
    }

    private void pullFooter() {
        // The footer handler is called with a null view, then the main looper is advanced one
        // second so the work posted by the refresh runs.
        topic.onFooterRefresh(null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
