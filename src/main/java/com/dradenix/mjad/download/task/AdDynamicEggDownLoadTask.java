/*
 * Downloads a dynamic egg ad's zip, checks it against the MD5 it was published with, and extracts
 * it into a folder named by that MD5. The constructor hands ad id, page id, url and end time to
 * AbsDownLoadZipTask, whose fields (mZipFilePath, mFileMD5, mDynamicZipUrl, mDeadLine) and shared
 * sLockMap drive doInBackground. If the extracted folder already exists, the task reports SUCCESS
 * without downloading. Otherwise it serializes work on the same URL with a per-URL ReentrantLock
 * plus a lock file, then downloads, verifies, unzips and records the result through updateZipDB.
 * The zip and lock file are deleted at the end either way.
 */
package com.dradenix.mjad.download.task;

import android.text.TextUtils;

import com.dradenix.mjad.base.data.AdPublish;
import com.dradenix.mjad.common.db.AbsZipDBManager;
import com.dradenix.mjad.common.db.AdMonaDBManager;
import com.dradenix.mjad.download.interfaces.IAdPreloadCallback;
import com.dradenix.mjad.preferences.MojiAdPreference;
import com.dradenix.mjad.util.AdFileUtil;
import com.dradenix.mjad.util.AdUtil;
import com.dradenix.requestcore.DownloadRequest;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.ProgressListener;
import com.dradenix.tool.FileTool;
import com.dradenix.tool.log.MJLogger;

import java.io.File;
import java.io.IOException;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 动态彩蛋广告下载任务
 */
public class AdDynamicEggDownLoadTask extends AbsDownLoadZipTask {

    /**
     * Taken from adPublish.cacheLabeling. When it is non-empty it is recorded through
     * MojiAdPreference.setNewBgExistCache, either when the extracted folder already exists or
     * after an unzip succeeds.
     */
    private String cacheLabel;

    /**
     * The numeric ad id becomes the string id through String.valueOf, and the cache label is kept
     * for the success paths below.
     */
    public AdDynamicEggDownLoadTask(final AdPublish adPublish, final String pageId) {
        super(String.valueOf(adPublish.adId), pageId, adPublish.url, adPublish.endTime);
        cacheLabel = adPublish.cacheLabeling;
    }

    @Override
    protected AbsZipDBManager initAbsZipDBManager() {
        return new AdMonaDBManager();
    }

    @Override
    protected String setLocalDir() {
        // The egg ad directory constant is this task's local directory.
        return AdUtil.PATH_WEATHER_EGG_AD;
    }

    @Override
    protected Void doInBackground(final Void... params) {
        // The zip is named <md5>.zip and the extracted folder is <md5>, so both sit side by side
        // under mZipFilePath and share one name.
        final File file = new File(mZipFilePath + "/" + mFileMD5 + ".zip");
        ReentrantLock lock;
        // The check-then-put runs under sMapLock so that two tasks starting at once on the same
        // URL get the same ReentrantLock instead of two separate ones.
        synchronized (AbsDownLoadZipTask.sMapLock) {
            if (!sLockMap.containsKey(mDynamicZipUrl) || sLockMap.get(mDynamicZipUrl) == null) {
                lock = new ReentrantLock();
                sLockMap.put(mDynamicZipUrl, lock);
            } else {
                lock = sLockMap.get(mDynamicZipUrl);
            }
        }
        // The lock file sits beside the zip as <md5>.lock and is taken before the in-process lock;
        // finally releases and deletes it.
        File mFileLock = new File(mZipFilePath + "/" + mFileMD5 + ".lock");
        MojiAdPreference mojiAdPreference = new MojiAdPreference();
        if (!TextUtils.isEmpty(mDynamicZipUrl)) {
            MJLogger.d("zdxnewbg", "下载链接 ->" + mDynamicZipUrl);
            File tmpDir = new File(mZipFilePath);
            // A mkdirs failure is only logged; the task still goes on and tries the download.
            if (!tmpDir.exists() && !tmpDir.mkdirs()) {
                MJLogger.w("zdxnewbg", "File mkdirs failed");
            }
            // 解压后的文件夹已存在则视为下载成功
            if (new File(mZipFilePath + "/" + mFileMD5).exists()) {
                if (!TextUtils.isEmpty(cacheLabel)) {
                    mojiAdPreference.setNewBgExistCache(cacheLabel);
                }
                // 设置下载状态
                setDownloadState(IAdPreloadCallback.AdDownLoadState.SUCCESS);
                MJLogger.v("zdxnewbg", mZipFilePath + "  文件已经存在，校验一致。无需下载.");
            } else {
                // The file lock is taken outside the try, but it is released in finally whether or
                // not the in-process lock below is ever acquired.
                FileTool.MJFileLock fileLock = FileTool.lockOnFile(mFileLock);
                try {
                    // 同一下载链接同一时间只允许一个线程下载
                    lock.lockInterruptibly();
                    final DownloadRequest downloadRequest = new DownloadRequest(file, mDynamicZipUrl, new ProgressListener() {

                        @Override
                        public void update(long bytesRead, long contentLength, boolean done) {
                            MJLogger.v("zdxnewbg", " 下载进度-  " + bytesRead + "    total- " + contentLength + "   done- " + done);
                            // A contentLength of -1 means the length is unknown, so no percent is
                            // computed; otherwise 512 of 2048 bytes logs 25.
                            if (!done && contentLength != -1) {
                                MJLogger.v("zdxnewbg", " 下载进度-  " + Integer.parseInt(formatProgressPercent(bytesRead, contentLength, 0)));
                            }
                        }
                    });
                    downloadRequest.downloadSync(new DownloadRequest.DownloadCallback() {
                        @Override
                        public void onFailed(MJException exception) {
                            MJLogger.e("zdxnewbg", exception);
                            // 下载失败则删除压缩包
                            FileTool.deleteFile(file.getAbsolutePath());
                            // 下载失败的回调
                            setDownloadState(IAdPreloadCallback.AdDownLoadState.ONFAILED);
                        }

                        @Override
                        public void onSuccess() {
                            MJLogger.v("zdxmd5zdxnewbg", "  下载链接-- " + mDynamicZipUrl);
                            MJLogger.v("zdxmd5zdxnewbg", "   本地文件路径--   " + file.getPath().toString());
                            MJLogger.v("zdxmd5zdxnewbg", "  服务器下发的MD5值-- " + mFileMD5);
                            MJLogger.v("zdxmd5zdxnewbg", "  客户端计算的MD5-- " + AdFileUtil.getFileMD5String(file));
                            // The zip's MD5 is compared with mFileMD5; on a mismatch the zip is
                            // deleted and nothing is extracted.
                            if (!AdFileUtil.checkFilePassword(file, mFileMD5)) {
                                setDownloadState(IAdPreloadCallback.AdDownLoadState.ONFAILED);
                                MJLogger.i("zdxnewbg", " 动态广告下载成功  但校验失败  " + file.getPath().toString());
                                FileTool.deleteFile(file.getAbsolutePath());
                            } else {
                                MJLogger.i("zdxnewbg", file.getPath() + " 动态广告下载成功   " + "校验成功");
                                boolean unZipped;
                                try {
                                    // Extraction targets mZipFilePath with mFileMD5 as the folder
                                    // name; an IOException is folded into unZipped = false and
                                    // handled by the check below.
                                    unZipped = AdFileUtil.unZip(file.getPath(), mZipFilePath, mFileMD5);
                                } catch (IOException e) {
                                    MJLogger.i("zdxnewbg", "动态广告下载成功  4444444  " + file.getPath().toString());
                                    FileTool.deleteFile(file.getAbsolutePath());
                                    unZipped = false;
                                } catch (Throwable e) {
                                    File tempFileDynamic = new File(mZipFilePath + "/" + mFileMD5);
                                    MJLogger.i("zdxnewbg", " 动态广告下载成功 解压失败  " + file.getPath().toString());
                                    FileTool.deleteFile(tempFileDynamic.getAbsolutePath());
                                    setDownloadState(IAdPreloadCallback.AdDownLoadState.ONFAILED);
                                    MJLogger.i("zdxnewbg", "动态广告下载成功  4444444  " + file.getPath().toString());
                                    FileTool.deleteFile(file.getAbsolutePath());
                                    throw e;
                                }
                                // The partly extracted folder is removed so that the existence
                                // check on the next run does not mistake it for a finished
                                // download.
                                if (!unZipped) {
                                    File tempFileDynamic = new File(mZipFilePath + "/" + mFileMD5);
                                    MJLogger.i("zdxnewbg", " 动态广告下载成功 解压失败  " + file.getPath().toString());
                                    FileTool.deleteFile(tempFileDynamic.getAbsolutePath());
                                    setDownloadState(IAdPreloadCallback.AdDownLoadState.ONFAILED);
                                } else {
                                    // 解压成功
                                    updateZipDB(mZipFilePath, mDeadLine);
                                    setDownloadState(IAdPreloadCallback.AdDownLoadState.SUCCESS);
                                    if (!TextUtils.isEmpty(cacheLabel)) {
                                        mojiAdPreference.setNewBgExistCache(cacheLabel);
                                    }
                                }
                                MJLogger.i("zdxnewbg", "动态广告下载成功  4444444  " + file.getPath().toString());
                                // The zip is no longer needed once extraction has been tried,
                                // whether it succeeded or failed.
                                FileTool.deleteFile(file.getAbsolutePath());
                            }
                        }
                    });
                } catch (Exception e) {
                    MJLogger.e("zdxnewbg", e);
                    setDownloadState(IAdPreloadCallback.AdDownLoadState.ONFAILED);
                } finally {
                    if (fileLock != null) {
                        fileLock.release();
                    }
                    try {
                        // 若文件锁存在则删除
                        if (mFileLock.exists()) {
                            MJLogger.e("zdxnewbg", " 清理文件锁" + mFileLock.getAbsolutePath());
                            FileTool.deleteFile(mFileLock.getAbsolutePath());
                        }
                        if (file.exists()) {
                            MJLogger.e("zdxnewbg", " 清理压缩包文件 " + file.getAbsolutePath());
                            FileTool.deleteFile(file.getAbsolutePath());
                        }
                    } catch (Exception e) {
                        MJLogger.e("zdxnewbg", e);
                    }
                    // The unlock happens only if lockInterruptibly succeeded; unlocking a lock the
                    // thread does not hold would throw IllegalMonitorStateException.
                    if (lock.isHeldByCurrentThread()) {
                        lock.unlock();
                    }
                }
            }
        } else {
            // 没有下载链接
            setDownloadState(IAdPreloadCallback.AdDownLoadState.ONFAILED);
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
        // The default-locale NumberFormat rounds HALF_UP to scale fraction digits: 1/3 gives 33.33
        // and becomes "33", and 2/3 gives 66.67 and becomes "67".
        DecimalFormat fnum = (DecimalFormat) NumberFormat.getInstance();
        fnum.setMaximumFractionDigits(scale);
        fnum.setRoundingMode(RoundingMode.HALF_UP);
        return fnum.format(dividend / divisor * 100);
    }

}
