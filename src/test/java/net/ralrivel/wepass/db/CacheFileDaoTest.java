/*
 * Checks that CacheFileDao keeps one course-material download row per resource URL: the row is
 * inserted, found through the entity, updated with progress, re-read by URL, reset and deleted.
 * The same entity object is changed and written back at each step. Every assertion therefore reads
 * the row as the latest updateData left it.
 */
package net.ralrivel.wepass.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.xutils.x;


import net.ralrivel.wepass.db.dao.CacheFileDao;
import net.ralrivel.wepass.function.commodity.entity.CommodityResourceEntity;
import net.ralrivel.wepass.utils.ByteUtil;

/**
 * 课程资料下载记录（按资料地址）
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CacheFileDaoTest {

    @Before
    public void setUp() {
        x.Ext.init(RuntimeEnvironment.getApplication());
        DbOpenHelper.getInstance().reInit();
    }

    @Test
    public void cacheFileRowIsFoundUpdatedResetAndDeletedByUrl() {
        CacheFileDao dao = new CacheFileDao();
        CommodityResourceEntity entity = new CommodityResourceEntity();
        entity.setResourceId("r1");
        entity.setResourceName("讲义");
        entity.setResourceUrl("http://localhost/r1.pdf");
        entity.setResourceFormat("pdf");
        entity.setResourceSize("2M");
        entity.setLength(2048);
        dao.insertData(entity);
        assertTrue(dao.isExist(entity));

        entity.setFinished(1024);
        entity.setStatus(50);
        dao.updateData(entity);
        CommodityResourceEntity read = dao.queryData("http://localhost/r1.pdf");
        // After the update, 1024 of the 2048-byte length reads back as finished, and the name set
        // before insertData is kept.
        assertEquals(1024, read.getFinished());
        assertEquals("讲义", read.getResourceName());
        assertEquals(1, CacheFileDao.queryAllData().size());
        // a file of 2.5GB, sized from its text as the commodity detail does
        entity.setLength(ByteUtil.strToByte("2.5GB"));
        dao.updateData(entity);
        // 3 × 1024³ is 3221225472 bytes, which is above Integer.MAX_VALUE, so the length column
        // must round-trip a long. The assertion pins the value that strToByte gives for "2.5GB".
        assertEquals(3L * 1024 * 1024 * 1024, dao.queryData("http://localhost/r1.pdf").getLength());

        // resetData puts finished back to 0 but leaves the row in place, so delete is still needed
        // before isExist turns false.
        dao.resetData("http://localhost/r1.pdf");
        assertEquals(0, dao.queryData("http://localhost/r1.pdf").getFinished());
        dao.delete("http://localhost/r1.pdf");
        assertFalse(dao.isExist(entity));
    }
}
