/*
 * Covers LiveCacheAdministrationActivity, where rooms of one live are picked for download. open
 * builds the screen for a live id and waits for its list adapter. The tests then tap rows and the
 * confirm button and check the download queue kept by DataSet. Because the queue is stored in the
 * signed-in user's database, clearQueue removes the queued room and signs out after each test.
 */
package net.ralrivel.wepass.function.live.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.bokecc.live.manage.DownloaderWrapper;
import com.bokecc.live.util.DataSet;

import net.ralrivel.wepass.R;
import net.ralrivel.wepass.TestBackend;
import net.ralrivel.wepass.function.cache.activity.CacheMainActivity;
import net.ralrivel.wepass.function.live.LiveSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LiveCacheAdministrationActivityTest {

    @Before
    public void signIn() throws Exception {
        TestBackend.start();
        LiveSession.login("13800000001", "123456");
    }

    /** The queue lives in the user's database file: nothing is left queued for later tests. */
    @After
    public void clearQueue() {
        // Removes the only room the queueing test adds. logout then switches DataSet back to the
        // visitor database.
        DataSet.removeDownloadInfo("cc-room-1205");
        LiveSession.logout();
    }

    @Test
    public void endedRoomsWithAPackageArePickedAndQueued() {
        LiveCacheAdministrationActivity pick = open("live1204");
        ListView list = (ListView) pick.findViewById(R.id.livecache_listview);
        // Row 0 is an ended room with a package. Row 1 is a coming room, and its checkbox is
        // disabled.
        View ended = list.getAdapter().getView(0, null, list);
        View coming = list.getAdapter().getView(1, null, list);
        assertEquals("古代汉语 第一章串讲", ((TextView) ended.findViewById(R.id.tv_name)).getText().toString());
        assertFalse(coming.findViewById(R.id.chk_select).isEnabled());

        // Both rows are tapped, but only the ended one is counted, so the button shows (1).
        ended.performClick();
        coming.performClick();
        Button confirm = (Button) pick.findViewById(R.id.livecache_confirm_button);
        assertEquals("确认缓存(1)", confirm.getText().toString());
        confirm.performClick();
        assertEquals("视频已加入缓存队列", ShadowToast.getTextOfLatestToast());
        // The queued room is kept under its room id with status WAIT, and it is the only entry in
        // the map.
        assertEquals(DownloaderWrapper.WAIT, DataSet.getDownloadWrapperMap().get("cc-room-1205").getStatus());
        assertEquals(1, DataSet.getDownloadWrapperMap().size());
        Intent next = shadowOf(pick).getNextStartedActivity();
        assertEquals(CacheMainActivity.class.getName(), next.getComponent().getClassName());
        // Confirming moves on to CacheMainActivity at page position 1.
        assertEquals(1, next.getIntExtra("pageCurrentPosition", 0));

        // Kept in the user's database: the queued room stays disabled when the list is opened again.
        DataSet.init(RuntimeEnvironment.getApplication(), "u1001");
        LiveCacheAdministrationActivity again = open("live1204");
        ListView list2 = (ListView) again.findViewById(R.id.livecache_listview);
        CheckBox queued = (CheckBox) list2.getAdapter().getView(0, null, list2).findViewById(R.id.chk_select);
        assertFalse(queued.isEnabled());
    }

    @Test
    public void aLiveWithoutPackagesSaysSo() {
        LiveCacheAdministrationActivity pick = open("live1202");
        assertEquals("部分旧课程不能缓存", ShadowToast.getTextOfLatestToast());
        ListView list = (ListView) pick.findViewById(R.id.livecache_listview);
        // For live1202, which has no packages, the first row's checkbox cannot be selected.
        assertTrue(!list.getAdapter().getView(0, null, list).findViewById(R.id.chk_select).isEnabled());
    }

    private static LiveCacheAdministrationActivity open(String liveId) {
        LiveCacheAdministrationActivity pick = Robolectric.buildActivity(LiveCacheAdministrationActivity.class,
                new Intent().putExtra("liveId", liveId).putExtra("backgroundUrl", "")).setup().get();
        TestBackend.idleUntil(() -> ((ListView) pick.findViewById(R.id.livecache_listview)).getAdapter() != null);
        return pick;
    }
}
