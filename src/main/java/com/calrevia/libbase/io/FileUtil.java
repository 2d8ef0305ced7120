package com.calrevia.libbase.io;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Where the app keeps its files. Folders are returned, not created: callers mkdirs before writing.
 */
public class FileUtil {

    /**
     * A named folder among the app's files, on external storage when it is mounted, e.g.
     * "download", "camera", "voice".
     */
    public static File getDir(Context context, String name) {
        File root = context.getExternalFilesDir(null);
        if (root == null)
            root = context.getFilesDir();
        return new File(root, name);
    }

    /**
     * relPath, which starts with a separator, under the external storage root (the internal files
     * folder when nothing is mounted).
     */
    public static String getStoragePath(Context context, String relPath) {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
            return Environment.getExternalStorageDirectory().getPath() + relPath;
        return context.getFilesDir().getPath() + relPath;
    }

    public static boolean exists(String path) {
        return new File(path).exists();
    }

    /**
     * Deletes a file or a whole folder; what cannot be deleted is left.
     */
    public static void delete(File file) {
        File[] files = file.listFiles();
        if (files != null) {
            for (File child : files) {
                delete(child);
            }
        }
        file.delete();
    }

    /**
     * The cache folder (sub null: its root, which holds the image cache), external when mounted.
     */
    public static File getCacheDir(Context context, String sub) {
        File root = context.getExternalCacheDir();
        if (root == null)
            root = context.getCacheDir();
        return sub == null ? root : new File(root, sub);
    }

    /**
     * Bytes held in getCacheDir(context, sub), 0 when it is missing.
     */
    public static long getCacheSize(Context context, String sub) {
        return size(getCacheDir(context, sub));
    }

    private static long size(File file) {
        File[] files = file.listFiles();
        if (files == null)
            return file.length();
        long size = 0;
        for (File child : files) {
            size += size(child);
        }
        return size;
    }
}
