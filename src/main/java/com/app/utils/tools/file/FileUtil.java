/*
 * Walks a directory tree recursively, either summing file lengths or deleting children before
 * their parent, because a directory must be empty to be deleted.
 */
package com.app.utils.tools.file;

import java.io.File;

/**
 * Sizes and deletes folders.
 */
public class FileUtil {
    /** Bytes of all files under dir; 0 when it does not exist. */
    public static long getDirSize(File dir) {
        File[] children = dir.listFiles();
        // listFiles gives null for a plain file, a missing path or an unreadable directory; a file
        // then counts its length and anything else counts 0.
        if (children == null) {
            return dir.isFile() ? dir.length() : 0;
        }
        long size = 0;
        for (File child : children) {
            size += getDirSize(child);
        }
        return size;
    }

    /** Deletes dir with everything in it. */
    public static void deleteDir(File dir) {
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteDir(child);
            }
        }
        // Runs after the children were removed, so a directory is empty when its own delete is
        // tried.
        dir.delete();
    }
}
