/*
 * Caches segmented videos for offline play. processVideo reads an m3u8 playlist into segment URLs,
 * saves a record in state 2, then starts or fails it. CacheAsyncTask downloads the segments in
 * order and saves progress after each one. Records move through states kept by CacheDao: 2
 * pending, 1 downloading, 3 failed, 0 paused or stopped, 4 finished. At most CACHE_MAX_NUM tasks
 * run at once, and mCacheTask is the lock for every change to the running set. When pause, delete,
 * failure or completion frees a slot, startForPending fills it from pending records.
 */
package net.ralrivel.wepass.manager;

import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.ralrivel.lib.utils.FileUtils;
import net.ralrivel.wepass.AppContext;
import net.ralrivel.wepass.WepassApplication;
import net.ralrivel.wepass.db.dao.CacheDao;
import net.ralrivel.wepass.dictionary.StandardHighTypeEnum;
import net.ralrivel.wepass.entity.CacheEntity;
import net.ralrivel.wepass.entity.CacheTsEntity;
import net.ralrivel.wepass.entity.RecommendNetworkList;
import net.ralrivel.wepass.function.lesson.entity.Chapter;
import net.ralrivel.wepass.function.lesson.entity.ChapterList;
import net.ralrivel.wepass.utils.M3u8Util;

public class CacheManager {
    public static final String TAG = "CacheManager";
    /**
     * Lazily created single instance, guarded by the synchronized getInstance.
     */
    private static CacheManager INSTANCE;

    private CacheDao mDao;
    /**
     * One Intent is reused for every broadcast. Each caller sets the action and the id extra
     * again, and does so while holding mCacheTask, so two threads never fill it at once.
     */
    private Intent mBroadcastIntent;
    public final static String BROADCAST_CACHE_ACTION_CACHING = "cache.action.caching";
    public final static String BROADCAST_CACHE_ACTION_FAIL = "cache.action.cache.fail";
    public final static String BROADCAST_CACHE_ACTION_CACHE_PAUSE = "cache.action.cache.pause";
    public final static String BROADCAST_CACHE_ACTION_FINISH = "cache.action.finish";
    public final static String BROADCAST_CACHE_ACTION_TS_FINISH = "cache.action.ts.finish";
    public final static String BROADCAST_CACHE_ACTION_PENDING = "cache.action.pending";
    /**
     * Two worker threads, matching CACHE_MAX_NUM, so every admitted task can run at once instead
     * of queueing in the executor.
     */
    private static ExecutorService LIMITED_TASK_EXECUTOR = (ExecutorService) Executors.newFixedThreadPool(2);
    /**
     * Running tasks keyed by cache id. An entry lives from admission until the task finishes,
     * fails, or is paused, deleted or stopped. Its size is the count of used slots.
     */
    private Map<String, CacheAsyncTask> mCacheTask;
    public static final int CACHE_MAX_NUM = 2;
    /**
     * Keeps at most two decimals and drops trailing zeros, so 1.50 prints as "1.5" and 3.00 as
     * "3".
     */
    private static DecimalFormat df = new DecimalFormat("#.##");

    /**
     * Synchronized so that two threads asking at once cannot each build a manager.
     */
    public static synchronized CacheManager getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new CacheManager();
        }
        return INSTANCE;
    }

    private CacheManager() {
        try {
            this.mDao = new CacheDao(WepassApplication.getInstance());
            mCacheTask = new TreeMap<>();
            mBroadcastIntent = new Intent();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called only from processVideo for a new record. It always marks the id pending first, and
     * only then tries to take a free slot.
     */
    private void start(CacheEntity cache) {
        Log.d(TAG, "添加下载任务:" + cache.getId());
        try {
            synchronized (mCacheTask) {
                pending(cache.getId());
                // When both slots are taken, the record just stays in state 2 until
                // startForPending admits it later.
                if (mCacheTask.get(cache.getId()) == null && mCacheTask.size() < CACHE_MAX_NUM) {
                    CacheAsyncTask task = new CacheAsyncTask();
                    mCacheTask.put(cache.getId(), task);
                    task.executeOnExecutor(LIMITED_TASK_EXECUTOR, cache.getId());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resumes saved records by id. An id that is missing or already pending or downloading is
     * skipped. An exception on one id is printed and the loop moves on to the next.
     */
    public void start(String[] array) {
        synchronized (mCacheTask) {
            for (int i = 0; i < array.length; i++) {
                try {
                    CacheEntity cache = mDao.findCacheById(array[i]);
                    if (cache != null && cache.getState() != 2 && cache.getState() != 1) {//当前的任务不在等待状态,也不在下载状态,才启动下载任务,否则不做任何处理
                        Log.d(TAG, "继续下载:" + array[i]);
                        pending(array[i]);
                        // Same admission rule as start(CacheEntity): a free slot and no task
                        // already running for this id.
                        if (mCacheTask.get(cache.getId()) == null && mCacheTask.size() < CACHE_MAX_NUM) {
                            CacheAsyncTask task = new CacheAsyncTask();
                            mCacheTask.put(cache.getId(), task);
                            task.executeOnExecutor(LIMITED_TASK_EXECUTOR, cache.getId());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Fills free slots from records in state 2, asking the DAO for them with "asc" ordering. It
     * stops once CACHE_MAX_NUM tasks run or the pending records run out.
     */
    private void startForPending() {
        synchronized (mCacheTask) {
            try {
                if (mCacheTask.size() < CACHE_MAX_NUM) {
                    Map<String, CacheEntity> pendingMap = mDao.findCache(new String[]{"state"}, new String[]{String.valueOf(2)}, "asc");
                    Iterator it = pendingMap.keySet().iterator();
                    // With both slots taken the loop ends at once. With one free slot, only the
                    // first pending record not already running is started.
                    while (pendingMap != null && pendingMap.size() > 0 && mCacheTask.size() < CACHE_MAX_NUM && it.hasNext()) {
                        CacheEntity cache = pendingMap.get((String) it.next());
                        // A pending record can already have a task here, for example one just
                        // admitted by start. Skipping it avoids a second download of the same id.
                        if (mCacheTask.get(cache.getId()) != null) {
                            continue;
                        }
                        CacheAsyncTask task = new CacheAsyncTask();
                        mCacheTask.put(cache.getId(), task);
                        task.executeOnExecutor(LIMITED_TASK_EXECUTOR, cache.getId());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Marks the given ids state 0 with no broadcast, stops any running task for them, and then
     * refills the freed slot from the pending records.
     */
    public void pause(String[] array) {
        synchronized (mCacheTask) {
            for (int i = 0; i < array.length; i++) {
                Log.d(TAG, "暂停下载:" + array[i]);
                try {
                    mDao.updateState(array, 0);
                    CacheAsyncTask task = mCacheTask.get(array[i]);
                    if (task != null) {
                        // cancel(true) interrupts the worker. Its loop checks isCancelled before
                        // each segment and each chunk, and returns quietly from its catch when
                        // cancelled.
                        task.cancel(true);
                        task.closeStream();
                        mCacheTask.remove(array[i]);
                    }
                    // Runs while mCacheTask is still held. The lock is reentrant, so the nested
                    // synchronized block in startForPending does not block.
                    startForPending();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Always called with mCacheTask held, since both start methods call it inside their
     * synchronized block.
     */
    private void pending(String id) {
        try {
            mDao.updateState(new String[]{id}, 2);
            mBroadcastIntent.setAction(BROADCAST_CACHE_ACTION_PENDING);
            mBroadcastIntent.putExtra("id", id);
            WepassApplication.getInstance().sendBroadcast(mBroadcastIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called from worker threads as well as from processVideo. It sets state 3 and broadcasts
     * FAIL, then removes and cancels the task so its slot can go to a pending record.
     */
    private void fail(String id) {
        try {
            Log.d(TAG, "文件下载失败:" + id);
            mDao.updateState(new String[]{id}, 3);
            // The DAO update above runs outside the lock. Only the shared intent and the task map
            // need it.
            synchronized (mCacheTask) {
                mBroadcastIntent.setAction(BROADCAST_CACHE_ACTION_FAIL);
                mBroadcastIntent.putExtra("id", id);
                WepassApplication.getInstance().sendBroadcast(mBroadcastIntent);
                CacheAsyncTask task = mCacheTask.get(id);
                if (task != null) {
                    mCacheTask.remove(id);
                    task.cancel(true);
                }
            }
            // Runs after the lock is released. A failure therefore lets the next pending record
            // start right away.
            startForPending();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancels every running task, sets their records to state 0 and empties the map. Returns the
     * ids that were running, in the form start(String[]) accepts. It does not call
     * startForPending, so nothing else starts.
     */
    public String[] stopCaching() {
        String[] keys;
        synchronized (mCacheTask) {
            keys = mCacheTask.keySet().toArray(new String[0]);
            for (String key : mCacheTask.keySet()) {
                mCacheTask.get(key).cancel(true);
            }
            try {
                mDao.updateState(keys, 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
            mCacheTask.clear();
        }
        return keys;
    }

    /**
     * Cancels and forgets every running task before calling deleteCacheNoFinish, so no slot stays
     * held by a cancelled task. No pending record is started afterwards.
     */
    public void deleteNoFinish() {
        synchronized (mCacheTask) {
            for (String key : mCacheTask.keySet()) {
                mCacheTask.get(key).cancel(true);
            }
            mCacheTask.clear();
            try {
                mDao.deleteCacheNoFinish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * For each id it stops the task and removes its video directory. Then it deletes all the
     * records in one DAO call and refills free slots outside the lock.
     */
    public void delete(String[] array) {
        try {
            synchronized (mCacheTask) {
                for (int i = 0; i < array.length; i++) {
                    Log.d(TAG, "删除下载任务:" + array[i]);
                    CacheAsyncTask task = mCacheTask.get(array[i]);
                    if (task != null) {
                        task.cancel(true);
                        task.closeStream();
                        mCacheTask.remove(array[i]);
                    }
                    // The record is read before deleteCache runs, because its file name is needed
                    // to find the directory.
                    deleteFile(mDao.findCacheById(array[i]));
                }
                mDao.deleteCache(array);
            }
            startForPending();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The directory is the video root plus the user directory plus the file name without its
     * extension. For "abc.m3u8" that is ".../abc", the same folder CacheAsyncTask writes segments
     * into.
     */
    public void deleteFile(CacheEntity cacheEntity) {
        try {
            String filePath = AppContext.getInstance().getVidoPath() + UserManager.getInstance().getUserDirectory() + "/" + cacheEntity.getFileName().substring(0, cacheEntity.getFileName().lastIndexOf("."));
            Log.d("CacheManger", "删除视频目录:" + filePath);
            FileUtils.deleteDir(new File(filePath));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns 0 when the DAO query throws, so callers never see an exception.
     */
    public int getCachingNum() {
        int cachingCount = 0;
        try {
            cachingCount = mDao.findCachingCount();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cachingCount;
    }

    /**
     * Builds and saves a cache record for one chapter. The type picks the standard or
     * high-definition URL and size. The record is saved before it is started or failed, so either
     * path finds it in the DAO.
     */
    public void processVideo(RecommendNetworkList list, ChapterList courseEntity, Chapter chapter, int type) throws Exception {
        String downloadUrl;
        long fileSize;
        // Any type other than StandardDefinition's value falls through to the high-definition URL
        // and size.
        if (type == StandardHighTypeEnum.StandardDefinition.getValue()) {
            downloadUrl = chapter.getBqurl();
            fileSize = chapter.getBqSize();
        } else {
            downloadUrl = chapter.getHqurl();
            fileSize = chapter.getHqSize();

        }
        // List of segment URLs from the playlist. If it is null, the record gets zero segments and
        // is failed below.
        List<String> tsUrls = M3u8Util.m3u8ParserForHttpUrl(downloadUrl);

        String nohttpUrl = downloadUrl.substring(0, downloadUrl.lastIndexOf("."));
        String filePath = nohttpUrl.substring(nohttpUrl.lastIndexOf("/") + 1);
        String fileName = downloadUrl.substring(downloadUrl.lastIndexOf("/") + 1);
        CacheEntity cache = new CacheEntity();
        cache.setResourceId(chapter.getResourceId());//资源id
        cache.setProfessionId(courseEntity.getProfessionId());//专业id
        cache.setProfessionName(courseEntity.getProfessionName());//专业name
        cache.setLevelId(courseEntity.getLevelId());//年级id
        cache.setLevelName(courseEntity.getLevelName());//年级name
        cache.setId(chapter.getId());//视屏id
        cache.setName(chapter.getName());//视屏name
        cache.setSubjectId(list.getId());//视屏所属科目id
        cache.setSubjectName(list.getName());//视屏所属科目name
        cache.setDownloadUrl(downloadUrl);//下载地址
        cache.setFilePath(filePath);//视频存储目录名
        cache.setFileName(fileName);//视频存储名名字
        cache.setFileSize(fileSize);//文件大小
        cache.setImgUrl(list.getCoverPictureUrl());//封面图
        // State 2 means pending. start checks this state again before admitting the task.
        cache.setState(2);
        int tsSize = 0;
        if (tsUrls != null) {
            tsSize = tsUrls.size();
        }
        cache.setVideoCount(tsSize);
        cache.setCreateTime(new Date());
        Log.i("devlog", "processVideo: ----------------------" + chapter.getResourceId());
        List<CacheTsEntity> cacheTsEntitys = new ArrayList<>();
        if (tsUrls != null) {
            for (int i = 0; i < cache.getVideoCount(); i++) {
                CacheTsEntity cacheTs = new CacheTsEntity();
                String tsUrl = tsUrls.get(i);
                cacheTs.setId(cache.getId());
                cacheTs.setFileUrl(tsUrl);
                cacheTs.setFileName(tsUrl.substring(tsUrl.lastIndexOf("/") + 1));
                cacheTs.setNum(i);
                cacheTsEntitys.add(cacheTs);
            }
            cache.setTsList(cacheTsEntitys);
        }

        // Both this result and a non-null segment list are needed before the download starts.
        // Otherwise the saved record is marked failed.
        boolean b = M3u8Util.downLoadM3u8File(downloadUrl);
        mDao.save(cache);
        if (b && tsUrls != null) {
            this.start(cache);
        } else {
            this.fail(cache.getId());
        }
    }


    /**
     * Picks a unit by size. 512 gives "512B", 1536 gives "1.5KB" and 3145728 gives "3MB".
     */
    public static String getTextBSize(double size) {
        String str = "";
        if (size >= 1024 && size < 1024 * 1024) {
            str = formatData(size / 1024) + "KB";
        } else if (size >= 1024 * 1024) {
            str = formatData(size / 1024 / 1024) + "MB";
        } else {
            str = formatData(size) + "B";
        }
        return str;
    }

    public static String getTextKbSize(double size) {
        String str = "";
        if (size >= 1024 && size < 1024 * 1024) {
            str = formatData(size / 1024) + "KB";
        } else if (size >= 1024 * 1024) {
            str = formatData(size / 1024 / 1024) + "MB";
        } else {
            str = formatData(size) + "B";
        }
        return str;
    }

    /**
     * Uses the shared df pattern, so the value is rounded to at most two decimals.
     */
    public static String formatData(double data) {
        String result;
        result = df.format(data);
        return result;
    }

    /**
     * Downloads one record's segments one after another into its video folder. It updates the DAO
     * and sends a broadcast after each segment, and frees its slot on finish or failure.
     */
    class CacheAsyncTask extends AsyncTask<String, Integer, Void> {

        /**
         * Kept as fields so that pause and delete can close them from their own thread through
         * closeStream.
         */
        private InputStream sInputStream;
        private OutputStream sOutputStream;
        /**
         * Counts consecutive failed reads. It is reset to zero after each chunk is written, and
         * five in a row fail the whole record.
         */
        private int downLoadFailNum; //下载失败次数

        public CacheAsyncTask() {
        }

        /**
         * params[0] is the cache id. The segment index starts at the record's saved
         * downloadFileNum, so a resumed download skips segments already done.
         */
        protected Void doInBackground(String... params) {
            // 根据链接下载文件
            String id = params[0];
            CacheEntity downloadCache;
            List<CacheTsEntity> tsList;
            try {
                downloadCache = mDao.findCacheById(id);
                // A missing record or an empty segment list cannot be downloaded and is failed at
                // once.
                if (downloadCache != null && downloadCache.getTsList() != null && !downloadCache.getTsList().isEmpty()) {
                    tsList = downloadCache.getTsList();
                    // The in-memory copy and the stored record are both set to state 1 before the
                    // CACHING broadcast goes out.
                    synchronized (mCacheTask) {
                        downloadCache.setState(1);
                        mDao.updateState(new String[]{id}, 1);
                        //发送正在下载广播
                        mBroadcastIntent.setAction(BROADCAST_CACHE_ACTION_CACHING);
                        mBroadcastIntent.putExtra("id", id);
                        WepassApplication.getInstance().sendBroadcast(mBroadcastIntent);
                    }
                } else {
                    // fail removes this task from mCacheTask and cancels it, which frees the slot
                    // for a pending record.
                    CacheManager.this.fail(id);
                    return null;
                }
            } catch (Exception e) {
                CacheManager.this.fail(id);
                e.printStackTrace();
                return null;
            }
            // Same folder as deleteFile, with a trailing slash so segment file names can be
            // appended.
            String filePath = AppContext.getInstance().getVidoPath() + UserManager.getInstance().getUserDirectory() + "/" + downloadCache.getFileName().substring(0, downloadCache.getFileName().lastIndexOf(".")) + "/";
            File file = new File(filePath);
            if (!file.exists()) {
                file.mkdirs();
            }
            // 只有ts下载完成才前进到下一个,下载出错时重试当前ts
            int i = downloadCache.getDownloadFileNum();
            // i only moves forward after a segment is saved. A failed read leaves i unchanged, so
            // the next pass downloads the same segment again.
            while (i <= tsList.size()) {
                if (isCancelled()) {
                    return null;
                }
                CacheTsEntity entityTs = tsList.get(i);
                try {
                    URL url = new URL(entityTs.getFileUrl());
                    URLConnection connection = url.openConnection();
                    sInputStream = connection.getInputStream();
                    // Any partial file left from an earlier attempt is removed before rewriting,
                    // so a retry starts the segment from byte zero.
                    new File(filePath + entityTs.getFileName()).delete();
                    sOutputStream = new FileOutputStream(filePath + entityTs.getFileName());
                } catch (Exception e) {
                    // A failure to connect or to open the output file fails the record right away,
                    // with no retry.
                    e.printStackTrace();
                    CacheManager.this.fail(id);
                    sleep(1L);
                    return null;
                }
                double size = 0, len = 0;
                try {
                    byte[] buffer = new byte[1024];
                    int length;
                    // Reads in 1 KB chunks and flushes each one. Cancellation is checked before
                    // every read.
                    while (!isCancelled() && (length = sInputStream.read(buffer)) != -1) {
                        if (downLoadFailNum >= 5) {
                            CacheManager.this.fail(id);
                            sleep(1L);
                            return null;
                        }
                        sOutputStream.write(buffer, 0, length);
                        sOutputStream.flush();
                        downLoadFailNum = 0;
                        size += length;
                        // len is this segment's size in KB. For example, 2048 bytes read gives len
                        // 2.0.
                        len = size / 1024.0;
                        sleep(1L);
                    }
                    if (isCancelled()) {
                        return null;
                    }
                    // downloadFileFinishSize builds up in KB across segments. That running total
                    // is what gets stored and broadcast.
                    downloadCache.setDownloadFileFinishSize(downloadCache.getDownloadFileFinishSize() + len);
                    // True for the last segment. With videoCount 3 and a start at 0, segments 0
                    // and 1 take the else branch and segment 2 ends the download.
                    if (downloadCache.getDownloadFileNum() >= downloadCache.getVideoCount() - 1) {
                        Log.d(TAG, "下载完成:" + downloadCache.getFileName());
                        synchronized (CacheManager.this.mCacheTask) {
                            // On completion the stored finish size is set to the record's
                            // fileSize, replacing the KB total. The record moves to state 4 and
                            // its slot is freed.
                            mDao.updateDownloadNum(downloadCache.getId(), downloadCache.getVideoCount() - 1, downloadCache.getFileSize());
                            mDao.updateState(new String[]{id}, 4);
                            CacheManager.this.mCacheTask.remove(id);
                            //发送下载完成广播
                            mBroadcastIntent.setAction(BROADCAST_CACHE_ACTION_FINISH);
                            mBroadcastIntent.putExtra("id", id);
                            WepassApplication.getInstance().sendBroadcast(mBroadcastIntent);
                        }
                        // Called after the lock is released, so the next pending record starts in
                        // the slot just freed.
                        startForPending();
                        return null;
                    } else {
                        Log.d(TAG, "ts下载完成:" + entityTs.getFileName());
                        downloadCache.setDownloadFileNum(downloadCache.getDownloadFileNum() + 1);
                        // Records the file name of the next segment to fetch, reading it from the
                        // index just incremented.
                        downloadCache.setDownloadFileName(downloadCache.getTsList().get(downloadCache.getDownloadFileNum()).getFileName());
                        synchronized (CacheManager.this.mCacheTask) {
                            //更新
                            mDao.updateDownloadNum(downloadCache.getId(), downloadCache.getDownloadFileNum(), downloadCache.getDownloadFileFinishSize());
                            // The record is read again so the broadcast carries its stored state.
                            // A pause during this segment would show there.
                            CacheEntity savedCache = mDao.findCacheById(id);
                            //发送ts完成广播
                            mBroadcastIntent.setAction(BROADCAST_CACHE_ACTION_TS_FINISH);
                            mBroadcastIntent.putExtra("id", id);
                            mBroadcastIntent.putExtra("state", savedCache.getState());
                            mBroadcastIntent.putExtra("downLoadFileNum", downloadCache.getDownloadFileNum());
                            mBroadcastIntent.putExtra("downLoadFileFinishSize", downloadCache.getDownloadFileFinishSize());
                            WepassApplication.getInstance().sendBroadcast(mBroadcastIntent);
                            // Moved forward only inside the success branch. Exceptions skip this
                            // line, and the same segment is retried.
                            i++;
                        }

                        sleep(1L);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (isCancelled()) {
                        return null;
                    }
                    // Counts failures during a read or write. After five in a row the record
                    // fails. Before that, the worker waits one second and retries.
                    downLoadFailNum++;
                    if (downLoadFailNum >= 5) {
                        CacheManager.this.fail(id);
                        return null;
                    }
                    sleep(1000L);
                } finally {
                    // Closes the streams after every attempt, success or failure, before the next
                    // segment or retry opens new ones.
                    closeStream();
                }
                sleep(1L);
            }
            return null;
        }

        /**
         * Also closes the streams when the task ends as cancelled.
         */
        protected void onCancelled() {
            super.onCancelled();
            closeStream();
        }

        /**
         * Can be called from the worker or from pause and delete. The fields are set to null even
         * when close throws, so a second call does nothing.
         */
        public void closeStream() {
            try {
                if (sInputStream != null) {
                    sInputStream.close();
                }
                if (sOutputStream != null) {
                    sOutputStream.close();
                }
            } catch (Exception e) {
            } finally {
                sInputStream = null;
                sOutputStream = null;
            }
        }

        /**
         * Swallows InterruptedException, so an interrupt from cancel(true) only cuts the pause
         * short. Stopping the loop relies on the isCancelled checks.
         */
        private void sleep(long millisSeconds) {
            try {
                Thread.sleep(millisSeconds);
            } catch (InterruptedException e) {
            }
        }
    }

}
