/*
 * Keeps download entities keyed by resource URL and runs each download on its own new
 * FileDownLoadTask thread. addTask must come before start or stop for a URL, because those look
 * the entity up in the map and do nothing when it is missing. restart can instead reload the
 * entity from CacheFileDao. Pausing and resuming work only by setting flags on the entity that is
 * handed to the task.
 */
package net.ralrivel.wepass.manager;

import android.os.Environment;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import net.ralrivel.wepass.Contants;
import net.ralrivel.wepass.db.DbOpenHelper;
import net.ralrivel.wepass.db.dao.CacheFileDao;
import net.ralrivel.wepass.function.commodity.entity.CommodityResourceEntity;
import net.ralrivel.wepass.function.live.widget.FileDownLoadTask;

/**
 * 课程资料下载管理：按资料地址保存任务，每个下载在自己的FileDownLoadTask线程中进行
 */
public class FileDownLoaderManger {

    /**
     * 资料保存目录，文件名为资料id
     */
    public static final String FILE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath()
            + File.separator + Contants.APP_NAME + File.separator + "file";

    private static FileDownLoaderManger instance;

    private final DbOpenHelper dbOpenHelper;
    private final CacheFileDao cacheFileDao = new CacheFileDao();
    private final Map<String, CommodityResourceEntity> tasks = new HashMap<String, CommodityResourceEntity>();

    private FileDownLoaderManger(DbOpenHelper dbOpenHelper) {
        this.dbOpenHelper = dbOpenHelper;
        // Creates the save directory up front. mkdirs returns false when the directory already
        // exists, and that result is not needed here.
        new File(FILE_PATH).mkdirs();
    }

    public static synchronized FileDownLoaderManger getInstance(DbOpenHelper dbOpenHelper) {
        // A different DbOpenHelper replaces the instance, and the task map of the previous
        // instance is dropped with it.
        if (instance == null || instance.dbOpenHelper != dbOpenHelper) {
            instance = new FileDownLoaderManger(dbOpenHelper);
        }
        return instance;
    }

    /**
     * 加入任务；资料第一次下载时写入数据库
     */
    public synchronized void addTask(CommodityResourceEntity entity) {
        // Adding the same URL again replaces the stored entity, but the database row is inserted
        // only once.
        tasks.put(entity.getResourceUrl(), entity);
        if (!cacheFileDao.isExist(entity)) {
            cacheFileDao.insertData(entity);
        }
    }

    /**
     * 开始（或继续）下载，已在下载中的不重复开始
     */
    public synchronized void start(String url) {
        CommodityResourceEntity entity = tasks.get(url);
        // The downloading flag keeps a second thread from starting on the same entity.
        if (entity == null || entity.isDownLoading()) {
            return;
        }
        entity.setStop(false);
        new FileDownLoadTask(entity, dbOpenHelper).start();
    }

    /**
     * 暂停下载，任务在写完当前块后停止
     */
    public synchronized void stop(String url) {
        CommodityResourceEntity entity = tasks.get(url);
        if (entity != null) {
            entity.setStop(true);
        }
    }

    /**
     * 出错后从头重新下载
     */
    public synchronized void restart(String url) {
        CommodityResourceEntity entity = tasks.get(url);
        if (entity == null) {
            // When this instance never got the task, the entity is reloaded from the database by
            // URL and stored in the map.
            entity = cacheFileDao.queryData(url);
            tasks.put(url, entity);
        }
        // Progress and status are reset to 0 and the downloading flag is cleared, so the guard in
        // start does not skip the new download.
        entity.setFinished(0);
        entity.setStatus(0);
        entity.setDownLoading(false);
        start(url);
    }
}
