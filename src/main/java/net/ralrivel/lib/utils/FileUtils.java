/*
 * Deletes depth first, children before their directory, because a non-empty directory cannot be
 * deleted; the return value reflects only the top-level delete.
 */
package net.ralrivel.lib.utils;

import java.io.File;

/**
 * 文件工具类
 */
public class FileUtils {

    /** 删除文件或目录（连同其中的所有文件） */
    public static boolean deleteDir(File dir) {
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteDir(child);
            }
        }
        return dir.delete();
    }
}
