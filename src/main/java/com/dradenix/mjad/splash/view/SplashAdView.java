/*
 * A RelativeLayout that hosts the splash view built by SplashViewCreater, passes ad data and
 * settings to it, and relays its finish and video callbacks to an OnFinishListener. Every
 * constructor calls initView, which creates the creater and registers this view as its listener.
 * After releaseAdView drops the creater, the data-loading methods report onSplashFinish(false)
 * instead of loading anything. releaseAdView also starts two throttled background cleanups: one
 * for expired splash files and database rows, one for old downloaded APK files.
 */
package com.dradenix.mjad.splash.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.dradenix.mjad.common.preload.MD5Parser;
import com.dradenix.mjad.preferences.MojiAdPreference;
import com.dradenix.mjad.splash.data.AdMojiSplash;
import com.dradenix.mjad.splash.data.AdSplash;
import com.dradenix.mjad.splash.data.AdSplashShakeInfo;
import com.dradenix.mjad.splash.data.AdSplashVideo;
import com.dradenix.mjad.splash.db.SplashDbManager;
import com.dradenix.mjad.util.AdUtil;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.thread.MJPools;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.ThreadType;

import java.io.File;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class SplashAdView extends RelativeLayout implements SplashViewCreater.OnFinishListener, SplashViewCreater.OnViewShowListener {
    /**
     * Null after releaseAdView; every delegating method checks it first.
     */
    private SplashViewCreater viewCreater;
    private OnFinishListener finishListener;
    /**
     * Read by initView; only the boolean constructor changes it from true, and it does so before
     * calling initView.
     */
    private boolean showDefault = true;
    /**
     * Set once the view leaves its window, after which releaseAdView skips removeAllViews.
     */
    private boolean detached;


    private void clearExpiredDownloadFiles() {
        MojiAdPreference preference = new MojiAdPreference();
        // 648,000,000 ms is 7.5 days; the time is saved before the task is queued, so a failed or
        // interrupted cleanup waits for the next window instead of rerunning.
        if (System.currentTimeMillis() - preference.getDefaultDirClearTime() > 648000000L) {
            //约7.5天清理一次下载文件夹底下的过期apk文件
            preference.saveDefaultDirClearTime(System.currentTimeMillis());
            MJPools.executeWithMJThreadPool(() -> {
                String path = AdUtil.PATH_SD_DOWNLOAD_FILE;
                try {
                    File file = new File(path);
                    if (file.exists() && file.isDirectory()) {
                        String[] names = file.list();
                        if (names != null && names.length > 0) {
                            for (String childfolderName : names) {
                                if (!TextUtils.isEmpty(childfolderName) && childfolderName.endsWith(".apk")) {
                                    // The child path is built by string concatenation, so it only
                                    // points inside the folder when PATH_SD_DOWNLOAD_FILE ends
                                    // with a separator.
                                    File childfolder = new File(AdUtil.PATH_SD_DOWNLOAD_FILE + childfolderName);
                                    if (childfolder != null && childfolder.exists() && childfolder.isFile()) {
                                        // 3*24*60*60*1000*5 is 1,296,000,000 ms, 15 days, which
                                        // still fits in int arithmetic; age is judged by
                                        // last-modified time.
                                        if (System.currentTimeMillis() - childfolder.lastModified() > 3 * 24 * 60 * 60 * 1000 * 5) {
                                            //apk修改日期超过了15天 删除
                                            childfolder.delete();
                                        }

                                    }
                                }
                            }

                        }
                    }
                } catch (Exception e) {
                    MJLogger.e("moji", e);
                }
            }, ThreadType.IO_THREAD, ThreadPriority.NORMAL);
        }
    }


    public SplashAdView(Context context) {
        this(context, null);
    }

    public SplashAdView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView();
    }

    private void clearExpiredSplashAds() {
        MojiAdPreference preference = new MojiAdPreference();
        long lastTime = preference.getSplashClearTime();
        // 1000*60*60*12 is 43,200,000 ms, so this cleanup runs at most once per 12 hours, and the
        // timestamp is saved before the task runs.
        if (System.currentTimeMillis() - lastTime > 1000 * 60 * 60 * 12) {
            preference.saveSplashClearTime(System.currentTimeMillis());
            //12小时清理一次过期广告
            MJPools.executeWithMJThreadPool(new Runnable() {
                @Override
                public void run() {
                    //删除过期广告的图片文件
                    List<AdSplash> splashes = new SplashDbManager().getDatas();
                    if (splashes != null && !splashes.isEmpty()) {
                        for (AdSplash splash : splashes) {
                            if (splash != null) {
                                //如果当前时间超过了素材结束时间，则删除
                                Date endTimeDate = new Date(splash.endTime);
                                Date toDayDate = new Date();
                                if (toDayDate.after(endTimeDate)) {
                                    if (!TextUtils.isEmpty(splash.filePath)) {
                                        File splashFile = new File(splash.filePath);
                                        if (splashFile.exists()) {
                                            //删除
                                            splashFile.delete();
                                        }
                                    }

                                    //删除摇一摇素材
                                    if (splash.adSplashShakeInfoList != null && !splash.adSplashShakeInfoList.isEmpty()) {
                                        for (AdSplashShakeInfo verticeShakeInfo : splash.adSplashShakeInfoList) {
                                            if (verticeShakeInfo != null) {
                                                // A shake entry with no saved local path gets one
                                                // rebuilt from its URL, using the same
                                                // PATH_SPLASH_AD plus parsed file name the
                                                // downloader writes to, so its file can still be
                                                // found.
                                                if (TextUtils.isEmpty(verticeShakeInfo.getLocalFilePath())) {
                                                    if (verticeShakeInfo.getImageInfo() != null && !TextUtils.isEmpty(verticeShakeInfo.getImageInfo().imageUrl)) {
                                                        MD5Parser md5Parser = new MD5Parser();
                                                        Map<String, String> md5AndFileName = md5Parser.parse(verticeShakeInfo.getImageInfo().imageUrl);
                                                        if (md5AndFileName != null && md5AndFileName.containsKey("filename") && !TextUtils.isEmpty(md5AndFileName.get("filename"))) {
                                                            verticeShakeInfo.setLocalFilePath(AdUtil.PATH_SPLASH_AD + (md5AndFileName.get("filename")));
                                                        }
                                                    }
                                                }
                                                if (!TextUtils.isEmpty(verticeShakeInfo.getLocalFilePath())) {
                                                    File splashFile = new File(verticeShakeInfo.getLocalFilePath());
                                                    if (splashFile.exists()) {
                                                        //删除
                                                        splashFile.delete();
                                                    }
                                                }
                                            }
                                        }
                                    }


                                    // The row goes only after its files, so if deletion stops
                                    // partway the row remains for a later pass.
                                    new SplashDbManager().deleteData(splash.id);
                                }
                            }
                        }
                    }
                    //删除开屏素材文件夹下的过期文件
                    String path = AdUtil.PATH_SPLASH_AD;
                    File file = new File(path);
                    if (file.exists() && file.isDirectory()) {
                        String[] names = file.list();
                        if (names != null && names.length > 0) {
                            for (String childfileName : names) {
                                if (!TextUtils.isEmpty(childfileName)) {
                                    File childfile = new File(AdUtil.PATH_SPLASH_AD + childfileName);
                                    if (childfile != null && childfile.exists() && childfile.isFile()) {
                                        // 7*24*60*60*1000*2 is 1,209,600,000 ms, 14 days, within
                                        // int range.
                                        if (System.currentTimeMillis() - childfile.lastModified() > 7 * 24 * 60 * 60 * 1000 * 2) {
                                            //文件修改日期超过了14天 删除
                                            childfile.delete();
                                        }

                                    }
                                }
                            }

                        }
                    }
                    //清空已下载id
                    preference.clearDownloadSplashAdIds();
                }
            }, ThreadType.IO_THREAD, ThreadPriority.NORMAL);
        }
    }

    public SplashAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Builds the splash content once, with no initial data, and registers this view for finish,
     * video and show callbacks; showDefault must already hold its final value here.
     */
    private void initView() {
        viewCreater = new SplashViewCreater(getContext());
        viewCreater.setIfShowDefault(showDefault);
        addView(viewCreater.createView(null, null));
        viewCreater.setOnFinishListener(this);
        viewCreater.setViewShowListener(this);
    }

    /**
     * Only records the detachment; releaseAdView reads it.
     */
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        detached = true;
    }

    /**
     * Third-party ad loading is delegated; with no creater left, the caller gets
     * onSplashFinish(false) so it does not wait.
     */
    public void loadThirdGdtAd(final AdMojiSplash splash, OnLoadThirdAdListener listener) {
        if (viewCreater != null) {
            viewCreater.loadThirdGdtAd(splash, listener);
        } else {
            if (finishListener != null) {
                finishListener.onSplashFinish(false);
            }
        }
    }

    /**
     * Relays the creater's finish callback; without a listener the event is dropped.
     */
    public void onSplashFinish(boolean loopEnd) {
        if (finishListener != null) {
            finishListener.onSplashFinish(loopEnd);
        }
    }

    @Override
    public void onSplashVideo(final AdSplashVideo splashVideo) {
        if (finishListener != null) {
            finishListener.onSplashVideo(splashVideo);
        }
    }

    /**
     * Show callback from the creater; makes this container visible.
     */
    public void onSplashVisible() {
        setVisibility(VISIBLE);
    }

    /**
     * Clears the creater's activity and the child views but keeps the creater, so the delegating
     * methods still reach it; releaseAdView is the full teardown.
     */
    public void release() {
        setActivity(null);
        removeAllViews();
    }

    /**
     * Tears down and nulls the creater, removes children only while still attached, then triggers
     * both throttled cleanups; a repeat call skips the creater part but still runs the time
     * checks.
     */
    public void releaseAdView() {
        if (viewCreater != null) {
            viewCreater.releaseAdView();
            viewCreater = null;
        }
        if (!this.detached) {
            removeAllViews();
        }
        clearExpiredSplashAds();
        clearExpiredDownloadFiles();
    }

    public void setActivity(Activity activity) {
        if (viewCreater != null) {
            viewCreater.setActivity(activity);
        }
    }

    /**
     * Passes true as fillData's third argument, which setData and setLocalData leave out; like
     * them, it falls back to onSplashFinish(false) after release.
     */
    public void setBgData(AdMojiSplash splash) {
        if (viewCreater != null) {
            viewCreater.fillData(splash, null, true);
        } else {
            if (finishListener != null) {
                finishListener.onSplashFinish(false);
            }
        }
    }

    public void setData(AdMojiSplash splash) {
        if (viewCreater != null) {
            viewCreater.fillData(splash, null);
        } else {
            if (finishListener != null) {
                finishListener.onSplashFinish(false);
            }
        }
    }

    public void setLocalData(AdMojiSplash splash) {
        if (viewCreater != null) {
            viewCreater.fillData(splash, null);
        } else {
            if (finishListener != null) {
                finishListener.onSplashFinish(false);
            }
        }
    }

    /**
     * Forwards the flag as fillData's second argument in place of null.
     */
    public void setData(AdMojiSplash splash, boolean ifShowSplashWhenError) {
        if (viewCreater != null) {
            viewCreater.fillData(splash, ifShowSplashWhenError);
        } else {
            if (finishListener != null) {
                finishListener.onSplashFinish(false);
            }
        }
    }

    public void setOnFinishListener(OnFinishListener listener) {
        this.finishListener = listener;
    }

    /**
     * Silently ignored after releaseAdView.
     */
    public void setThirdTimeOut(int timeout) {
        if (viewCreater != null) {
            viewCreater.setThirdTimeOut(timeout);
        }
    }

    /**
     * The field initializer has already set showDefault to true by this point, so assigning it
     * here, before initView, is what lets the flag reach the creater.
     */
    public SplashAdView(Context context, boolean ifShowDefault) {
        super(context);
        this.showDefault = ifShowDefault;
        initView();
    }

    /**
     * Receives the splash outcome; loopEnd comes unchanged from the creater, and false is also
     * sent when data arrives after release.
     */
    public interface OnFinishListener {
        void onSplashFinish(boolean loopEnd);

        void onSplashVideo(AdSplashVideo splashVideo);
    }

    /**
     * Callback type handed to loadThirdGdtAd and passed on to the creater unchanged.
     */
    public interface OnLoadThirdAdListener {
        void onLoadThirdAdFailed(int netCode);

        void onLoadThirdAdSuccess();
    }
}
