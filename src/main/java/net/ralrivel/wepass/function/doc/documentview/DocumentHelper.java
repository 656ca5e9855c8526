/*
 * Keeps the Application passed to init in a static field, replacing any earlier one on each call.
 */
package net.ralrivel.wepass.function.doc.documentview;

import android.app.Application;

/**
 * 文档查看的全局初始化，在Application启动时调用
 */
public class DocumentHelper {
    private static Application sApplication;

    public static void init(Application application) {
        sApplication = application;
    }
}
