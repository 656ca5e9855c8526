/*
 * Tests two screens reached from the main flow. OtherProfessionActivity takes a profession list
 * extra and opens the mall list for the profession picked. RedirectActivity routes a Room by its
 * live state: a finished room goes to the lesson detail and the activity finishes, and a live room
 * enters the live room once queued work has run. A room that starts far ahead only gets a toast
 * and no started screen. Each test starts the backend with the seed user logged in and logs out
 * afterwards.
 */
package net.ralrivel.wepass.function.main.activity;

import android.content.Intent;
import android.widget.GridView;

import net.ralrivel.lib.utils.GsonUtils;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.TestBackend;
import net.ralrivel.wepass.entity.Profession;
import net.ralrivel.wepass.function.commodity.activity.MallListActivity;
import net.ralrivel.wepass.function.commodity.entity.MallListParamsEntity;
import net.ralrivel.wepass.function.live.activity.LiveLessonDetailActivity;
import net.ralrivel.wepass.function.live.activity.LiveRoomActivity;
import net.ralrivel.wepass.function.live.entity.LiveEntity;
import net.ralrivel.wepass.function.lesson.entity.Room;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OtherScreensTest {

    @Before
    public void loggedIn() throws Exception {
        TestBackend.start();
        MainActivityTest.loginAs("u1001", "小明", true, 0);
    }

    @After
    public void loggedOut() {
        MainActivityTest.logout();
    }

    @Test
    public void otherProfessionOpensTheMallListOfThePickedProfession() {
        // The professions are built by hand and passed as a Serializable ArrayList extra under
        // professionList.
        ArrayList<Profession> professions = new ArrayList<Profession>();
        for (String[] p : new String[][]{{"p01", "汉语言文学"}, {"p02", "行政管理"}}) {
            Profession profession = new Profession();
            profession.setId(p[0]);
            profession.setName(p[1]);
            professions.add(profession);
        }
        OtherProfessionActivity other = Robolectric.buildActivity(OtherProfessionActivity.class,
                new Intent().putExtra("professionList", professions)).setup().get();
        GridView grid = other.findViewById(R.id.profession_gv);
        assertEquals(2, grid.getAdapter().getCount());
        // Picks the second profession. Confirming must carry its id and name in the mall list
        // params, with isHome set.
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        other.findViewById(R.id.profession_confirm_bt).performClick();
        Intent list = shadowOf(other).getNextStartedActivity();
        assertEquals(MallListActivity.class.getName(), list.getComponent().getClassName());
        MallListParamsEntity params = (MallListParamsEntity) list.getSerializableExtra("mallListParamsEntity");
        assertEquals("p02", params.getProfessionId());
        assertEquals("行政管理", params.getTitle());
        assertTrue(params.isHome());
    }

    /**
     * A Room fixture with the given liveState. The tests pass 3 for a finished room and 2 for a
     * live one.
     */
    private static Room room(int state) {
        return GsonUtils.fromJson("{\"id\":\"r1201\",\"roomId\":\"cc1201\",\"liveId\":\"l1201\",\"liveName\":\"古代汉语直播课\",\"liveState\":" + state + "}", Room.class);
    }

    @Test
    public void redirectSendsAFinishedRoomToItsDetailAndEntersALiveOne() {
        RedirectActivity finished = Robolectric.buildActivity(RedirectActivity.class,
                new Intent().putExtra("room", room(3))).setup().get();
        Intent detail = shadowOf(finished).getNextStartedActivity();
        assertEquals(LiveLessonDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("l1201", ((LiveEntity) detail.getSerializableExtra("liveEntity")).getLiveId());
        // The redirect must finish itself once it has started the detail screen.
        assertTrue(finished.isFinishing());

        RedirectActivity living = Robolectric.buildActivity(RedirectActivity.class,
                new Intent().putExtra("room", room(2))).setup().get();
        // Entering a live room happens only after queued work runs, so the test waits until a
        // start has been queued.
        TestBackend.idleUntil(() -> shadowOf(living).peekNextStartedActivity() != null);
        Intent entered = shadowOf(living).getNextStartedActivity();
        assertEquals(LiveRoomActivity.class.getName(), entered.getComponent().getClassName());
        // The room passed on must be the one given, checked by its id.
        assertEquals("r1201", ((Room) entered.getSerializableExtra("mCurrentRoom")).getId());
    }

    @Test
    public void aRoomMoreThanHalfAnHourAheadIsNotEntered() {
        // A start time far in the future is more than half an hour away, so entry must be refused
        // with a toast and nothing started.
        Room later = GsonUtils.fromJson("{\"id\":\"r1202\",\"roomId\":\"cc1202\",\"liveId\":\"l1201\",\"liveState\":1,"
                + "\"startTime\":\"2099-01-01 10:00:00\"}", Room.class);
        RedirectActivity redirect = Robolectric.buildActivity(RedirectActivity.class, new Intent().putExtra("room", later)).setup().get();
        assertEquals("直播开始前30分钟才能进哦~", TestBackend.latestToast());
        assertNull(shadowOf(redirect).getNextStartedActivity());
    }
}
