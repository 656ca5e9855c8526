/*
 * Exercises the video cache table through CacheDao. Rows are saved with states 1, 2 and 4, then
 * counted, reset, updated and deleted by state. The plain Application in @Config keeps the app's
 * own startup out of the test. setUp initialises xUtils with the Robolectric application before
 * the database helper is re-initialised.
 */
package net.ralrivel.wepass.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.xutils.x;

import java.util.ArrayList;
import java.util.Arrays;

import net.ralrivel.wepass.db.dao.CacheDao;
import net.ralrivel.wepass.entity.CacheEntity;

/**
 * 视频缓存表：启动时复位未完成任务的状态
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CacheDaoTest {

    @Before
    public void setUp() {
        x.Ext.init(RuntimeEnvironment.getApplication());
        DbOpenHelper.getInstance().reInit();
    }

    @Test
    public void initCachingStateStopsUnfinishedTasksOnly() {
        CacheDao dao = new CacheDao(RuntimeEnvironment.getApplication());
        dao.save(cache("a", "sub1", 1));
        dao.save(cache("b", "sub1", 2));
        dao.save(cache("c", "sub1", 4));
        // States 1 and 2 count as caching and state 4 does not, so 2 of the 3 rows are counted.
        assertEquals(2, dao.findCachingCount());

        // Only the unfinished rows change: a and b drop to state 0 while c keeps 4, as the next
        // lines check.
        dao.initCachingState();

        assertEquals(0, dao.findCachingCount());
        assertEquals(0, dao.findCacheById("a").getState());
        assertEquals(0, dao.findCacheById("b").getState());
        assertEquals(4, dao.findCacheById("c").getState());
        // Columns and values are paired by index, so this matches subject_id = sub1 and state = 4,
        // which only row c meets.
        assertEquals(1, dao.findCacheList(new String[]{"subject_id", "state"}, new String[]{"sub1", "4"}).size());
        dao.updateDownloadNum("a", 3, 12.5);
        assertEquals(3, dao.findCacheById("a").getDownloadFileNum());
        // Row a now has state 0 and is removed, so c, in state 4, is the single key left in the
        // map that findCache returns in ascending order.
        dao.deleteCacheNoFinish();
        assertNull(dao.findCacheById("a"));
        assertEquals(Arrays.asList("c"), new ArrayList<String>(dao.findCache(new String[]{"state"}, new String[]{"4"}, "asc").keySet()));
    }

    private static CacheEntity cache(String id, String subjectId, int state) {
        CacheEntity cache = new CacheEntity();
        cache.setId(id);
        cache.setSubjectId(subjectId);
        cache.setState(state);
        return cache;
    }
}
