/*
 * Downloads one resource on its own thread and resumes from the byte offset saved in the entity.
 * run() sends a GET with a Range header starting at that offset, writes the reply into a file in
 * the manager's folder, and after each chunk updates the entity's byte count and status. After the
 * first chunk, a Timer saves the entity through CacheFileDao and broadcasts progress once a
 * second. The loop stops at the end of the stream or when the entity's stop flag is set. The final
 * FINISH, PAUSE or ERROR status is saved, then the connection, the file and the timer are
 * released.
 */
package net.ralrivel.wepass.function.live.widget;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;

import net.ralrivel.wepass.WepassApplication;
import net.ralrivel.wepass.db.DbOpenHelper;
import net.ralrivel.wepass.db.dao.CacheFileDao;
import net.ralrivel.wepass.function.commodity.entity.CommodityResourceEntity;
import net.ralrivel.wepass.manager.FileDownLoaderManger;

public class FileDownLoadTask extends Thread{
    /**
     * Status values written to the entity with setStatus and saved through CacheFileDao.
     */
    public static int FILE_DOWNLOADING = 50;
    public static int FILE_PAUSE = 10;
    public static int FILE_ERROR = 100;
    public static int FILE_FINISH = 200;

    private CommodityResourceEntity info;
    /**
     * Running byte total for the whole file, not just this run; after each chunk it is copied into
     * the entity.
     */
    private long finished = 0;
    private SQLiteDatabase db;

    private CacheFileDao cacheFileDao;
    TimerTask timerTask;
    Timer timer;

    public FileDownLoadTask(CommodityResourceEntity info,DbOpenHelper dbOpenHelper) {
        this.info = info;
        // This handle is closed at the end of a complete download.
        db = dbOpenHelper.getReadableDatabase();
        cacheFileDao = new CacheFileDao();
        // The entity is marked as downloading when the task is built, before the thread starts;
        // every exit from the try or catch in run sets it back to false.
        info.setDownLoading(true);
        // The timer is created here but is given a task only once the first chunk has arrived.
        timer = new Timer();
    }

    @Override
    public void run() {
        HttpURLConnection connection = null;
        RandomAccessFile randomAccessFile = null;
        try {
            URL url = new URL(info.getResourceUrl());
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("GET");
            connection.setConnectTimeout(3000);
            //断点
            long start = info.getFinished();
            // With 1000 bytes saved and a length of 5000, this sends "bytes=1000-5000".
            connection.setRequestProperty("Range", "bytes=" + start + "-" + info.getLength());

            //保存文件
            makeRootDirectory(FileDownLoaderManger.FILE_PATH);
            File file = new File(FileDownLoaderManger.FILE_PATH, info.getResourceId());
            randomAccessFile = new RandomAccessFile(file, "rw");
            // Seeking to the saved offset makes resumed bytes land after those already on disk.
            randomAccessFile.seek(start);

            // The count starts at the saved offset, so the progress covers the whole file: 1000
            // saved plus one 4096-byte chunk gives 5096.
            finished += info.getFinished();

            final Intent intent = new Intent("com.filedownload.action");
            // A 206 reply holds the bytes from the saved offset. A 200 reply (a server that
            // ignores Range) holds the whole file, which is then written from the start. Any other
            // status marks the task FILE_ERROR and writes nothing.
            int code = connection.getResponseCode();
            if(code == HttpURLConnection.HTTP_OK || code == HttpURLConnection.HTTP_PARTIAL)
            {
                if (code == HttpURLConnection.HTTP_OK) {
                    randomAccessFile.seek(0);
                    // The full body is written again from byte zero, so the count restarts too.
                    finished = 0;
                }
                InputStream is = connection.getInputStream();
                byte [] buffer = new byte[1024 * 4];
                int len = -1;
                while((len = is.read(buffer)) != -1)
                {
                    randomAccessFile.write(buffer, 0, len);
                    finished += len;
                    info.setFinished(finished);
                    info.setStatus(FILE_DOWNLOADING);

                    // Only one timer task is made, on the first chunk. It fires after one second
                    // and then every second, reading the entity from the timer thread and reusing
                    // the same intent for the "max" and "progress" extras.
                    if (timerTask == null) {
                        timerTask = new TimerTask() {
                            @Override
                            public void run() {
                                cacheFileDao.updateData(info);
                                intent.putExtra("max", info.getLength());
                                intent.putExtra("progress", info.getFinished());
                                WepassApplication.getContext().sendBroadcast(intent);
                            }
                        };
                        timer.schedule(timerTask, 1000, 1000);
                    }
                    // The stop flag is checked after each chunk is written, so a pause keeps every
                    // byte on disk, and the saved offset matches the file for the next resume.
                    if(info.isStop()){
                        info.setDownLoading(false);
                        info.setStatus(FILE_PAUSE);
                        cacheFileDao.updateData(info);
                        return;
                    }
                }
                info.setDownLoading(false);
                info.setStatus(FILE_FINISH);
                cacheFileDao.updateData(info);
                db.close();
            }else{
                info.setDownLoading(false);
                info.setStatus(FILE_ERROR);
                cacheFileDao.updateData(info);
                Log.e("ACE", "111111111111111");
            }
        } catch (Exception e) {
            info.setDownLoading(false);
            info.setStatus(FILE_ERROR);
            cacheFileDao.updateData(info);
            Log.e("ACE", "22222222222222");
            e.printStackTrace();
        } finally
        {
            if(connection != null)
            {
                connection.disconnect();
            }
            try {
                if(randomAccessFile != null)
                {
                    randomAccessFile.close();
                }
                // Sleeping one timer period before cancelling leaves room for one more tick to
                // save and broadcast the final values.
                if (timer != null) {
                    Thread.sleep(1000);
                    timer.cancel();
                }
            } catch (IOException e) {
                e.printStackTrace();
                Log.e("ACE", "33333333333");
            } catch (InterruptedException e) {
                Log.e("ACE", "444444444444444");
                e.printStackTrace();
            }
        }
    }

    /**
     * mkdir creates only the last folder level, so the parent must already exist. Errors are
     * ignored here; if the folder is still missing, opening the file in run throws and the task
     * ends as FILE_ERROR.
     */
    public static void makeRootDirectory(String filePath)
    {
        File file = null;
        try {
            file = new File(filePath);
            if (!file.exists()) {
                file.mkdir();
            }
        } catch (Exception e) {
        }
    }
}
