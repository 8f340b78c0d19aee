/*
 * Downloads the placeholder image of an AdCommon, checks it against the MD5 carried in its URL,
 * and on success stores the file path in adCommon.videoFilePath. startDownload runs doInBackground
 * on an IO thread only while the state is still WAIT. Every state change is posted to
 * AdMultiDownloadManager. MD5Parser splits the URL into a file name and an MD5, and the image is
 * saved under PATH_CACHE_HOLDER_AD in a folder per ad position. Work on one URL is serialized
 * through a static map of ReentrantLocks shared by all instances.
 */
package com.dradenix.mjad.download.task;

import android.text.TextUtils;

import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.mjad.common.preload.MD5Parser;
import com.dradenix.mjad.download.AdMultiDownloadManager;
import com.dradenix.mjad.download.interfaces.IAdPreloadCallback;
import com.dradenix.mjad.download.interfaces.IDownloadEntry;
import com.dradenix.mjad.util.AdDispatcher;
import com.dradenix.mjad.util.AdFileUtil;
import com.dradenix.mjad.util.AdUtil;
import com.dradenix.requestcore.DownloadRequest;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.ProgressListener;
import com.dradenix.tool.FilePathUtil;
import com.dradenix.tool.FileTool;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.ThreadType;
import com.dradenix.tool.thread.task.MJAsyncTask;

import java.io.File;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

public class AdHoldPicDownloadTask extends MJAsyncTask<Void, Void, Void> implements IDownloadEntry {

    private AdCommon adCommon;
    /**
     * The state starts at WAIT, and startDownload executes only while it is WAIT.
     */
    private IAdPreloadCallback.AdDownLoadState downloadState = IAdPreloadCallback.AdDownLoadState.WAIT;

    /**
     * This monitor guards the check-then-put on holderLockMap, so concurrent tasks for one URL
     * share a single lock.
     */
    private static final Object holderLockMonitor = new Object();

    private static ConcurrentHashMap<String, ReentrantLock> holderLockMap = new ConcurrentHashMap<String, ReentrantLock>();

    public AdHoldPicDownloadTask(final AdCommon adCommon) {
        super(ThreadPriority.NORMAL);
        this.adCommon = adCommon;
    }

    @Override
    public IAdPreloadCallback.AdDownLoadState getDownloadState() {
        return downloadState;
    }

    @Override
    public String getDownloadURL() {
        // With no AdCommon the URL is null.
        return adCommon != null ? AdDispatcher.getHolderImgUrlByAdCommon(adCommon) : null;
    }

    @Override
    public void setDownloadState(IAdPreloadCallback.AdDownLoadState state) {
        MJLogger.v("zdxcache", " ---  setDownloadState--  " + state.name());
        this.downloadState = state;
        // Each state change, including failures, is posted to the shared manager with this entry.
        AdMultiDownloadManager.getInstance().postDownloadEntryStatusChange(this);
    }

    @Override
    public void startDownload() {
        if (getDownloadState() == IAdPreloadCallback.AdDownLoadState.WAIT) {
            execute(ThreadType.IO_THREAD);
        }
    }

    @Override
    protected Void doInBackground(final Void... params) {
        // The position is required because it names the folder the image is saved in.
        if (adCommon == null || adCommon.position == null) {
            setDownloadState(IAdPreloadCallback.AdDownLoadState.ONFAILED);
            return null;
        }
        String url = AdDispatcher.getHolderImgUrlByAdCommon(adCommon);
        if (TextUtils.isEmpty(url)) {
            MJLogger.v("zdxcache", " --- failed 22");
            setDownloadState(IAdPreloadCallback.AdDownLoadState.ONFAILED);
            return null;
        }
        // The parsed map must supply both "filename" and "md5"; the name forms the local file path
        // and the MD5 verifies the download.
        Map<String, String> map = new MD5Parser().parse(url);
        if(map == null || map.isEmpty()) {
            MJLogger.v("zdxcache", " --- failed 33");
            setDownloadState(IAdPreloadCallback.AdDownLoadState.ONFAILED);
            return null;
        }
        final String fileName = map.get("filename");
        final String md5 = map.get("md5");
        if (TextUtils.isEmpty(fileName) || TextUtils.isEmpty(md5)) {
            MJLogger.v("zdxcache", " --- failed 44");
            setDownloadState(IAdPreloadCallback.AdDownLoadState.ONFAILED);
            return null;
        }
        ReentrantLock lock;
        synchronized (holderLockMonitor) {
            // 该链接还没有锁时新建一个并存入
            if (!holderLockMap.containsKey(url) || holderLockMap.get(url) == null) {
                lock = new ReentrantLock();
                holderLockMap.put(url, lock);
            } else {
                lock = holderLockMap.get(url);
            }
        }
        try {
            // The target file is PATH_CACHE_HOLDER_AD + position + separator + fileName.
            final File file = new File(AdUtil.PATH_CACHE_HOLDER_AD + adCommon.position + FilePathUtil.FILE_URL_SEPARATOR + fileName);
            // Only one thread at a time downloads a given URL; an interrupt while waiting goes to
            // the catch and yields ONFAILED.
            lock.lockInterruptibly();
            MJLogger.v("zdxcache", " --- 下载链接--" + url);
            final DownloadRequest downloadRequest = new DownloadRequest(file, url, new ProgressListener() {
                @Override
                public void update(long bytesRead, long contentLength, boolean done) {
                    // A contentLength of -1 means the length is unknown, so no percent is logged.
                    if (!done && contentLength != -1) {
                        MJLogger.v("zdxcache", " 下载进度-  " + Integer.parseInt(formatProgressPercent(bytesRead, contentLength, 0)));
                    }
                }
            });
            downloadRequest.download(new DownloadRequest.DownloadCallback() {
                @Override
                public void onFailed(MJException exception) {
                    MJLogger.e("zdxcache", exception);
                    // 下载失败则删除已下载的文件
                    FileTool.deleteFile(file.getAbsolutePath());
                    // 下载失败的回调
                    setDownloadState(IAdPreloadCallback.AdDownLoadState.ONFAILED);
                }

                @Override
                public void onSuccess() {
                    MJLogger.i("zdxcache", file.getPath() + " pic下载成功");
                    // A file whose MD5 differs from the one parsed from the URL is deleted rather
                    // than kept as a cached image.
                    if (!AdFileUtil.checkFilePassword(file, md5)) {
                        // 校验不通过则删除已下载的图片
                        MJLogger.i("zdxcache", file.getPath() + " pic  但校验失败");
                        AdFileUtil.deleteFile(file);
                        setDownloadState(IAdPreloadCallback.AdDownLoadState.ONFAILED);
                    } else {
                        MJLogger.i("zdxcache", file.getPath() + " pic   校验成功");
                        // The verified image path is written into videoFilePath on the shared
                        // AdCommon before SUCCESS is posted.
                        adCommon.videoFilePath = file.getPath();
                        setDownloadState(IAdPreloadCallback.AdDownLoadState.SUCCESS);
                    }
                }
            });
        } catch (Exception e) {
            // Any exception marks the task failed, and a partly written file at the expected path
            // is deleted.
            setDownloadState(IAdPreloadCallback.AdDownLoadState.ONFAILED);
            File file = new File(AdUtil.PATH_CACHE_HOLDER_AD + adCommon.position + File.separator + fileName);
            if (file.exists()) {
                MJLogger.e("zdxcache", e + "   异常时删除广告文件 ");
                AdFileUtil.deleteFile(file);
            }
        } finally {
            MJLogger.e("zdxcache", "释放锁");
            // The unlock happens only if lockInterruptibly actually acquired the lock, since an
            // interrupted wait leaves it unheld.
            if (lock.isHeldByCurrentThread()) {
                lock.unlock();
            }
        }
        return null;
    }

    /**
     * 格式化进度百分比
     *
     * @param dividend 被除数
     * @param divisor  除数
     * @param scale    保留的小数位数
     * @return 返回被除数除以除数的百分比并四舍五入
     */
    private String formatProgressPercent(double dividend, double divisor, int scale) {
        // The percent is rounded HALF_UP to scale digits: 1 of 3 bytes with scale 0 gives 33.33
        // and then "33".
        DecimalFormat fnum = (DecimalFormat) NumberFormat.getInstance();
        fnum.setMaximumFractionDigits(scale);
        fnum.setRoundingMode(RoundingMode.HALF_UP);
        return fnum.format(dividend / divisor * 100);
    }

}
