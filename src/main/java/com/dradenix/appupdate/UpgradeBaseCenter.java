package com.dradenix.appupdate;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import com.dradenix.bus.Bus;
import com.dradenix.dialog.control.MJDialogDefaultControl;
import com.dradenix.download.MJDownLoadManager;
import com.dradenix.download.MJDownloadRequest;
import com.dradenix.download.MJDownloadStatusListener;
import com.dradenix.http.upt.bean.UpdateInfoResp;
import com.dradenix.mjweather.BuildConfig;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.FileTool;
import com.dradenix.tool.log.MJLogger;

import java.io.File;

/**
 * One offered update: decides whether it is newer than the installed app, shows the update dialog,
 * downloads the apk (with a progress notification) and hands it to the package installer. The
 * release channel uses it as it is; the alpha channel (UpgradeAlphaCenter) changes the checks.
 */
public class UpgradeBaseCenter {
    private static final String TAG = "UpgradeBaseCenter";

    protected final UpdateInfoResp mUpdateResp;
    /**
     * Set once showDialog has put the update dialog on screen.
     */
    public boolean isShowUpdateDialog;

    public UpgradeBaseCenter(UpdateInfoResp updateResp) {
        mUpdateResp = updateResp;
    }

    /**
     * Newer when the offered version code is above the installed one.
     */
    public boolean checkVersion() {
        return mUpdateResp.code > BuildConfig.VERSION_CODE;
    }

    public boolean checkFileValid() {
        File file = getAPKFilePath();
        if (!file.exists()) {
            recordFileValid(false, null, file.getPath(), CheckFailedType.NOT_EXIST);
            return false;
        }
        boolean valid = file.length() == mUpdateResp.limit;
        recordFileValid(valid, String.valueOf(mUpdateResp.limit), String.valueOf(file.length()),
                valid ? null : CheckFailedType.SIZE_MISMATCH);
        return valid;
    }

    /**
     * Asks the main screen to show the dialog when the offer is newer.
     */
    public void doUpgrade() {
        if (checkVersion()) {
            Bus.getInstance().post(new HomeUpdateDialogEvent(this));
        }
    }

    public void showDialog(Activity activity) {
        final File apkFile = getAPKFilePath();
        final boolean downloaded = checkFileValid();
        showUpgradeDialog(activity, downloaded, mUpdateResp.title, mUpdateResp.description,
                downloaded ? mUpdateResp.install_desc : networkWarn(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (downloaded) {
                            install(apkFile);
                        } else {
                            downloadWithNotify(apkFile, mUpdateResp.url);
                        }
                    }
                }, null);
    }

    /**
     * The warning shown before a download away from Wi-Fi, or null on Wi-Fi.
     */
    protected String networkWarn() {
        if (DeviceTool.isWifi()) {
            return null;
        }
        return AppDelegate.getAppContext().getString(R.string.upgrade_download_no_wifi_data_use,
                android.text.format.Formatter.formatFileSize(AppDelegate.getAppContext(), mUpdateResp.limit));
    }

    public File getAPKFilePath() {
        return new File(FileTool.getFilesDir(AppDelegate.getAppContext(), "upgrade"), "update_" + mUpdateResp.id + ".apk");
    }

    /**
     * The update dialog: title, the description with the extra content under it, "update" runs
     * onUpdate and "later" onLater (either may be null).
     */
    protected void showUpgradeDialog(Activity activity, boolean isApkComplete, String title, String description,
                                     String content, final DialogInterface.OnClickListener onUpdate,
                                     final DialogInterface.OnClickListener onLater) {
        if (activity == null || activity.isFinishing()) {
            recordDialogShow(false);
            return;
        }
        StringBuilder text = new StringBuilder(description == null ? "" : description);
        if (!TextUtils.isEmpty(content)) {
            text.append("\n\n").append(content);
        }
        new MJDialogDefaultControl.Builder(activity)
                .title(TextUtils.isEmpty(title) ? activity.getString(R.string.upgrade_hint) : title)
                .content(text)
                .positiveText(isApkComplete ? R.string.upgrade_install : R.string.upgrade_now)
                .negativeText(R.string.upgrade_later)
                .onPositive((dialog, action) -> {
                    if (onUpdate != null) {
                        onUpdate.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                    }
                })
                .onNegative((dialog, action) -> {
                    if (onLater != null) {
                        onLater.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                    }
                })
                .show();
        isShowUpdateDialog = true;
        recordDialogShow(true);
    }

    /**
     * Hands the apk to the package installer.
     */
    protected void install(File file) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            FileTool.processIntentToInstall(intent, file.getAbsolutePath());
            AppDelegate.getAppContext().startActivity(intent);
            recordInstall(true);
        } catch (Exception e) {
            MJLogger.e(TAG, e);
            recordInstall(false);
        }
    }

    /**
     * Downloads the apk to file, shows the progress in a notification and installs the apk when
     * it is complete.
     */
    protected void downloadWithNotify(final File file, String url) {
        MJDownloadRequest request = new MJDownloadRequest(url, file.getAbsolutePath(), true,
                AppDelegate.getAppContext().getString(R.string.upgrade_downloading), null);
        request.addListener(new MJDownloadStatusListener() {
            @Override
            public void onDownloadEvent(String event) {
            }

            @Override
            public void onProgress(MJDownloadRequest request, long downloadedSize, long totalSize, int percent) {
            }

            @Override
            public void onDownloadFailed(MJDownloadRequest request, int errCode, String errMsg) {
                MJLogger.i(TAG, "download failed " + errCode + " " + errMsg);
                recordDownload(false);
            }

            @Override
            public void onDownloadCancel(MJDownloadRequest request) {
                recordDownload(false);
            }

            @Override
            public void onDownloadComplete(MJDownloadRequest request) {
                recordDownload(true);
                if (checkFileValid()) {
                    install(file);
                }
            }
        });
        MJDownLoadManager.getInstance().startDownload(request);
    }

    protected void recordFileValid(boolean suc, String localInfo, String apkInfo, CheckFailedType checkFailedType) {
        MJLogger.i(TAG, "recordFileValid " + suc + " " + localInfo + " " + apkInfo + " " + checkFailedType);
    }

    protected void recordDialogShow(boolean suc) {
        MJLogger.i(TAG, "recordDialogShow " + suc);
    }

    protected void recordDownload(boolean suc) {
        MJLogger.i(TAG, "recordDownload " + suc);
    }

    protected void recordInstall(boolean suc) {
        MJLogger.i(TAG, "recordInstall " + suc);
    }
}
