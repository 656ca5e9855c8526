/*
 * Records an uncaught exception before passing it on. The report holds the time, thread name,
 * device maker and model, SDK level and full stack trace. It goes to logcat and is appended to
 * crash/crash.log under the external files directory, or the internal one when that is
 * unavailable. Then the handler captured at construction runs. Construct this before installing it
 * as the default handler, because otherwise the captured default is this handler itself.
 */
package net.ralrivel.wepass;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 未捕获异常处理：把崩溃信息写入日志和 应用文件目录/crash/crash.log，再交给原来的处理器
 */
public class WepassExceptionHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "WepassExceptionHandler";

    private final Context mContext;
    private final Thread.UncaughtExceptionHandler mDefaultHandler;

    /**
     * @param defaultHandler 记录后继续处理的处理器；为null时用安装前的默认处理器
     */
    public WepassExceptionHandler(Context context, Thread.UncaughtExceptionHandler defaultHandler) {
        // The application context is kept so that this process-wide handler never holds an
        // Activity alive.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mDefaultHandler = defaultHandler != null ? defaultHandler : Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        StringWriter writer = new StringWriter();
        ex.printStackTrace(new PrintWriter(writer));
        String report = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date())
                + " thread=" + thread.getName() + " device=" + Build.MANUFACTURER + " " + Build.MODEL
                + " sdk=" + Build.VERSION.SDK_INT + "\n" + writer + "\n";
        Log.e(TAG, report);
        try {
            File dir = new File(mContext.getExternalFilesDir(null) != null ? mContext.getExternalFilesDir(null) : mContext.getFilesDir(), "crash");
            dir.mkdirs();
            // Opened in append mode, so each crash adds to the same file and nothing is rotated or
            // trimmed.
            FileWriter fw = new FileWriter(new File(dir, "crash.log"), true);
            try {
                fw.write(report);
            } finally {
                fw.close();
            }
        } catch (Exception e) {
            Log.e(TAG, "崩溃日志写入失败", e);
        }
        // Skipping itself avoids endless recursion. With no other handler, this method just
        // returns and does not end the process.
        if (mDefaultHandler != null && mDefaultHandler != this) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }
}
