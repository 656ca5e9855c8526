/*
 * Checks the whole life of one cached video against the test backend. processVideo caches a
 * high-definition chapter; the test then waits for its CacheDao record to reach state 4 and checks
 * the record's counts and the finish broadcast. It compares the stored playlist and segment files
 * with what is expected, then deletes the entry through CacheMainActivity's edit mode. Before each
 * test, signIn starts the backend, logs in and re-initialises the database helper, in that order,
 * before anything is cached.
 */
package net.ralrivel.wepass.manager;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import net.ralrivel.lib.utils.GsonUtils;
import net.ralrivel.wepass.AppContext;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.TestBackend;
import net.ralrivel.wepass.Urls;
import net.ralrivel.wepass.db.DbOpenHelper;
import net.ralrivel.wepass.db.dao.CacheDao;
import net.ralrivel.wepass.dictionary.StandardHighTypeEnum;
import net.ralrivel.wepass.entity.CacheEntity;
import net.ralrivel.wepass.entity.RecommendNetworkList;
import net.ralrivel.wepass.function.cache.activity.CacheMainActivity;
import net.ralrivel.wepass.function.lesson.entity.Chapter;
import net.ralrivel.wepass.function.lesson.entity.ChapterList;
import net.ralrivel.wepass.function.live.LiveSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CacheManagerTest {

    @Before
    public void signIn() throws Exception {
        TestBackend.start();
        // The folder checked later sits under u1001, so this login must belong to that user id.
        LiveSession.login("13800000001", "123456");
        DbOpenHelper.getInstance().reInit();
    }

    @Test
    public void videoPlaylistAndSegmentsAreCachedThenListedAndDeleted() throws Exception {
        RecommendNetworkList subject = new RecommendNetworkList();
        subject.setId("s02");
        subject.setName("古代汉语");
        // Only the profession and level fields are filled. The chapter gets its playlist URL under
        // hqurl, pointing at files/v1201.m3u8 on the test backend, and an hqSize of 3584.
        ChapterList course = GsonUtils.fromJson("{\"professionId\":\"p01\",\"professionName\":\"汉语言文学\","
                + "\"levelId\":\"l01\",\"levelName\":\"专升本\"}", ChapterList.class);
        Chapter chapter = GsonUtils.fromJson("{\"id\":\"v1201\",\"name\":\"第一章 文字\",\"resourceId\":\"res1201\","
                + "\"hqurl\":\"" + Urls.APP_ROOT_HTTP + "files/v1201.m3u8\",\"hqSize\":3584}", Chapter.class);
        // Asks for the high-definition variant, the same one whose URL and size were set on the
        // chapter as hqurl and hqSize.
        CacheManager.getInstance().processVideo(subject, course, chapter, StandardHighTypeEnum.HighDefinition.getValue());

        CacheDao dao = new CacheDao(RuntimeEnvironment.getApplication());
        // Caching runs in the background. The test pumps through TestBackend.idleUntil until state
        // 4, which it treats as finished, and then reads a fresh copy of the record for the
        // assertions.
        TestBackend.idleUntil(() -> dao.findCacheById("v1201").getState() == 4);
        CacheEntity cached = dao.findCacheById("v1201");
        assertEquals(2, cached.getVideoCount());
        assertEquals(1, cached.getDownloadFileNum());
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // Only the last broadcast sent is checked. It must be the finish action, with the chapter
        // id in its "id" extra.
        assertEquals(CacheManager.BROADCAST_CACHE_ACTION_FINISH, sent.get(sent.size() - 1).getAction());
        assertEquals("v1201", sent.get(sent.size() - 1).getStringExtra("id"));

        // The playlist is kept with local segment names, beside the segments.
        File folder = new File(AppContext.getInstance().getVidoPath() + "u1001/v1201");
        // Compared as an exact UTF-8 string, down to the final newline. Segment names are the
        // chapter id, a dash and a zero-based index.
        assertEquals("#EXTM3U\n#EXT-X-TARGETDURATION:10\n#EXTINF:10,\nv1201-0.ts\n#EXTINF:10,\nv1201-1.ts\n#EXT-X-ENDLIST\n",
                new String(Files.readAllBytes(new File(folder, "v1201.m3u8").toPath()), "UTF-8"));
        // served reads the expected bytes from the test resource /files/<name>, so each local
        // segment must match it byte for byte.
        assertArrayEquals(served("v1201-0.ts"), Files.readAllBytes(new File(folder, "v1201-0.ts").toPath()));
        assertArrayEquals(served("v1201-1.ts"), Files.readAllBytes(new File(folder, "v1201-1.ts").toPath()));

        // Listed under 录播课 in the cache centre, and deleted there with its folder.
        CacheMainActivity cache = Robolectric.buildActivity(CacheMainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The row is found by the text showing the playlist file name, and that text's parent is
        // cast to ListView. The text view must therefore be a direct child of the list.
        ListView list = (ListView) TestBackend.findText(cache.getWindow().getDecorView(), "v1201.m3u8").getParent();
        // After the header's right button is clicked, the main looper is idled so that the list
        // can change before row 0 is selected.
        cache.findViewById(R.id.layout_header_right_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        list.performItemClick(list.getChildAt(0), 0, 0);
        ((android.view.View) list.getParent()).findViewById(R.id.btn_delete).performClick();
        // Deleting must remove the record, the chapter folder and the list row: the empty text
        // 暂无缓存 then shows.
        assertNull(dao.findCacheById("v1201"));
        assertFalse(folder.exists());
        assertTrue(TestBackend.findText(cache.getWindow().getDecorView(), "暂无缓存") != null);
    }

    /**
     * Reads a classpath resource completely, in chunks of 4096 bytes. If the resource is missing,
     * getResourceAsStream returns null and the read throws NullPointerException, which fails the
     * test.
     */
    private static byte[] served(String name) throws Exception {
        try (InputStream in = CacheManagerTest.class.getResourceAsStream("/files/" + name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }
}
