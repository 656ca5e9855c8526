/*
 * Takes a paused course-file download from the cache screen into CachingActivity and through
 * start, pause, resume and completion. At each stage it checks the row in CacheFileDao, and at the
 * end the bytes under FILE_PATH against the classpath copy the backend serves. A JVM-wide
 * ProxySelector holds the HTTP connection back so the pause click lands before any data moves. The
 * courseFile and served helpers are also used by CacheMainActivityTest.
 */
package net.ralrivel.wepass.function.cache.activity;

import android.content.Intent;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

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
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.io.InputStream;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CachingActivityTest {

    /**
     * URL of the queued course file; row() looks the row up by this address.
     */
    private String url;

    @Before
    public void pausedDownload() throws Exception {
        TestBackend.start();
        LiveSession.login("13800000001", "123456");
        DbOpenHelper.getInstance().reInit();
        // A course file the user queued from a commodity and paused before any byte came.
        url = Urls.APP_ROOT_HTTP + "files/course-r1201.txt";
        // The row is paused with 0 bytes received, so it counts as caching (badge 1) and the
        // start-all button offers to start.
        new CacheFileDao().insertData(courseFile(url, FileDownLoadTask.FILE_PAUSE, 0));
    }

    /** The row of the course file r1201 (32 KB) at the given address, state and bytes received. */
    static CommodityResourceEntity courseFile(String url, int status, int finished) {
        CommodityResourceEntity file = new CommodityResourceEntity();
        file.setResourceId("cr1201");
        file.setResourceName("古代汉语讲义");
        file.setResourceUrl(url);
        file.setResourceFormat("txt");
        file.setResourceSize("32KB");
        file.setLength(32 * 1024);
        file.setFinished(finished);
        file.setStatus(status);
        return file;
    }

    /** The course-file rows live in the user's database file: none is left for later tests. */
    @After
    public void clearRows() {
        for (CommodityResourceEntity row : CacheFileDao.queryAllData()) {
            new CacheFileDao().delete(row.getResourceUrl());
        }
        LiveSession.logout();
    }

    @Test
    public void courseFileDownloadsPausesResumesAndIsKept() throws Exception {
        CacheMainActivity cache = Robolectric.buildActivity(CacheMainActivity.class,
                new Intent().putExtra("pageCurrentPosition", 2)).setup().get();
        TestBackend.idleUntil(() -> "1".contentEquals(((TextView) cache.findViewById(R.id.tv_caching_num)).getText()));
        cache.findViewById(R.id.layout_caching).performClick();
        // Clicking the caching entry starts CachingActivity, and the recorded intent is then used
        // to build that activity.
        Intent open = shadowOf(cache).getNextStartedActivity();
        assertEquals(CachingActivity.class.getName(), open.getComponent().getClassName());

        CachingActivity caching = Robolectric.buildActivity(CachingActivity.class, open).setup().get();
        ListView list = (ListView) caching.findViewById(android.R.id.list);
        TestBackend.idleUntil(() -> list.getAdapter() != null);
        assertEquals("古代汉语讲义", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_cache_name)).getText().toString());
        Button all = (Button) caching.findViewById(R.id.btn_start_all);
        assertEquals("全部开始", all.getText().toString());

        // Started, then paused before its first block comes (the connection is held until then):
        // the task stops after that block and keeps its place.
        CountDownLatch paused = new CountDownLatch(1);
        ProxySelector direct = ProxySelector.getDefault();
        // ProxySelector.select is consulted when the download opens its connection. For the course
        // file it blocks on the latch for up to 5 seconds, while every other address passes at
        // once with NO_PROXY.
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                if (uri.getPath().endsWith("course-r1201.txt")) {
                    try {
                        paused.await(5, TimeUnit.SECONDS);
                    } catch (InterruptedException e) {
                        // An interrupt during the wait is rethrown unchecked, because select
                        // cannot throw checked exceptions.
                        throw new IllegalStateException(e);
                    }
                }
                return Collections.singletonList(Proxy.NO_PROXY);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
            }
        });
        try {
            all.performClick();
            // After the first click the task is running, so the same button reads 全部暂停 and the
            // second click pauses it.
            assertEquals("全部暂停", all.getText().toString());
            all.performClick();
        } finally {
            // The latch release and the restored default run even if an assertion fails, so the
            // connection is freed and later tests get the JVM's own selector.
            paused.countDown();
            ProxySelector.setDefault(direct);
        }
        // finished rises above 0 once the held block arrives, while the status must stay paused
        // with fewer than 32768 bytes.
        TestBackend.idleUntil(() -> row().getFinished() > 0);
        assertEquals(FileDownLoadTask.FILE_PAUSE, row().getStatus());
        assertTrue(row().getFinished() < 32 * 1024);
        assertEquals("全部开始", all.getText().toString());

        // Resumed: the file completes, whole and unchanged, and is kept as finished.
        all.performClick();
        TestBackend.idleUntil(() -> row().getStatus() == FileDownLoadTask.FILE_FINISH);
        // Completion means all 32 × 1024 = 32768 bytes, and the file named by resource id cr1201
        // must match the served bytes exactly.
        assertEquals(32 * 1024, row().getFinished());
        assertArrayEquals(served("course-r1201.txt"),
                Files.readAllBytes(new File(FileDownLoaderManger.FILE_PATH, "cr1201").toPath()));
    }

    /**
     * Each call reads the row from the database afresh, so the wait conditions see the download's
     * latest writes.
     */
    private CommodityResourceEntity row() {
        return new CacheFileDao().queryData(url);
    }

    /**
     * Reads the classpath resource /files/<name> fully in 4096-byte chunks. A missing resource
     * leaves in null and the first read throws. The try-with-resources block closes the stream
     * either way.
     */
    static byte[] served(String name) throws Exception {
        try (InputStream in = CachingActivityTest.class.getResourceAsStream("/files/" + name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }
}
