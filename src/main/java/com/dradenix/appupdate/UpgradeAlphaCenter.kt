/*
 * Drives the upgrade prompt for a build described by an UpdateInfoResp, where code is an upload
 * time in milliseconds and limit is the APK size in bytes. doUpgrade compares that time with the
 * app's last update and posts a settings or home dialog event on Bus. showDialog then builds the
 * dialog for a given Activity: it installs an APK that is already complete, or it starts a
 * download, first asking for confirmation when not on Wi-Fi. The record hooks only write to the
 * log.
 */
package com.dradenix.appupdate

import android.app.Activity
import android.content.DialogInterface
import android.content.pm.PackageManager

import com.dradenix.bus.Bus
import com.dradenix.dialog.control.MJDialogDefaultControl
import com.dradenix.http.upt.bean.UpdateInfoResp
import com.dradenix.tool.AppDelegate
import com.dradenix.tool.DeviceTool
import com.dradenix.tool.log.MJLogger

import java.io.File
import java.text.DecimalFormat

class UpgradeAlphaCenter
constructor(fakeResp: UpdateInfoResp) : UpgradeBaseCenter(fakeResp) {

    // The caller sets this before doUpgrade; true routes events to the settings screen and false
    // routes them to home.
    var isSetting: Boolean = false

    override fun recordFileValid(suc: Boolean, localInfo: String?, apkInfo: String?, checkFailedType: CheckFailedType?) {
        MJLogger.i(TAG, "recordFileValid success:$suc , local:$localInfo, apk:$apkInfo, type:$checkFailedType")
    }

    override fun recordDialogShow(suc: Boolean) {
        MJLogger.i(TAG, "recordDialogShow success:$suc ")
    }

    override fun recordDownload(suc: Boolean) {
        MJLogger.i(TAG, "recordDownload success:$suc ")
    }

    override fun recordInstall(suc: Boolean) {
        MJLogger.i(TAG, "recordInstall success:$suc ")
    }

    override fun checkFileValid(): Boolean {
        val file = getAPKFilePath()
        // A file is valid only when its length equals limit exactly, so a partial download fails
        // this check.
        return file.exists() && file.canRead() && file.length() == mUpdateResp.limit.toLong()
    }

    override fun checkVersion(): Boolean {
        MJLogger.i(TAG, "checkVersion")
        val info = AppDelegate.getAppContext().packageManager.getPackageInfo(AppDelegate.getAppContext().packageName, PackageManager.GET_CONFIGURATIONS)
        if (info != null) {
            val installTime = info.lastUpdateTime
            val uploadTime = mUpdateResp.code
            MJLogger.i(TAG, "checkVersion installTime:$installTime , uploadTime:$uploadTime")
            // For example, an upload at 1,700,000,000,500 ms against a lastUpdateTime of
            // 1,700,000,000,000 gives true; equal times give false.
            return uploadTime > installTime
        }
        return false
    }

    override fun doUpgrade() {
        // The same dialog event is posted whether or not the APK is complete, and showDialog makes
        // that distinction later. When there is no newer build, only a settings check gets
        // SettingNoUpgradeEvent.
        if (checkVersion()) {
            val apkFile = getAPKFilePath()
            if (isApkComplete(apkFile)) {
                if (isSetting) {
                    Bus.getInstance().post(SettingUpdateDialogEvent(this))
                } else {
                    Bus.getInstance().post(HomeUpdateDialogEvent(this))
                }
            } else {
                if (isSetting) {
                    Bus.getInstance().post(SettingUpdateDialogEvent(this))
                } else {
                    Bus.getInstance().post(HomeUpdateDialogEvent(this))
                }
            }
        } else if (isSetting) {
            Bus.getInstance().post(SettingNoUpgradeEvent())
        }
    }

    override fun showDialog(activity: Activity) {
        MJLogger.i(TAG, "showDialog")
        val apkFile = getAPKFilePath()
        val isApkComplete = isApkComplete(apkFile)
        // A complete APK shows the install text. Otherwise networkWarn supplies a data-use
        // warning, or null when on Wi-Fi.
        val content = if (isApkComplete) {
            mUpdateResp.install_desc
        } else {
            networkWarn()
        }
        // The listener captures isApkComplete and apkFile as computed at this point, so a download
        // that finishes while the dialog is open does not change the click action.
        showUpgradeDialog(activity, isApkComplete, mUpdateResp.title, mUpdateResp.description, content, DialogInterface.OnClickListener { _, _ ->
            dialogClicked(isApkComplete, apkFile, activity)
        }, null)
    }

    private fun dialogClicked(isApkComplete: Boolean, file: File, activity: Activity) {
        MJLogger.i(TAG, "dialogClicked isExists:$isApkComplete ")
        // On Wi-Fi the download starts right away; on other connections the user first confirms a
        // dialog that states the download size.
        if (isApkComplete) {
            install(file)
        } else if (DeviceTool.isConnectWifi()) {
            downloadWithNotify(file, mUpdateResp.url)
        } else {
            MJDialogDefaultControl.Builder(activity)
                    .title(R.string.upgrade_hint)
                    .content(String.format(activity.getString(R.string.upgrade_download_no_wifi_data_use), formatSize(mUpdateResp.limit)))
                    .positiveText(R.string.ok)
                    .negativeText(R.string.cancel)
                    .onPositive { _, _ ->
                        downloadWithNotify(file, mUpdateResp.url)
                    }
                    .onNegative { dialog, _ ->
                        if (!activity.isFinishing) {
                            dialog.dismiss()
                        }
                    }
                    .show()
        }
    }

    protected override fun networkWarn(): String? {
        var content: String? = null
        if (!DeviceTool.isWifi()) {
            content = String.format(AppDelegate.getAppContext().getString(R.string.apk_update_no_network_alpha), formatSize(mUpdateResp.limit))
        }
        return content
    }

    private fun formatSize(size: Int): String {
        // Sizes use the DecimalFormat pattern "#.00". For example, 1536 gives 1536/1024 = 1.5,
        // shown as "1.50KB", and 500 gives "500.00B"; zero or a negative size gives "0B".
        if (size <= 0) {
            return "0B"
        }
        val df = DecimalFormat("#.00")

        return when {
            size < 1024 -> df.format(size.toDouble()) + "B"
            size < 1048576 -> df.format(size.toDouble() / 1024) + "KB"
            size < 1073741824 -> df.format(size.toDouble() / 1048576) + "MB"
            else -> df.format(size.toDouble() / 1073741824) + "GB"
        }
    }

    private fun isApkComplete(file: File): Boolean {
        return file.exists() && file.canRead() && file.length() == mUpdateResp.limit.toLong()
    }

    companion object {
        const val TAG = "UpgradeAlphaCenter"
    }
}
