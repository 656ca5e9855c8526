/*
 * Checks two screens in the logged-in student's area: bought study materials, which open in an
 * external viewer through an ACTION_VIEW Intent, and video watch history, which is read from the
 * local database. History rows are written straight into the watch-record table with the same
 * column layout the player uses, and a new history activity is built after the writes so it reads
 * them.
 */
package net.ralrivel.wepass.function.study.fragment.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import net.ralrivel.wepass.R;
import net.ralrivel.wepass.TestBackend;
import net.ralrivel.wepass.db.DbOpenHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static net.ralrivel.wepass.function.study.fragment.activity.MineTestSupport.row;
import static net.ralrivel.wepass.function.study.fragment.activity.MineTestSupport.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyMaterialsActivityTest {

    @Before
    public void login() throws Exception {
        TestBackend.start();
        MineTestSupport.loginXiaoMing();
        // The empty-history check needs no leftover watch records, so the database helper is
        // re-initialised before each test.
        DbOpenHelper.getInstance().reInit();
    }

    @Test
    public void boughtMaterialsOpenInAViewer() {
        MyMaterialsActivity materials = Robolectric.buildActivity(MyMaterialsActivity.class).setup().get();
        ListView list = materials.findViewById(R.id.my_materials_lv);
        // Materials load from the backend, so the test waits for the first row before counting.
        // Exactly 2 rows are expected.
        TestBackend.idleUntil(() -> rows(list) > 0);
        assertEquals(2, rows(list));
        assertEquals("中国现代文学史讲义", ((TextView) row(list, 0).findViewById(R.id.resouse_name)).getText().toString());
        row(list, 0).performClick();
        Intent view = shadowOf(materials).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The backend port is not pinned, so only the loopback prefix and the file path at the end
        // of the URL are checked.
        assertTrue(view.getData().toString().startsWith("http://127.0.0.1:"));
        assertTrue(view.getData().toString().endsWith("/files/lecture1001.pdf"));
    }

    @Test
    public void historyListsTheVideosWatchedLatestFirst() {
        // This screen is built before any record is written, so it must show its no-data layout.
        MyHistoryActivity empty = Robolectric.buildActivity(MyHistoryActivity.class).setup().get();
        assertEquals(View.VISIBLE, empty.findViewById(R.id.no_data_layout).getVisibility());

        watched("v1", 1000L, "第一章 五四文学革命", "2026-12-01 20:00");
        // The second record has the larger watch_time (2000 against 1000), so a latest-first list
        // puts it in row 0, and row 0 shows its name and time.
        watched("v2", 2000L, "第二章 鲁迅", "2026-12-02 20:00");
        // History is read when the activity is set up, so a fresh activity is needed after the
        // inserts; the empty one above would not show them.
        MyHistoryActivity history = Robolectric.buildActivity(MyHistoryActivity.class).setup().get();
        ListView list = history.findViewById(R.id.my_history_ListView);
        assertEquals(2, rows(list));
        assertEquals("第二章 鲁迅", ((TextView) row(list, 0).findViewById(android.R.id.text1)).getText().toString());
        assertEquals("2026-12-02 20:00", ((TextView) row(list, 0).findViewById(android.R.id.text2)).getText().toString());
    }

    /** A video watched, as the player's record of it is kept. */
    private static void watched(String id, long time, String name, String watchTime) {
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("watch_time", time);
        // The data column holds JSON whose name and watchTime become the row's two text lines. The
        // values are concatenated without escaping, so they must not contain double quotes or
        // backslashes.
        values.put("data", "{\"name\":\"" + name + "\",\"watchTime\":\"" + watchTime + "\"}");
        DbOpenHelper.getInstance().getWritableDatabase().insert(DbOpenHelper.TABLE_VIDEO_WATCH_RECORD, null, values);
    }
}
