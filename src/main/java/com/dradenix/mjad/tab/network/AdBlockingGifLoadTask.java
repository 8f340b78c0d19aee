/*
 * Downloads a GIF once into the ad holder cache, keyed by the md5 of its url, and turns it into a
 * drawable on a worker thread; the listener then gets it on the main thread. A cached file is
 * reused without the network, and a failed download leaves no file behind.
 */
package com.dradenix.mjad.tab.network;

import android.content.Context;
import android.graphics.ImageDecoder;
import android.graphics.drawable.Drawable;
import android.os.Build;

import com.dradenix.mjad.tab.GIfBlockingLoadListener;
import com.dradenix.mjad.util.AdUtil;
import com.dradenix.requestcore.DownloadRequest;
import com.dradenix.requestcore.MJException;
import com.dradenix.tool.MD5Util;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.task.MJAsyncTask;

import java.io.File;

/**
 * Loads a GIF blocking picture: downloaded to the ad cache and decoded as an animated drawable
 * where the system can (Android 9 on), else as its first frame.
 */
public class AdBlockingGifLoadTask extends MJAsyncTask<Void, Void, Drawable> {

    private final Context mContext;
    private final String mUrl;
    private final GIfBlockingLoadListener mListener;

    public AdBlockingGifLoadTask(Context context, String url, GIfBlockingLoadListener listener) {
        super(ThreadPriority.NORMAL);
        mContext = context;
        mUrl = url;
        mListener = listener;
    }

    @Override
    protected Drawable doInBackground(Void... voids) {
        File file = new File(AdUtil.PATH_CACHE_HOLDER_AD + "gif/" + MD5Util.encryptToMD5(mUrl) + ".gif");
        if (!file.exists()) {
            // A one-element array lets the anonymous callback record success; it stays false
            // unless onSuccess runs.
            final boolean[] ok = new boolean[1];
            new DownloadRequest(file, mUrl).downloadSync(new DownloadRequest.DownloadCallback() {
                @Override
                public void onSuccess() {
                    ok[0] = true;
                }

                @Override
                public void onFailed(MJException exception) {
                    MJLogger.e("AdBlockingGifLoadTask", exception);
                }
            });
            if (!ok[0]) {
                // A partial or empty file would otherwise pass the exists check above and be
                // decoded on every later load.
                file.delete();
                return null;
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            try {
                // ImageDecoder on a GIF source yields an animated drawable; any failure here falls
                // through to the static load below.
                return ImageDecoder.decodeDrawable(ImageDecoder.createSource(file));
            } catch (Exception e) {
                MJLogger.e("AdBlockingGifLoadTask", e);
            }
        }
        return TabIconLoader.load(mContext, file.toURI().toString());
    }

    @Override
    protected void onPostExecute(Drawable drawable) {
        if (mListener != null) {
            // The listener hears onSuccess with null as well, when the download or both decodes
            // failed.
            mListener.onSuccess(drawable);
        }
    }
}
