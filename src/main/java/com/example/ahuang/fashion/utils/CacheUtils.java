/*
 * Computes and clears the cache for the settings screen. Both methods cover the same two folders,
 * the internal cache and the external cache, which may be absent. Sizes are summed recursively and
 * then formatted, and clearing empties each folder from the bottom up.
 */
package com.example.ahuang.fashion.utils;

import android.content.Context;

import java.io.File;
import java.util.Locale;

/**
 * The settings screen's cache entry: the size of the app's internal and external cache folders,
 * and clearing them.
 */
public class CacheUtils {

    /**
     * The size with one decimal in the largest unit that keeps it at 1 or more, e.g. "0.0B" when
     * empty, "512.0B", "2.5MB". Only an empty cache shows no digit other than 0.
     */
    public static String getTotalCacheSize(Context context) {
        // getExternalCacheDir returns null when external storage is unavailable, and folderSize
        // counts that as 0.
        long size = folderSize(context.getCacheDir()) + folderSize(context.getExternalCacheDir());
        return formatSize(size);
    }

    /** Deletes everything inside both cache folders; the folders themselves stay. */
    public static void clearAllCache(Context context) {
        deleteContents(context.getCacheDir());
        deleteContents(context.getExternalCacheDir());
    }

    /** A missing folder (no external storage) counts as empty. */
    private static long folderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        // listFiles returns null for a folder that cannot be read, which then counts as 0 bytes.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += folderSize(child);
            }
        }
        return size;
    }

    private static void deleteContents(File dir) {
        if (dir == null) {
            return;
        }
        // Only the children are deleted, which is why the top cache folders themselves remain.
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                // The directory is emptied first, because File.delete fails on a directory that
                // still has contents.
                deleteContents(child);
            }
            // The result of delete is not checked, so a file that cannot be removed stays and
            // still counts in the next size.
            child.delete();
        }
    }

    private static String formatSize(long bytes) {
        String[] units = {"B", "KB", "MB", "GB"};
        double size = bytes;
        int unit = 0;
        // Trace for 2621440 bytes: dividing by 1024 gives 2560 KB, dividing again gives 2.5 MB,
        // and that is below 1024, so the loop stops at "2.5MB". GB is the last unit, so 2 TB shows
        // "2048.0GB".
        while (size >= 1024 && unit < units.length - 1) {
            size /= 1024;
            unit++;
        }
        // Locale.US keeps "." as the decimal mark whatever the device language.
        return String.format(Locale.US, "%.1f%s", size, units[unit]);
    }
}
