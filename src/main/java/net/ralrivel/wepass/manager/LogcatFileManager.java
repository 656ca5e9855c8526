/*
 * Copies this process's logcat output into one file per day on a background daemon thread.
 * startLogcatManager uses external storage when it is mounted and the app's private files
 * directory otherwise. It then runs logcat filtered to the current pid and appends its output to
 * the file until the stream ends or fails.
 */
package net.ralrivel.wepass.manager;

import android.content.Context;
import android.os.Environment;
import android.os.Process;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import net.ralrivel.wepass.Contants;

/**
 * 把本进程的logcat日志写入 SD卡/wepass/log/日期.log
 */
public class LogcatFileManager {

    private static final String TAG = "LogcatFileManager";

    private static LogcatFileManager instance;

    private Thread logThread;

    public static synchronized LogcatFileManager getInstance() {
        if (instance == null) {
            instance = new LogcatFileManager();
        }
        return instance;
    }

    private LogcatFileManager() {
    }

    /**
     * 开始记录日志；已在记录时不重复开始
     */
    public synchronized void startLogcatManager(Context context) {
        // A live thread means logging is already running. A thread that has ended, through end of
        // stream or an error, is replaced by a new one.
        if (logThread != null && logThread.isAlive()) {
            return;
        }
        File dir = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                ? new File(Environment.getExternalStorageDirectory(), Contants.APP_NAME + File.separator + "log")
                : new File(context.getFilesDir(), "log");
        dir.mkdirs();
        // The file name is fixed when logging starts, so a thread still running after midnight
        // keeps writing to the earlier day's file.
        final File file = new File(dir, new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date()) + ".log");
        logThread = new Thread(new Runnable() {
            @Override
            public void run() {
                java.lang.Process logcat = null;
                try {
                    // --pid limits output to this process, and -v time puts a timestamp on every
                    // line.
                    logcat = Runtime.getRuntime().exec(new String[]{"logcat", "-v", "time", "--pid=" + Process.myPid()});
                    InputStream in = logcat.getInputStream();
                    // Append mode keeps logs from earlier starts on the same day.
                    OutputStream out = new FileOutputStream(file, true);
                    try {
                        byte[] buffer = new byte[4096];
                        int len;
                        // read blocks while logcat waits for new lines, so this loop runs for as
                        // long as the logcat process does.
                        while ((len = in.read(buffer)) != -1) {
                            out.write(buffer, 0, len);
                        }
                    } finally {
                        out.close();
                    }
                } catch (Exception e) {
                    Log.e(TAG, "logcat日志记录失败", e);
                } finally {
                    // Stops the logcat child process even when copying failed.
                    if (logcat != null) {
                        logcat.destroy();
                    }
                }
            }
        }, TAG);
        // A daemon thread does not keep the process alive on exit.
        logThread.setDaemon(true);
        logThread.start();
    }
}
