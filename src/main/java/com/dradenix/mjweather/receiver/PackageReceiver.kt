/*
 * Reacts to package broadcasts in two steps. It first reports a pending tutorial app install: the
 * stored download record is matched against the installed package, reported to the server and as
 * an event, and then cleared. It then clears all of this app's notifications when this app itself
 * was replaced. The preference object is shared between the two steps and created lazily.
 */
package com.dradenix.mjweather.receiver

import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.dradenix.areamanagement.MJAreaManager
import com.dradenix.http.appmoji001.StasticTutorialAppInstallRequest
import com.dradenix.novice.preference.UserGuidePrefence
import com.dradenix.statistics.EVENT_TAG
import com.dradenix.statistics.EventManager
import com.dradenix.tool.Utils
import com.dradenix.tool.log.MJLogger

class PackageReceiver : BroadcastReceiver() {
    /**
     * Created on the first onReceive and kept for later broadcasts handled by this instance.
     */
    private var userGuidePrefence: UserGuidePrefence? = null

    override fun onReceive(context: Context, intent: Intent) {
        val action = intent.action
        if (userGuidePrefence == null) {
            userGuidePrefence = UserGuidePrefence()
        }
        var packageName = ""
        if (intent.dataString != null) {
            // Removes the first eight characters without checking them; for example,
            // "package:com.x" becomes "com.x". Without data, packageName stays empty, and
            // contains("") matches any non-empty record.
            packageName = intent.dataString!!.substring("package:".length)
        }
        val downloadApp = userGuidePrefence!!.downloadTutorialApp
        MJLogger.d("devtag", "onReceive:$packageName:$downloadApp:")
        if (action == null) {
            return
        }
        if (action == Intent.ACTION_PACKAGE_ADDED || action == Intent.ACTION_PACKAGE_REPLACED) {
            if (!Utils.isEmptyWithCheckNull(downloadApp)) {
                if (downloadApp.contains(packageName)) {
                    // The record needs at least six slash-separated parts, or reading index 5
                    // throws.
                    val name = downloadApp.split("/".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                    StasticTutorialAppInstallRequest(name[1], name[5], MJAreaManager.getCurrentAreaRealIdLocationFirst()).execute(null)
                    EventManager.getInstance().notifEvent(EVENT_TAG.APPSTORE_BIND_INSTALL, name[1])
                    MJLogger.d("devtag", "onReceive:${name[1]}:${name[5]}:")
                    // Clearing the record means a later install or replace is not reported twice.
                    userGuidePrefence!!.downloadTutorialApp = ""
                }
            }
        }
        // Runs for every non-null action, after the tutorial check.
        handlePackageReplaced(intent, context)
    }

    private fun handlePackageReplaced(intent: Intent, context: Context) {
        if (intent.action == Intent.ACTION_PACKAGE_REPLACED) {
            MJLogger.i("PackageReceiver", "cancelNotify")
            val uri = intent.data
            // For "package:<name>" the scheme-specific part is the bare name, so this only fires
            // when this app itself was replaced.
            if (uri != null && uri.schemeSpecificPart == context.packageName) {
                val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE)
                if (notificationManager is NotificationManager) {
                    notificationManager.cancelAll()
                }
            }
        }
    }

    companion object {
    }
}
