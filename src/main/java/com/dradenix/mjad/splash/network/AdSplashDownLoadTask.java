/*
 * Runs the download on a background thread at normal priority. downloadSync blocks inside
 * doInBackground, and its callback stores the outcome in a one-slot array, since an anonymous
 * class can only capture final locals; that slot is read once the call returns.
 */
package com.dradenix.mjad.splash.network;

import com.dradenix.mjad.splash.data.AdSplash;
import com.dradenix.mjad.util.AdFileUtil;
import com.dradenix.requestcore.DownloadRequest;
import com.dradenix.requestcore.MJException;
import com.dradenix.tool.FileTool;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.task.MJAsyncTask;

import java.io.File;

/**
 * Downloads a splash's material (its image or video url) to its filePath and checks it against
 * its md5; a file that does not match is deleted. The listener hears the outcome on the main
 * thread.
 */
public class AdSplashDownLoadTask extends MJAsyncTask<Void, Void, Boolean> {

    private final AdSplash mSplash;
    private final AdSplashDownloadListener mListener;

    public AdSplashDownLoadTask(AdSplash splash, AdSplashDownloadListener listener) {
        super(ThreadPriority.NORMAL);
        mSplash = splash;
        mListener = listener;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        // A missing splash, image info or path fails without any request, and the listener still
        // gets onFailed.
        if (mSplash == null || mSplash.imageInfo == null || mSplash.filePath == null) {
            return false;
        }
        final File file = new File(mSplash.filePath);
        final boolean[] ok = new boolean[1];
        new DownloadRequest(file, mSplash.imageInfo.imageUrl).downloadSync(new DownloadRequest.DownloadCallback() {
            @Override
            public void onSuccess() {
                ok[0] = AdFileUtil.checkFilePassword(file, mSplash.md5);
                if (!ok[0]) {
                    MJLogger.w("AdSplashDownLoadTask", "md5 mismatch " + file);
                    FileTool.deleteFile(file.getAbsolutePath());
                }
            }

            @Override
            public void onFailed(MJException exception) {
                MJLogger.e("AdSplashDownLoadTask", exception);
                // A failed or partial download is removed, so the file check in SplashDbManager,
                // which for non-shake splashes only tests that filePath exists, cannot pick up a
                // broken file.
                FileTool.deleteFile(file.getAbsolutePath());
            }
        });
        return ok[0];
    }

    @Override
    protected void onPostExecute(Boolean ok) {
        if (mListener == null) {
            return;
        }
        // A null result is treated as failure; both branches pass the listener the same splash
        // object the task was built with.
        if (ok != null && ok) {
            mListener.onSuccess(mSplash);
        } else {
            mListener.onFailed(mSplash);
        }
    }
}
