/*
 * Drives BeforeOrNearListActivity and MyLiveSearchActivity under Robolectric against TestBackend,
 * with the seed account 13800000001 signed in before each test. The "type" extra picks the list:
 * "1" gives past lives with week and month tabs, and "2" gives the coming lives. Each test builds
 * a screen, waits with TestBackend.idleUntil until the loaded list is in place, and then checks
 * rows and the Intents the screen started, read back through the Robolectric shadow. The search
 * test also reads the "LIVE_KEY" preference, where searched keywords are kept.
 */
package net.ralrivel.wepass.function.live.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import net.ralrivel.wepass.AppContext;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.TestBackend;
import net.ralrivel.wepass.function.lesson.entity.Room;
import net.ralrivel.wepass.function.live.LiveSession;
import net.ralrivel.wepass.function.live.entity.LiveEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BeforeOrNearListActivityTest {

    /**
     * Runs before each test. TestBackend.start comes before the login because LiveSession.login
     * calls TestBackend.login and then opens that user's live-cache database.
     */
    @Before
    public void signIn() throws Exception {
        TestBackend.start();
        LiveSession.login("13800000001", "123456");
    }

    @Test
    public void pastLivesByWeekOrMonthOpenTheirReplay() {
        BeforeOrNearListActivity past = Robolectric.buildActivity(BeforeOrNearListActivity.class,
                new Intent().putExtra("type", "1")).setup().get();
        ListView list = (ListView) past.findViewById(R.id.befor_near_listview);
        // Rows are read only after the adapter is set, because right after setup() the list may
        // still be loading.
        TestBackend.idleUntil(() -> list.getAdapter() != null);
        assertEquals("近一周回放", ((TextView) past.findViewById(R.id.rb1)).getText().toString());
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("r1200", ((LiveEntity) list.getAdapter().getItem(0)).getTimeRideId());

        // rb2 switches to the month tab. The wait is on the count reaching 2 because the adapter
        // already exists from the week load, so a null check would pass at once.
        past.findViewById(R.id.rb2).performClick();
        TestBackend.idleUntil(() -> list.getAdapter().getCount() == 2);
        assertEquals("r1199", ((LiveEntity) list.getAdapter().getItem(1)).getTimeRideId());

        // A bought room that has ended logs in to the replay and opens it.
        list.getAdapter().getView(0, null, list).performClick();
        // The replay screen is started for result only after the backend answers. The test peeks
        // until that Intent appears and then pops it with getNextStartedActivityForResult.
        TestBackend.idleUntil(() -> shadowOf(past).peekNextStartedActivityForResult() != null);
        Intent replay = shadowOf(past).getNextStartedActivityForResult().intent;
        assertEquals(LiveReplayActivity.class.getName(), replay.getComponent().getClassName());
        assertEquals("rp1200", ((Room) replay.getSerializableExtra("mCurrentRoom")).getReplayId());

        // The search field opens MyLiveSearchActivity with openType "3", the same value the search
        // test below builds that screen with.
        past.findViewById(R.id.mall_list_search_et).performClick();
        Intent search = shadowOf(past).getNextStartedActivity();
        assertEquals(MyLiveSearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("3", search.getStringExtra("openType"));
    }

    @Test
    public void comingLivesOfTheWeekAreListed() {
        BeforeOrNearListActivity near = Robolectric.buildActivity(BeforeOrNearListActivity.class,
                new Intent().putExtra("type", "2")).setup().get();
        ListView list = (ListView) near.findViewById(R.id.befor_near_listview);
        TestBackend.idleUntil(() -> list.getAdapter() != null);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("r1201", ((LiveEntity) list.getAdapter().getItem(0)).getTimeRideId());
        assertEquals(View.GONE, near.findViewById(R.id.normal_layout).getVisibility());
    }

    @Test
    public void searchFindsLivesByNameAndKeepsTheKeywords() {
        MyLiveSearchActivity search = Robolectric.buildActivity(MyLiveSearchActivity.class,
                new Intent().putExtra("openType", "3")).setup().get();
        EditText input = (EditText) search.findViewById(R.id.lesson_search_input);
        // Focus is given to both the view and the shadow, so the activity's current focus is the
        // input, as it would be after a user taps it.
        input.requestFocus();
        shadowOf(search).setCurrentFocus(input);
        // Nothing typed: nothing is searched.
        search.findViewById(R.id.search_imagebutton).performClick();
        // An empty search stores nothing: LIVE_KEY still reads as the default.
        assertEquals("", AppContext.getInstance().getPreference().getString("LIVE_KEY", ""));

        input.setText("开班");
        search.findViewById(R.id.search_imagebutton).performClick();
        ListView list = (ListView) search.findViewById(R.id.live_list);
        TestBackend.idleUntil(() -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("[公开课]古代汉语公开课", ((TextView) row.findViewById(R.id.live_lesson_name_TextView)).getText().toString());
        row.performClick();
        Intent detail = shadowOf(search).getNextStartedActivity();
        assertEquals(LiveLessonDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("live1201", ((LiveEntity) detail.getSerializableExtra("liveEntity")).getLiveId());

        input.setText("作文");
        search.findViewById(R.id.search_imagebutton).performClick();
        // A search with no match shows no_data_layout and hides the list. The wait is on that
        // layout because the adapter is already non-null from the earlier search.
        TestBackend.idleUntil(() -> search.findViewById(R.id.no_data_layout).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list.getVisibility());
        // LIVE_KEY holds the keywords as a JSON array with the newest first: "作文" was searched
        // after "开班".
        assertEquals("[\"作文\",\"开班\"]", AppContext.getInstance().getPreference().getString("LIVE_KEY", ""));
        // The detail Intent was already popped above, so null means the empty result started
        // nothing.
        assertNull(shadowOf(search).getNextStartedActivity());
    }
}
