/*
 * Stores and reads a process-wide ad on/off switch, kept in ProcessPrefer under MJB_AD_OPEN as the
 * string "1" or "0".
 */
package com.dradenix

import com.dradenix.preferences.ProcessPrefer
import com.dradenix.tool.log.MJLogger

object MJBAdManager {

    const val TAG = "MJBAdManager"

    const val AD_CLOSE = "0"
    const val AD_OPEN = "1"

    fun isAdOpen(): Boolean {
        // When nothing is stored, ads count as open in develop mode and closed otherwise.
        return AD_OPEN == ProcessPrefer().getString(ProcessPrefer.KeyConstant.MJB_AD_OPEN, if (MJLogger.isDevelopMode()) AD_OPEN else AD_CLOSE)
    }

    fun setAdDynamicConfig(mjbAd: Array<out String>?) {
        // Only the first element is stored; a null or empty array leaves the stored value as it
        // was.
        if (mjbAd != null && mjbAd.isNotEmpty()) {
            ProcessPrefer().setString(ProcessPrefer.KeyConstant.MJB_AD_OPEN, mjbAd[0])
            MJLogger.d(TAG, "tqfcz ad status${mjbAd[0]}")
        }
    }
}
