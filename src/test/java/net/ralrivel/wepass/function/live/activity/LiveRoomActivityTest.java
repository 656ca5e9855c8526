/*
 * Exercises LiveRoomActivity after reaching it as a user does. enterTodaysRoom signs in, taps
 * today's open class in the coming-lives list, takes the Intent that screen starts for result,
 * reports Wi-Fi, and builds the room from that Intent. The controller and the activity are kept in
 * fields for the tests. The tests then drive chat, flowers, the player's bars, the choice of line
 * and the quiz. They reach into DWLive by reflection to call its listener, as the live service
 * would, and to read its playSource field.
 */
package net.ralrivel.wepass.function.live.activity;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bokecc.sdk.mobile.live.DWLive;
import com.bokecc.sdk.mobile.live.DWLiveListener;
import com.bokecc.sdk.mobile.live.pojo.ChatMessage;

import net.ralrivel.wepass.R;
import net.ralrivel.wepass.TestBackend;
import net.ralrivel.wepass.function.live.LiveSession;
import net.ralrivel.wepass.function.work.activity.WorkDoActivity;
import net.ralrivel.wepass.function.work.activity.WorkDoScoreActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LiveRoomActivityTest {

    /**
     * Kept so the quiz test can pause and resume this same room instance.
     */
    private ActivityController<LiveRoomActivity> controller;

    private LiveRoomActivity room;

    @Before
    public void enterTodaysRoom() throws Exception {
        TestBackend.start();
        LiveSession.login("13800000001", "123456");
        // The open class of today, entered from the coming lives as a user taps it.
        BeforeOrNearListActivity near = Robolectric.buildActivity(BeforeOrNearListActivity.class,
                new Intent().putExtra("type", "2")).setup().get();
        ListView list = (ListView) near.findViewById(R.id.befor_near_listview);
        TestBackend.idleUntil(() -> list.getAdapter() != null);
        // Row 0 is today's open class. Tapping it makes the list screen start the room for result
        // once the backend answers, so the test waits for that Intent.
        list.getAdapter().getView(0, null, list).performClick();
        TestBackend.idleUntil(() -> shadowOf(near).peekNextStartedActivityForResult() != null);
        Intent intent = shadowOf(near).getNextStartedActivityForResult().intent;

        // On Wi-Fi (the system's sticky connectivity broadcast) the room starts playing at once.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The network info is set before the room is built. The broadcast is sticky, so a receiver
        // registered later during setup still gets it.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        controller = Robolectric.buildActivity(LiveRoomActivity.class, intent).setup();
        room = controller.get();
        // Setup is done once the chat list exists and the flower count reads 12, the count the
        // room shows on entry.
        TestBackend.idleUntil(() -> room.findViewById(R.id.lv_chat) != null && "12".contentEquals(flowers().getText()));
        // The screens started on the way here are not the room's.
        while (shadowOf(room).getNextStartedActivity() != null) {
        }
    }

    @Test
    public void chatFlowersCountAndLinesAsTheServiceAnswers() throws Exception {
        assertEquals("第一讲 文字与词汇", ((TextView) room.findViewById(R.id.live_name)).getText().toString());
        assertEquals("张老师", ((TextView) room.findViewById(R.id.anchor_name)).getText().toString());
        ListView chat = (ListView) room.findViewById(R.id.lv_chat);

        ((EditText) room.findViewById(R.id.et_msg)).setText("老师好");
        // The sent line appears as the first chat entry, with the 我： prefix.
        room.findViewById(R.id.btn_msg).performClick();
        TestBackend.idleUntil(() -> chat.getAdapter().getCount() == 1);
        assertEquals("我：老师好", text(chat, 0));

        // The teacher answers privately and the service reports the viewers online.
        DWLiveListener service = ReflectionHelpers.getField(DWLive.getInstance(), "listener");
        service.onPrivateAnswerChatMessage(new ChatMessage("t1201", "张老师", "同学你好"));
        service.onUserCountMessage(40);
        // The test waits for the second chat entry. The viewer count shows as 40 followed by 人.
        TestBackend.idleUntil(() -> chat.getAdapter().getCount() == 2);
        assertEquals("张老师：同学你好", text(chat, 1));
        assertEquals("40人", ((TextView) room.findViewById(R.id.tv_count)).getText().toString());

        // A flower is counted by the backend, sent to the room and added to the count.
        room.findViewById(R.id.send_flower_rl).performClick();
        // The on-screen count goes from 12 to 13. The backend's flowerCount for cc-room-1201 reads
        // the same 13, and no chat entry is added for the flower.
        TestBackend.idleUntil(() -> "13".contentEquals(flowers().getText()));
        assertEquals("13", TestBackend.call("education.live.flowerCount", "roomId", "cc-room-1201")
                .getAsJsonObject().get("flowerNum").getAsString());
        assertEquals(2, chat.getAdapter().getCount());

        // A tap on the document view hides the player's bars, a second one shows them.
        View bars = room.findViewById(R.id.rl_play_bottom);
        // The bars start visible, and each tap on the document view switches them between VISIBLE
        // and INVISIBLE.
        assertEquals(View.VISIBLE, bars.getVisibility());
        room.findViewById(R.id.fullscreen_live_docView1).performClick();
        assertEquals(View.INVISIBLE, bars.getVisibility());
        room.findViewById(R.id.fullscreen_live_docView1).performClick();
        assertEquals(View.VISIBLE, bars.getVisibility());

        // Lines: 线路1 is the service's first source, 线路2 its second.
        room.findViewById(R.id.play_source_change).performClick();
        // Each press of play_source_change shows a new PopupWindow, so it is looked up again
        // before every choice. A line is picked and then confirmed with pop_ok.
        PopupWindow lines = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        lines.getContentView().findViewById(R.id.line_2).performClick();
        lines.getContentView().findViewById(R.id.pop_ok).performClick();
        // line_2 sets DWLive's playSource to index 1, and line_1 sets it back to 0.
        assertEquals(1, (int) ReflectionHelpers.getField(DWLive.getInstance(), "playSource"));
        room.findViewById(R.id.play_source_change).performClick();
        lines = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        lines.getContentView().findViewById(R.id.line_1).performClick();
        lines.getContentView().findViewById(R.id.pop_ok).performClick();
        assertEquals(0, (int) ReflectionHelpers.getField(DWLive.getInstance(), "playSource"));

        room.findViewById(R.id.iv_back).performClick();
        // iv_back finishes the room.
        assertTrue(room.isFinishing());
    }

    @Test
    public void quizIsStartedThenItsScoreAndRankShown() throws Exception {
        // rb_qa opens the quiz tab. Before any answer, the score reads "- -" and the list has two
        // entries.
        room.findViewById(R.id.rb_qa).performClick();
        TestBackend.idleUntil(() -> ((ListView) room.findViewById(R.id.qa_listview)).getAdapter() != null);
        assertEquals("- -", ((TextView) room.findViewById(R.id.qa_my_achievement)).getText().toString());
        assertEquals(2, ((ListView) room.findViewById(R.id.qa_listview)).getAdapter().getCount());

        // With no result recorded yet, start_examination opens WorkDoActivity for paper p1201.
        room.findViewById(R.id.start_examination).performClick();
        Intent paper = shadowOf(room).getNextStartedActivity();
        assertEquals(WorkDoActivity.class.getName(), paper.getComponent().getClassName());
        assertEquals("p1201", paper.getStringExtra("paperId"));

        // The paper is answered there (question 1 right, question 2 wrong) and its result kept.
        TestBackend.call("education.ots.submitQuestion", "answerPaperRecordId", "apr-u1001-p1201", "paperAnswerResult",
                "{\"questionAnswerList\":[{\"questionId\":\"q1201\",\"content\":\"{\\\"id\\\":\\\"o2\\\"}\"},"
                        + "{\"questionId\":\"q1202\",\"content\":\"{\\\"id\\\":\\\"o5\\\"}\"}]}");
        // Records a score of 5.0 with 1 right out of 2 answered, which matches the submitted
        // answers. These are the values the score screen must carry later.
        TestBackend.call("education.ots.result", "examId", "p1201", "userId", "u1001", "score", "5.0", "finalScore", "5.0",
                "answerCount", "2", "rightCount", "1", "questionCount", "2", "examType", "0");
        // The test waits, after a pause and resume, for the score to show 5. The rank then reads
        // 3.
        controller.pause().resume();
        TestBackend.idleUntil(() -> "5".contentEquals(((TextView) room.findViewById(R.id.qa_my_achievement)).getText()));
        assertEquals("3", ((TextView) room.findViewById(R.id.qa_my_rank)).getText().toString());

        // With a result on record, the same button opens WorkDoScoreActivity instead. It carries
        // the score, right, answered and question counts given to the result call above.
        room.findViewById(R.id.start_examination).performClick();
        TestBackend.idleUntil(() -> shadowOf(room).peekNextStartedActivity() != null);
        Intent score = shadowOf(room).getNextStartedActivity();
        assertEquals(WorkDoScoreActivity.class.getName(), score.getComponent().getClassName());
        assertEquals(5.0f, score.getFloatExtra("score", 0), 0.001);
        assertEquals(1, score.getIntExtra("rightCount", 0));
        assertEquals(2, score.getIntExtra("answerCount", 0));
        assertEquals(2, score.getIntExtra("questionCount", 0));
    }

    private TextView flowers() {
        return (TextView) room.findViewById(R.id.flower_num);
    }

    /**
     * The cast shows that chat rows are plain TextViews, so the row view itself holds the line's
     * text.
     */
    private static String text(ListView list, int position) {
        return ((TextView) list.getAdapter().getView(position, null, list)).getText().toString();
    }
}
