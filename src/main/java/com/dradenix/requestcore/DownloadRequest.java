/*
 * Fetches a url through the DOWNLOAD method and streams the body into a file, reporting progress
 * to an optional listener. download() hands the work to an IO thread, which runs downloadSync().
 * downloadSync() calls save() and turns an MJException into onFailed, or else calls onSuccess.
 * save() checks the network, makes the parent folders, sends the call with the shared OkHttp
 * client and copies the body in 8 KB chunks.
 */
package com.dradenix.requestcore;

import com.dradenix.requestcore.method.DOWNLOAD;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.thread.MJThreadManager;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.ThreadType;
import com.dradenix.tool.thread.wrapper.MJRunnable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads a url into a file through the DOWNLOAD method, telling the progress on the way.
 */
public class DownloadRequest {

    public interface DownloadCallback {
        void onSuccess();

        void onFailed(MJException exception);
    }

    /**
     * mFile is overwritten from the start by each download, not appended to.
     */
    private final File mFile;
    private final RequestParams mParams;
    /**
     * May be null; every update call below is guarded.
     */
    private final ProgressListener mListener;

    public DownloadRequest(File file, String url) {
        this(file, url, null);
    }

    public DownloadRequest(File file, String url, ProgressListener listener) {
        mFile = file;
        mParams = new RequestParams(url);
        mListener = listener;
    }

    /**
     * Returns at once; the callback then runs on the IO thread, not on the main thread.
     */
    public void download(final DownloadCallback callback) {
        MJThreadManager.getInstance().execute(new MJRunnable(ThreadPriority.NORMAL) {
            @Override
            public void run() {
                downloadSync(callback);
            }
        }, ThreadType.IO_THREAD);
    }

    /**
     * Downloads on this thread; the callback runs on it too.
     */
    public void downloadSync(DownloadCallback callback) {
        try {
            save();
        } catch (MJException e) {
            callback.onFailed(e);
            return;
        }
        // onSuccess sits after the try, so it runs only when save() returned without throwing.
        callback.onSuccess();
    }

    private void save() throws MJException {
        if (!DeviceTool.isConnected()) {
            throw new MJException(MJException.NO_NETWORK, "no network");
        }
        // getParentFile() is null for a bare file name, which needs no folder; mkdirs() returning
        // false for a folder that still does not exist means it could not be made.
        File parent = mFile.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            throw new MJException(MJException.NET_FAIL, "cannot create " + parent);
        }
        // Try-with-resources closes the response, and with it the connection, on every path,
        // including the SERVER_ERROR throw below.
        try (Response response = RequestManagerCenter.getInstance().getClient()
                .newCall(new DOWNLOAD().request(mParams)).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                throw new MJException(MJException.SERVER_ERROR, "HTTP " + response.code());
            }
            // contentLength() is -1 when the server sends no length, and the listener gets that -1
            // as it is, e.g. update(8192, -1, false).
            long total = body.contentLength();
            long read = 0;
            byte[] buffer = new byte[8192];
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(mFile)) {
                int n;
                // read() returns -1 at the end of the stream; each pass writes only the n bytes
                // read, since the last chunk usually fills only part of the buffer.
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    read += n;
                    if (mListener != null) {
                        mListener.update(read, total, false);
                    }
                }
            }
            // This comes after the file stream has closed, so the file is complete when done is
            // true; an empty body still gets update(0, total, true).
            if (mListener != null) {
                mListener.update(read, total, true);
            }
        } catch (IOException | IllegalArgumentException e) {
            throw new MJException(MJException.NET_FAIL, e);
        }
    }
}
