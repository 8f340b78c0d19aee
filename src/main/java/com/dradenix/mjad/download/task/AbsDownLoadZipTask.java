package com.dradenix.mjad.download.task;

import com.dradenix.mjad.common.db.AbsZipDBManager;
import com.dradenix.mjad.common.preload.MD5Parser;
import com.dradenix.mjad.download.AdMultiDownloadManager;
import com.dradenix.mjad.download.interfaces.IAdPreloadCallback;
import com.dradenix.mjad.download.interfaces.IDownloadEntry;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.ThreadType;
import com.dradenix.tool.thread.task.MJAsyncTask;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Downloads a material zip (named by the md5 in its url) into setLocalDir() + the ad id and
 * unzips it there; the subclass does the work in doInBackground and reports through
 * setDownloadState. One lock per url (sLockMap) keeps two tasks from fetching the same zip.
 */
public abstract class AbsDownLoadZipTask extends MJAsyncTask<Void, Void, Void> implements IDownloadEntry {

    protected static final Object sMapLock = new Object();
    protected static final Map<String, ReentrantLock> sLockMap = new HashMap<>();

    protected final String mDynamicZipUrl;
    protected final long mDeadLine;
    protected final String mZipFilePath;
    protected final String mFileMD5;
    private IAdPreloadCallback.AdDownLoadState mState = IAdPreloadCallback.AdDownLoadState.WAIT;

    public AbsDownLoadZipTask(String id, String pageId, String url, long deadLine) {
        super(ThreadPriority.NORMAL);
        mDynamicZipUrl = url;
        mDeadLine = deadLine;
        mZipFilePath = setLocalDir() + id;
        String md5 = new MD5Parser().parse(url).get("md5");
        mFileMD5 = md5 == null ? "" : md5;
    }

    protected abstract AbsZipDBManager initAbsZipDBManager();

    /**
     * The folder the zips of this kind go to (ending in "/").
     */
    protected abstract String setLocalDir();

    protected void updateZipDB(String path, long deadline) {
        initAbsZipDBManager().updateZipDB(path + "/" + mFileMD5, deadline);
    }

    @Override
    public IAdPreloadCallback.AdDownLoadState getDownloadState() {
        return mState;
    }

    @Override
    public String getDownloadURL() {
        return mDynamicZipUrl;
    }

    @Override
    public void setDownloadState(IAdPreloadCallback.AdDownLoadState state) {
        mState = state;
        AdMultiDownloadManager.getInstance().postDownloadEntryStatusChange(this);
    }

    @Override
    public void startDownload() {
        if (mState == IAdPreloadCallback.AdDownLoadState.WAIT) {
            mState = IAdPreloadCallback.AdDownLoadState.LOADING;
            execute(ThreadType.IO_THREAD);
        }
    }
}
