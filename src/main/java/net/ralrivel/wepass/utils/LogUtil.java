/*
 * Thin wrapper over android.util.Log whose one static flag turns all output off. Once
 * set4Mock(true) is called, every method returns before it touches Log.
 */
package net.ralrivel.wepass.utils;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

public class LogUtil {

    /**
     * Defaults to false, so logging is on until set4Mock(true) is called.
     */
    private static boolean sIs4Mock;

    public static void set4Mock(boolean is4Mock) {
        sIs4Mock = is4Mock;
    }

    public static void v(String tag, String msg) {
        if (sIs4Mock) {
            return;
        }
        Log.v(tag, msg);
    }

    public static void d(String tag, String msg) {
        if (sIs4Mock) {
            return;
        }
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        if (sIs4Mock) {
            return;
        }
        Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        if (sIs4Mock) {
            return;
        }
        Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        if (sIs4Mock) {
            return;
        }
        Log.e(tag, msg);
    }

    /**
     * A null throwable throws NullPointerException at printStackTrace.
     */
    public static void e(String tag, String msg, Throwable throwable) {
        if (sIs4Mock) {
            return;
        }
        // The trace is written twice: once by Log.e with the throwable, and once as plain text
        // captured into this in-memory stream.
        ByteArrayOutputStream bais = new ByteArrayOutputStream();
        PrintStream ps = new PrintStream(bais);
        throwable.printStackTrace(ps);
        Log.e(tag, msg, throwable);
        Log.e(tag, bais.toString());
    }

}
