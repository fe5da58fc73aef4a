/*
 * Deletes files or whole folder trees depth-first, and tests whether a path exists, treating null
 * as absent.
 */
package com.seldarix.screenshot.util;

import java.io.File;

public class FileUtil {

    /**
     * 删除文件或文件夹及其内容
     */
    public static void deleteFile(String path) {
        if (path != null) {
            deleteFile(new File(path));
        }
    }

    private static void deleteFile(File file) {
        // listFiles is null for a plain file, so the recursion stops there. Children are deleted
        // first because a folder must be empty before it can be deleted; failed deletes are
        // ignored.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        file.delete();
    }

    public static boolean isFileExist(String path) {
        return path != null && new File(path).exists();
    }
}
