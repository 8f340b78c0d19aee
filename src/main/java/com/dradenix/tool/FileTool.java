package com.dradenix.tool;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import com.dradenix.mjweather.BuildConfig;
import com.dradenix.tool.log.MJLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;

/**
 * Files and folders of the app.
 */
public class FileTool {

    private static final String TAG = "FileTool";

    /**
     * A lock on a file that other processes respect; release() frees it.
     */
    public static class MJFileLock {
        private final RandomAccessFile mFile;
        private final FileLock mLock;

        MJFileLock(RandomAccessFile file, FileLock lock) {
            mFile = file;
            mLock = lock;
        }

        public void release() {
            try {
                mLock.release();
                mFile.close();
            } catch (IOException e) {
                MJLogger.e(TAG, e);
            }
        }
    }

    /**
     * Waits for and takes an exclusive lock on the file, creating it when missing; null when the
     * file cannot be locked.
     */
    public static MJFileLock lockOnFile(File file) {
        RandomAccessFile raf = null;
        try {
            raf = new RandomAccessFile(file, "rw");
            FileChannel channel = raf.getChannel();
            return new MJFileLock(raf, channel.lock());
        } catch (IOException e) {
            MJLogger.e(TAG, e);
            if (raf != null) {
                try {
                    raf.close();
                } catch (IOException ce) {
                    MJLogger.e(TAG, ce);
                }
            }
            return null;
        }
    }

    public static boolean deleteFile(String path) {
        File file = new File(path);
        return !file.exists() || file.delete();
    }

    /**
     * Deletes what the folder holds, recursively, and keeps the folder.
     */
    public static void deleteFileInFolder(String folder) {
        File[] children = new File(folder).listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                deleteFileInFolder(child.getPath());
            }
            if (!child.delete()) {
                MJLogger.w(TAG, "cannot delete " + child);
            }
        }
    }

    /**
     * The app's files folder, or its sub folder when name is given (created when missing).
     */
    public static File getFilesDir(Context context, String name) {
        File dir = name == null ? context.getFilesDir() : new File(context.getFilesDir(), name);
        if (!dir.exists() && !dir.mkdirs()) {
            MJLogger.w(TAG, "cannot create " + dir);
        }
        return dir;
    }

    /**
     * The app's folder in shared storage.
     */
    public static File getMojiDir(Context context) {
        return new File(Environment.getExternalStorageDirectory(), BuildConfig.MJ_ROOT_PATH_NAME);
    }

    public static boolean writeBitmap(String path, Bitmap bitmap, int quality) {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(path.endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, quality, out);
        } catch (IOException e) {
            MJLogger.e(TAG, e);
            return false;
        }
    }

    /**
     * Points the intent at the downloaded apk for the package installer.
     */
    public static void processIntentToInstall(Intent intent, String apkFileName) {
        intent.setDataAndType(Uri.fromFile(new File(apkFileName)), "application/vnd.android.package-archive");
    }
}
