/*
 * Covers the replay screens: the replay list reached from MainActivity, the bought lives in
 * MyLiveListActivity, and the cached replay player. After sign-in, each list is read once its
 * ListView exists. In the first test, a tapped row's Intent builds the next screen, so the chain
 * runs main screen, replay list, replay player.
 */
package net.ralrivel.wepass.function.live.activity;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import net.ralrivel.wepass.R;
import net.ralrivel.wepass.TestBackend;
import net.ralrivel.wepass.function.lesson.entity.Room;
import net.ralrivel.wepass.function.live.LiveSession;
import net.ralrivel.wepass.function.live.entity.LiveEntity;
import net.ralrivel.wepass.function.main.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReplayLiveActivityTest {

    @Before
    public void signIn() throws Exception {
        TestBackend.start();
        LiveSession.login("13800000001", "123456");
    }

    @Test
    public void replayListOpensAFinishedRoomsReplay() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The left button in MainActivity's header opens the replay list.
        main.findViewById(R.id.layout_header_left_customs_button).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(ReplayLiveActivity.class.getName(), open.getComponent().getClassName());

        ReplayLiveActivity replays = Robolectric.buildActivity(ReplayLiveActivity.class, open).setup().get();
        // The wait is on the ListView being present, and its adapter is read right after.
        TestBackend.idleUntil(() -> replays.findViewById(R.id.live_listview) != null);
        ListView list = (ListView) replays.findViewById(R.id.live_listview);
        // Ended in the last month, newest first.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("r1205", ((LiveEntity) list.getAdapter().getItem(0)).getTimeRideId());
        assertEquals("r1199", ((LiveEntity) list.getAdapter().getItem(2)).getTimeRideId());

        list.getAdapter().getView(0, null, list).performClick();
        // Opening a replay logs in to it first, so the Intent started for result appears only
        // after the backend answers.
        TestBackend.idleUntil(() -> shadowOf(replays).peekNextStartedActivityForResult() != null);
        Intent intent = shadowOf(replays).getNextStartedActivityForResult().intent;
        assertEquals(LiveReplayActivity.class.getName(), intent.getComponent().getClassName());

        LiveReplayActivity replay = Robolectric.buildActivity(LiveReplayActivity.class, intent).setup().get();
        // Runs the pending main-looper work so the player has started and the button reads 暂停.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("暂停", playText(replay));
        assertEquals("张老师", ((TextView) replay.findViewById(R.id.live_replay_teacher)).getText().toString());
        // The replay URL ends with the path of file v1201.
        assertTrue(((Room) intent.getSerializableExtra("mCurrentRoom")).getReplayUrl().endsWith("/files/v1201.m3u8"));
        // Each tap switches the button between 暂停 and 继续.
        replay.findViewById(R.id.live_replay_play).performClick();
        assertEquals("继续", playText(replay));
        replay.findViewById(R.id.live_replay_play).performClick();
        assertEquals("暂停", playText(replay));
    }

    @Test
    public void myLivesListTheBoughtLivesWithTheirRoomsEnded() {
        MyLiveListActivity mine = Robolectric.buildActivity(MyLiveListActivity.class).setup().get();
        TestBackend.idleUntil(() -> mine.findViewById(R.id.live_listview) != null);
        ListView list = (ListView) mine.findViewById(R.id.live_listview);
        // Two bought lives are listed. Row 1's name ends with its ended rooms out of all its rooms
        // in brackets, here 1 of 2.
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("汉语言文学专升本直播班（1/2节）", ((TextView) row.findViewById(R.id.live_lesson_name_TextView)).getText().toString());
        row.performClick();
        Intent detail = shadowOf(mine).getNextStartedActivity();
        assertEquals(LiveLessonDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("live1204", ((LiveEntity) detail.getSerializableExtra("liveEntity")).getLiveId());
    }

    @Test
    public void cachedReplayShowsAndHidesItsControlsOnATap() {
        // Built without extras, since the test only checks that the player controls toggle.
        LiveCachedReplayActivity cached = Robolectric.buildActivity(LiveCachedReplayActivity.class).setup().get();
        View controls = cached.findViewById(R.id.replay_player_control_layout);
        int shown = controls.getVisibility();
        // A tap on the document view flips the controls' visibility, and a tap on the top layout
        // flips it back.
        cached.findViewById(R.id.live_docview).performClick();
        assertTrue(controls.getVisibility() != shown);
        // ButterKnife takes one click per frame.
        shadowOf(Looper.getMainLooper()).idle();
        cached.findViewById(R.id.rl_pc_live_top_layout).performClick();
        assertEquals(shown, controls.getVisibility());
    }

    private static String playText(LiveReplayActivity replay) {
        return ((Button) replay.findViewById(R.id.live_replay_play)).getText().toString();
    }
}
