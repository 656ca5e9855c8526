/*
 * Tests the live tab of MainActivity: a week calendar whose day views are tagged with date
 * strings, and a list of that day's lives. openLiveTab signs in, opens the main screen, taps
 * main_live, and waits until the list has an adapter and is shown. The tests pick a day by its tag
 * and check what a tap does for a bought room that is open, a bought room not yet open, and a room
 * not bought.
 */
package net.ralrivel.wepass.function.live.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import net.ralrivel.lib.utils.DateUtils;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.TestBackend;
import net.ralrivel.wepass.function.commodity.activity.CommodityRecommendActivity;
import net.ralrivel.wepass.function.lesson.entity.Room;
import net.ralrivel.wepass.function.live.LiveSession;
import net.ralrivel.wepass.function.live.activity.BeforeOrNearListActivity;
import net.ralrivel.wepass.function.live.activity.LiveRoomActivity;
import net.ralrivel.wepass.function.main.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LiveLessonListFragmentTest {

    private MainActivity main;

    @Before
    public void openLiveTab() throws Exception {
        TestBackend.start();
        LiveSession.login("13800000001", "123456");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_live).performClick();
        // list() is looked up on each check because the tab's views may not exist right after the
        // tap.
        TestBackend.idleUntil(() -> list() != null && list().getAdapter() != null && list().isShown());
    }

    @Test
    public void todayIsSelectedAndItsOpenRoomIsEntered() {
        // Day views are tagged with the short date string from DateUtils, so today's view is found
        // by that tag.
        String today = DateUtils.getStringDateShort();
        assertTrue(main.findViewById(R.id.calendar_viewpager_week).findViewWithTag(today).isSelected());
        assertEquals(1, list().getAdapter().getCount());
        View row = row(0);
        assertEquals("[公开课]第一讲 文字与词汇", ((TextView) row.findViewById(R.id.live_lesson_name_TextView)).getText().toString());
        assertEquals("36人报名", ((TextView) row.findViewById(R.id.number_of_sign_up_TextView)).getText().toString());

        // Opens within 30 minutes: the live SDK logs in with the room and the room screen opens.
        row.performClick();
        TestBackend.idleUntil(() -> shadowOf(main).peekNextStartedActivityForResult() != null);
        Intent room = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(LiveRoomActivity.class.getName(), room.getComponent().getClassName());
        assertEquals("cc-room-1201", ((Room) room.getSerializableExtra("mCurrentRoom")).getRoomId());
        // The Room carries the service room id cc-room-1201 and the row's own id r1201.
        assertEquals("r1201", ((Room) room.getSerializableExtra("mCurrentRoom")).getId());

        // near_live_tv opens the coming-lives list with type "2".
        main.findViewById(R.id.near_live_tv).performClick();
        Intent near = shadowOf(main).getNextStartedActivity();
        assertEquals(BeforeOrNearListActivity.class.getName(), near.getComponent().getClassName());
        assertEquals("2", near.getStringExtra("type"));
    }

    @Test
    public void tomorrowsRoomsWaitForTheirTimeOrAreRecommended() {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, 1);
        // Tomorrow's tag is built with date2String(null, …). It must match the tags the calendar
        // sets, or findViewWithTag returns null.
        String tomorrow = DateUtils.date2String(null, c.getTime());
        main.findViewById(R.id.calendar_viewpager_week).findViewWithTag(tomorrow).performClick();
        // The wait is on the count reaching 2, because the adapter already exists from today's
        // list.
        TestBackend.idleUntil(() -> list().getAdapter().getCount() == 2);
        assertEquals("[公开课]第二讲 语法与句式", ((TextView) row(0).findViewById(R.id.live_lesson_name_TextView)).getText().toString());

        row(0).performClick();
        // Tomorrow's room does not open within 30 minutes, so the tap shows a toast instead of
        // starting the room.
        TestBackend.idleUntil(() -> ShadowToast.shownToastCount() > 0);
        assertEquals("直播开始前30分钟才能进哦~", ShadowToast.getTextOfLatestToast());

        View notBought = row(1);
        // A room not bought hides into_live_tv. Tapping it opens CommodityRecommendActivity with a
        // commRecommendDto extra.
        assertEquals(View.GONE, notBought.findViewById(R.id.into_live_tv).getVisibility());
        notBought.performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(CommodityRecommendActivity.class.getName(), next.getComponent().getClassName());
        assertNotNull(next.getSerializableExtra("commRecommendDto"));
    }

    private ListView list() {
        return (ListView) main.findViewById(R.id.live_lesson_ListView);
    }

    private View row(int position) {
        ListAdapter adapter = list().getAdapter();
        return adapter.getView(position, null, list());
    }
}
