/*
 * Checks a remote app API for a newer alpha build and hands any build it finds to
 * UpgradeAlphaCenter. checkUpgrade posts an app-info form request asynchronously. The response is
 * parsed into PgyAppResponse and validated in handlePgyResponse, then turned into an install URL
 * and an UpdateInfoResp, which UpgradeAlphaCenter uses to post dialog events on Bus. Every failure
 * path ends in noUpgrade, so the callback gets false, and a check started from settings also posts
 * SettingNoUpgradeEvent. After the request is enqueued, callback results arrive on the HTTP
 * client's background thread, not the caller's.
 */
package com.dradenix.appupdate

import android.text.TextUtils

import androidx.annotation.Keep

import com.google.gson.GsonBuilder
import com.dradenix.appupdate.callback.CheckUpgradeCallBack
import com.dradenix.bus.Bus
import com.dradenix.http.upt.bean.UpdateInfoResp
import com.dradenix.requestcore.datause.DataUsageInterceptor
import com.dradenix.tool.DateFormatTool
import com.dradenix.tool.Utils
import com.dradenix.tool.log.MJLogger
import com.dradenix.requestcore.RequestManagerCenter

import java.io.IOException

import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

object AlphaUpgradeManager {

    const val TAG = "AlphaUpgradeManager"

    /**
     * These values are sent as the _api_key and appKey form fields and as the _api_key query
     * parameter of the install URL.
     */
    const val APIKEY = "YOUR_PGYER_API_KEY"
    const val APPKEY = "YOUR_PGYER_APP_KEY"
    const val USERKEY = "YOUR_PGYER_USER_KEY"

    /**
     * isSetting marks a check started from settings and routes the no-upgrade and dialog events to
     * the settings screen. A non-alpha build reports no upgrade at once, without sending a
     * request.
     */
    fun checkUpgrade(isSetting: Boolean, callback: CheckUpgradeCallBack?) {
        MJLogger.i(TAG, "checkUpgrade isSetting:$isSetting")
        if (!Utils.isAlphaVersion()) {
            MJLogger.i(TAG, "checkUpgrade not alpha version")
            noUpgrade(isSetting, callback)
            return
        }

        // This catch covers only errors thrown while building and enqueuing the request; network,
        // HTTP and parsing failures are handled inside the callback.
        try {
            requestPgy(isSetting, callback)
        } catch (e: Exception) {
            MJLogger.e(TAG, e)
            noUpgrade(isSetting, callback)
        }
    }

    private fun requestPgy(isSetting: Boolean, back: CheckUpgradeCallBack?) {
        MJLogger.i(TAG, "requestPgy isSetting:$isSetting")

        val appInfoBody = FormBody.Builder()
                .add("_api_key", APIKEY)
                .add("appKey", APPKEY)
                .build()

        val request = Request.Builder().url(RequestManagerCenter.getInstance().getServerUrl("apiv2/app/view")).post(appInfoBody).build()

        val appClient = OkHttpClient.Builder()
                .addNetworkInterceptor(DataUsageInterceptor())
                .build()
        appClient.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                MJLogger.e(TAG, "requestPgy onFailure", e)
                noUpgrade(isSetting, back)
            }

            override fun onResponse(call: Call, response: Response) {
                MJLogger.i(TAG, "requestPgy onResponse")

                try {
                    if (!response.isSuccessful) {
                        MJLogger.i(TAG, "requestPgy onResponse not success, httpCode: ${response.code()}")
                        // The body is closed here because this path never reads it; on success,
                        // string() reads the body and closes it.
                        response.close()
                        noUpgrade(isSetting, back)
                        return
                    }

                    val strInfoResult = response.body()?.string()

                    if (TextUtils.isEmpty(strInfoResult)) {
                        MJLogger.i(TAG, "requestPgy onResponse body empty")
                        noUpgrade(isSetting, back)
                        return
                    }

                    val appInfoGson = GsonBuilder().enableComplexMapKeySerialization().create()
                    val appResponse = appInfoGson.fromJson(strInfoResult, PgyAppResponse::class.java)
                    handlePgyResponse(appResponse, isSetting, back)

                } catch (e: Exception) {
                    MJLogger.e(TAG, e)
                    noUpgrade(isSetting, back)
                }
            }

        })
    }

    private fun handlePgyResponse(appResponse: PgyAppResponse?, isSetting: Boolean, back: CheckUpgradeCallBack?) {
        MJLogger.i(TAG, "requestDownload isSetting:$isSetting")

        // A build counts only if code is 0, data is present and buildIsLastest is exactly 1. For
        // example, code 0 with buildIsLastest 0 still reports no upgrade.
        if (appResponse == null || appResponse.code != 0 || appResponse.data == null || appResponse.data!!.buildIsLastest != 1) {
            MJLogger.i(TAG, "requestDownload appResponse not valid code:${appResponse?.code}, msg:${appResponse?.message}")
            noUpgrade(isSetting, back)
            return
        }

        val appData = appResponse.data
        val url = HttpUrl.parse(RequestManagerCenter.getInstance().getServerUrl("apiv2/app/install"))!!.newBuilder()
                .addQueryParameter("_api_key", APIKEY)
                .addQueryParameter("buildKey", appData!!.buildKey)
                .build()
                .toString()
        startDownload(url, appData, isSetting, back)
    }

    private fun startDownload(url: String, appData: PgyAppData, isSetting: Boolean, back: CheckUpgradeCallBack?) {
        MJLogger.i(TAG, "requestDownload isSetting:$isSetting  url:$url")

        if (TextUtils.isEmpty(url)) {
            noUpgrade(isSetting, back)
            return
        }

        // doUpgrade posts the dialog event first. The callback then gets a fresh checkVersion
        // result, which is true only when the build is newer than the installed app.
        val upgradeAlphaCenter = UpgradeAlphaCenter(toUpdateInfo(url, appData))
        upgradeAlphaCenter.isSetting = isSetting
        upgradeAlphaCenter.doUpgrade()
        back?.checkBack(upgradeAlphaCenter.checkVersion())
    }

    private fun toUpdateInfo(url: String, appData: PgyAppData): UpdateInfoResp {
        val result = UpdateInfoResp()
        result.id = appData.buildBuildVersion.toString()
        // code holds the build's creation time in epoch milliseconds, and checkVersion compares it
        // with the app's last update time. If parsing yields null, the !! throws, and the catch in
        // onResponse turns that into noUpgrade.
        result.code = DateFormatTool.parse(appData.buildCreated, "yyyy-MM-dd HH:mm:ss")!!.time
        result.description = appData.buildUpdateDescription
        // limit is the expected APK size in bytes. It is used to check a downloaded file and to
        // show the download size to the user.
        result.limit = appData.buildFileSize
        result.url = url
        return result
    }

    private fun noUpgrade(isSetting: Boolean, back: CheckUpgradeCallBack?) {
        MJLogger.i(TAG, "noUpgrade isSetting:$isSetting")

        // Only checks started from settings post the event; the callback, if present, always
        // receives false.
        if (isSetting) {
            Bus.getInstance().post(SettingNoUpgradeEvent())
        }
        back?.checkBack(false)
    }

    @Keep
    class PgyAppResponse {
        var code: Int = 0
        var message: String? = null
        var data: PgyAppData? = null
    }

    @Keep
    class PgyAppData {
        var buildKey: String? = null
        var buildType: Int = 0
        var buildBuildVersion: Int = 0
        var buildVersion: String? = null
        var buildIdentifier: String? = null
        var buildIcon: String? = null
        var buildDescription: String? = null
        var buildUpdateDescription: String? = null
        var buildScreenShots: String? = null
        var buildShortcutUrl: String? = null
        var buildQRCodeURL: String? = null
        var buildCreated: String? = null
        var buildUpdated: String? = null
        var buildFileSize: Int = 0
        var buildName: String? = null
        var buildVersionNo: String? = null
        var buildIsLastest: Int = 0
    }

}
