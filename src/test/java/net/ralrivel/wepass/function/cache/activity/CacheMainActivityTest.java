/*
 * Drives the cache screen's course-file page (pageCurrentPosition 2) against the test backend,
 * with one fully downloaded file present both as a database row and as bytes under FILE_PATH. Rows
 * are listed, opened through an ACTION_VIEW intent, selected, deleted after a dialog, and counted
 * in the caching badge. Each test builds a fresh CacheMainActivity and waits with
 * TestBackend.idleUntil for its list or badge to fill in before asserting. The last test covers
 * the live-replay page (position 1) and CachingActivity, using a replay queued in DataSet. Every
 * test runs between a login and a logout and leaves no course-file rows behind.
 */
package net.ralrivel.wepass.function.cache.activity;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bokecc.live.pojo.LiveCache;
import com.bokecc.live.util.DataSet;

import net.ralrivel.lib.utils.GsonUtils;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.TestBackend;
import net.ralrivel.wepass.Urls;
import net.ralrivel.wepass.db.DbOpenHelper;
import net.ralrivel.wepass.db.dao.CacheFileDao;
import net.ralrivel.wepass.function.commodity.entity.CommodityResourceEntity;
import net.ralrivel.wepass.function.live.LiveSession;
import net.ralrivel.wepass.function.live.widget.FileDownLoadTask;
import net.ralrivel.wepass.manager.FileDownLoaderManger;

import org.junit.After;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
// FileDownLoaderManger.FILE_PATH is fixed by the first test of the JVM, and the file provider only
// opens files under the running test's own folder: the test that opens a file runs first.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class CacheMainActivityTest {

    private String url;

    @Before
    public void downloaded() throws Exception {
        TestBackend.start();
        LiveSession.login("13800000001", "123456");
        // The database helper is re-initialised after login, so the session is already in place
        // when it re-initialises.
        DbOpenHelper.getInstance().reInit();
        // A course file downloaded in full (its row and its bytes under FILE_PATH).
        url = Urls.APP_ROOT_HTTP + "files/course-r1201.txt";
        // Reuses CachingActivityTest.courseFile in the finished state with all 32 × 1024 = 32768
        // bytes received, so the row counts as downloaded rather than caching.
        new CacheFileDao().insertData(CachingActivityTest.courseFile(url, FileDownLoadTask.FILE_FINISH, 32 * 1024));
        new File(FileDownLoaderManger.FILE_PATH).mkdirs();
        // The bytes are stored under the resource id cr1201, not under the URL, and are the same
        // bytes the backend serves for the file.
        Files.write(new File(FileDownLoaderManger.FILE_PATH, "cr1201").toPath(), CachingActivityTest.served("course-r1201.txt"));
    }

    /** The course-file rows live in the user's database file: none is left for later tests. */
    @After
    public void clearRows() {
        for (CommodityResourceEntity row : CacheFileDao.queryAllData()) {
            new CacheFileDao().delete(row.getResourceUrl());
        }
        // Logout comes after the deletes, so they run against the signed-in user's database.
        LiveSession.logout();
    }

    @Test
    public void downloadedFilesAreListedOpenedAndDeleted() {
        CacheMainActivity cache = Robolectric.buildActivity(CacheMainActivity.class,
                new Intent().putExtra("pageCurrentPosition", 2)).setup().get();
        ListView files = (ListView) cache.findViewById(R.id.gv_group);
        TestBackend.idleUntil(() -> files.getAdapter() != null && files.getAdapter().getCount() == 1);
        // With one finished row and nothing unfinished, the caching entry stays hidden.
        assertEquals(View.GONE, cache.findViewById(R.id.layout_caching).getVisibility());
        View row = files.getAdapter().getView(0, null, files);
        assertEquals("古代汉语讲义.txt", ((TextView) row.findViewById(R.id.resouse_name)).getText().toString());

        row.performClick();
        // The row's txt format gives the text/plain type on the intent that the click starts.
        Intent view = shadowOf(cache).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("text/plain", view.getType());
        // A format that no file type knows still opens, as any kind of file.
        CommodityResourceEntity epub = CachingActivityTest.courseFile(url, FileDownLoadTask.FILE_FINISH, 32 * 1024);
        epub.setResourceFormat("epub");
        // updateData changes the existing row's format to epub; the reopened list still shows a
        // single row.
        new CacheFileDao().updateData(epub);
        CacheMainActivity again = Robolectric.buildActivity(CacheMainActivity.class,
                new Intent().putExtra("pageCurrentPosition", 2)).setup().get();
        ListView againFiles = (ListView) again.findViewById(R.id.gv_group);
        TestBackend.idleUntil(() -> againFiles.getAdapter() != null && againFiles.getAdapter().getCount() == 1);
        againFiles.getAdapter().getView(0, null, againFiles).performClick();
        assertEquals("*/*", shadowOf(again).getNextStartedActivity().getType());

        // A long press selects the row; deleting asks first.
        shadowOf(Looper.getMainLooper()).idle();
        files.getChildAt(0).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The delete button's text carries the number of selected rows, here 1.
        assertEquals("删除（1）", ((TextView) cache.findViewById(R.id.btn_delete)).getText().toString());
        cache.findViewById(R.id.btn_delete).performClick();
        View dialog = TestBackend.latestDialog();
        assertNotNull(TestBackend.findText(dialog, "确定删除所选的缓存吗？"));
        TestBackend.findText(dialog, "确定").performClick();
        // Confirming removes the row from the database as well as from the list, and the empty
        // layout is shown.
        assertEquals(0, CacheFileDao.queryAllData().size());
        assertEquals(View.VISIBLE, cache.findViewById(R.id.layout_no_data).getVisibility());

        // Over 99 files waiting: the count shows "99+" and the delete button still works.
        for (int i = 0; i < 100; i++) {
            CommodityResourceEntity waiting = new CommodityResourceEntity();
            waiting.setResourceId("cr-wait-" + i);
            waiting.setResourceName("讲义" + i);
            waiting.setResourceUrl(url + "?n=" + i);
            waiting.setResourceFormat("txt");
            new CacheFileDao().insertData(waiting);
        }
        CacheMainActivity many = Robolectric.buildActivity(CacheMainActivity.class,
                new Intent().putExtra("pageCurrentPosition", 2)).setup().get();
        // 100 waiting rows exceed 99, so the badge is capped at the text 99+ rather than showing
        // 100.
        TestBackend.idleUntil(() -> "99+".equals(((TextView) many.findViewById(R.id.tv_caching_num)).getText().toString()));
        // The header's right button enters edit mode, which shows the bottom button bar.
        many.findViewById(R.id.layout_header_right_button).performClick();
        assertEquals(View.VISIBLE, many.findViewById(R.id.layout_bottom_buttons).getVisibility());
    }

    @Test
    public void rowReusedForAnotherFileKeepsTheFirstFilesCheck() {
        // A second finished row under url?n=2 gives the list two files.
        new CacheFileDao().insertData(CachingActivityTest.courseFile(url + "?n=2", FileDownLoadTask.FILE_FINISH, 32 * 1024));
        CacheMainActivity cache = Robolectric.buildActivity(CacheMainActivity.class,
                new Intent().putExtra("pageCurrentPosition", 2)).setup().get();
        ListView files = (ListView) cache.findViewById(R.id.gv_group);
        TestBackend.idleUntil(() -> files.getAdapter() != null && files.getAdapter().getCount() == 2);
        cache.findViewById(R.id.layout_header_right_button).performClick();
        View row = files.getAdapter().getView(0, null, files);
        row.performClick();
        assertEquals("删除（1）", ((TextView) cache.findViewById(R.id.btn_delete)).getText().toString());
        // scrolling hands the same row to the second, unchecked file
        files.getAdapter().getView(1, row, files);
        assertEquals("删除（1）", ((TextView) cache.findViewById(R.id.btn_delete)).getText().toString());
    }

    @Test
    public void selectAllCountsEachFileOnce() {
        CommodityResourceEntity waiting = new CommodityResourceEntity();
        waiting.setResourceId("cr-wait");
        waiting.setResourceName("讲义");
        waiting.setResourceUrl(url + "?n=wait");
        waiting.setResourceFormat("txt");
        new CacheFileDao().insertData(waiting);
        CacheMainActivity cache = Robolectric.buildActivity(CacheMainActivity.class,
                new Intent().putExtra("pageCurrentPosition", 2)).setup().get();
        // The badge reads 1: only the waiting row counts, and the finished row from @Before does
        // not.
        TestBackend.idleUntil(() -> "1".equals(((TextView) cache.findViewById(R.id.tv_caching_num)).getText().toString()));

        // One finished and one waiting file: select-all picks two, not the waiting one twice.
        cache.findViewById(R.id.layout_header_right_button).performClick();
        cache.findViewById(R.id.btn_select_all).performClick();
        // Select-all picks both rows, the finished file and the waiting one, each once.
        assertEquals("删除（2）", ((TextView) cache.findViewById(R.id.btn_delete)).getText().toString());
    }

    @Test
    public void liveReplaysQueuedForCachingWaitUnderCaching() {
        // A live replay built from JSON, with a room id, a name and an offline package URL on the
        // test backend.
        LiveCache room = GsonUtils.fromJson("{\"roomId\":\"cc-room-1205\",\"roomName\":\"古代汉语 第一章串讲\","
                + "\"offlinePackageUrl\":\"" + Urls.APP_ROOT_HTTP + "files/offline-r1200.zip\"}", LiveCache.class);
        // DataSet now holds the queued replay, which is not a finished cache, so page 1 shows its
        // empty text.
        DataSet.addDownloadInfo(room);
        CacheMainActivity cache = Robolectric.buildActivity(CacheMainActivity.class,
                new Intent().putExtra("pageCurrentPosition", 1)).setup().get();
        TestBackend.idleUntil(() -> TestBackend.findText(cache.getWindow().getDecorView(), "暂无缓存") != null);

        // Index 1 opens CachingActivity on the live replays, where the queued room is listed by
        // name.
        CachingActivity caching = Robolectric.buildActivity(CachingActivity.class, new Intent().putExtra("index", 1)).setup().get();
        TestBackend.idleUntil(() -> TestBackend.findText(caching.getWindow().getDecorView(), "古代汉语 第一章串讲") != null);
        caching.findViewById(R.id.layout_header_right_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The list is the direct parent of the view that shows the room name; its first child is
        // selected with an item click.
        ListView list = (ListView) TestBackend.findText(caching.getWindow().getDecorView(), "古代汉语 第一章串讲").getParent();
        list.performItemClick(list.getChildAt(0), 0, 0);
        ((View) list.getParent()).findViewById(R.id.btn_delete).performClick();
        // Deleting from the caching screen removes the replay from DataSet's download map.
        assertEquals(0, DataSet.getDownloadWrapperMap().size());
    }
}
