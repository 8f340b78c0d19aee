/*
 * Starts crash reporting and event statistics at app startup. The work is split between the
 * caller's thread and a pool thread. With crash_debug set, crash reporting starts synchronously
 * before anything else; otherwise it starts on the pool thread. Either way, it starts once per
 * initSDK call. The event manager is set up in every process. The monitor agent, the daily upload
 * check and the GS SDK start only in the process whose name equals the package name.
 */
package com.dradenix.mjweather.sdk

import android.content.Context

import com.eguan.monitor.EguanMonitorAgent
import com.getui.gs.ias.core.GsConfig
import com.getui.gs.sdk.GsManager
import com.dradenix.log.MJCrashReport
import com.dradenix.mjweather.MJApplication
import com.dradenix.novice.preference.UserGuidePrefence
import com.dradenix.preferences.ProcessPrefer
import com.dradenix.statistics.EventManager
import com.dradenix.statistics.fliter.LogConfigPreferences
import com.dradenix.statistics.upload.EventUploader
import com.dradenix.tool.DeviceTool
import com.dradenix.tool.log.MJLogger
import com.dradenix.tool.thread.MJPools

/**
 * ＳＤＫ初始化入口
 *
 */
class SDKInitHelper {
    fun initSDK(context: Context, isMJProcess: Boolean, isDebug: Boolean, crash_debug: Boolean, isTestVer: Boolean, channel: String) {
        MJLogger.i(TAG, "initSDK ：" + MJApplication.sProcessName)
        initCrashReportIfEnabled(crash_debug, context, isTestVer)
        // Returns at once; the event manager and, without crash_debug, crash reporting are set up
        // later on a pool thread.
        MJPools.executeWithMJThreadPool(Runnable { initCoreSdks(context, crash_debug, isTestVer, channel, isDebug) })
    }

    private fun initCoreSdks(
            context: Context,
            crash_debug: Boolean,
            isTestVer: Boolean,
            channel_id: String,
            isDebug: Boolean) {
        // Mirrors initCrashReportIfEnabled, so exactly one of the two paths calls initCrashReport.
        if (!crash_debug) {
            initCrashReport(context, isTestVer)
        }
        initEventManager(context, crash_debug, isTestVer, channel_id)
    }

    private fun initCrashReportIfEnabled(crash_debug: Boolean, context: Context, isTestVer: Boolean) {
        if (crash_debug) {
            initCrashReport(context, isTestVer)
        }
    }

    private fun initCrashReport(context: Context, isTestVer: Boolean) {
        MJCrashReport.init(context, isTestVer, java.lang.String.valueOf(1007092202),
                MJApplication.mPKGChannel, MJApplication.sProcessName)
        if (isTestVer) {
            // Only test builds tag crash reports with the device IMEI.
            MJCrashReport.setUserIdentity(DeviceTool.getIMEI())
        }
    }

    private fun initEventManager(context: Context, crash_debug: Boolean, isTestVer: Boolean, channel_id: String) {
        // Compares the process name with the package name to tell the main process apart from
        // secondary ones.
        val isMojiProcess = MJApplication.sPackageName == MJApplication.sProcessName
        // Debug mode is on if either crash_debug or isTestVer is true.
        EventManager.getInstance().init(context, channel_id, crash_debug || isTestVer, isMojiProcess)
        if (isMojiProcess) {
            initEguanMonitor(context)
            checkEventUpload(context)
            initGsSdk(context, isTestVer)
        }
    }

    private fun initGsSdk(context: Context, isTest: Boolean) {
        // Uses the stored channel, or "4999" when none is stored.
        GsConfig.setInstallChannel(ProcessPrefer().getString(ProcessPrefer.KeyConstant.CHANNEL, "4999"))
        // 初始化前设置开启debug功能
        GsConfig.setDebugEnable(isTest)
        GsManager.getInstance().init(context)
    }

    private fun initEguanMonitor(context: Context) {
        val processPrefer = ProcessPrefer()
        val targetChannel = processPrefer.getString(ProcessPrefer.KeyConstant.CHANNEL, "4999")
        // eguanStatus is rewritten on every startup, so it always matches the latest consent
        // state.
        if (UserGuidePrefence().clickedProtocal) {
            //用户已点击同意协议
            processPrefer.eguanStatus = true
            EguanMonitorAgent.getInstance().initEguan(context, "YOUR_EGUAN_APP_KEY", targetChannel)
        } else {
            processPrefer.eguanStatus = false
        }
    }

    private fun checkEventUpload(context: Context) {
        val preferences = LogConfigPreferences(context)
        val lastUploadTime = preferences.lastEventUploadTime
        val now = System.currentTimeMillis()
        // The threshold is 86,400,000 ms. For example, if the last upload was 90,000,000 ms ago,
        // an upload is forced; at 80,000,000 ms, nothing happens.
        if (now - lastUploadTime > 24 * 3600 * 1000L) {
            //距离上次上报超过24小时
            EventUploader.uploadEventLog()
            MJLogger.i("checkEventUpload", "force upload event, last upload over 24h")
        }

    }

    companion object {
        const val TAG = "SDKInitHelper"
    }
}
