/*
 * Loads a weather Lottie animation from a zip file in the local dynamic icon directory and hands
 * the result to a listener that holds the view and stream only through weak references. Every
 * failure is logged rather than thrown.
 */
package com.dradenix.base

import android.text.TextUtils
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieCompositionFactory
import com.airbnb.lottie.LottieListener
import com.dradenix.dynamic.DynamicLoadManager
import com.dradenix.dynamic.DynamicLoadType
import com.dradenix.tool.AppDelegate
import com.dradenix.tool.log.MJLogger
import java.io.BufferedInputStream
import java.io.File
import java.io.FileInputStream
import java.lang.ref.WeakReference
import java.util.zip.ZipInputStream

internal fun loadLottieFromLocal(fileName: String, lottieView: LottieAnimationView, weatherId: Int) {
    try {
        val lottieDirPath = DynamicLoadManager.getLocalFilePath(AppDelegate.getAppContext(), DynamicLoadType.WEATHER_LOTTIE_ICON)
        // An empty path or the literal "UNKNOWN" means there is no local directory, so nothing is
        // loaded.
        if (!TextUtils.isEmpty(lottieDirPath) && "UNKNOWN" != lottieDirPath) {
            val dynamicPath = lottieDirPath + File.separator + fileName
            val dynamicLocalFile = File(dynamicPath)
            // A missing or unreadable file is skipped silently, which leaves the view unchanged.
            if (dynamicLocalFile.exists() && dynamicLocalFile.canRead()) {
                val zipStream = ZipInputStream(BufferedInputStream(FileInputStream(dynamicLocalFile)))
                // The cache key prefixes the file name, so "rain.zip" becomes "v1_rain.zip", and
                // loads of the same name share one cache entry.
                val cache = "v1_$fileName"
                // The stream is handed to the listener so it can be closed once loading ends
                LottieCompositionFactory.fromZipStream(zipStream, cache)
                    .addListener(WeatherLottieDrawable.WeakLottieListener(WeakReference(lottieView), WeakReference(zipStream)))
                    .addFailureListener(LottieListener { throwable ->
                        WeatherLottieDrawable.closeStream(zipStream)
                        MJLogger.e("WeatherLottieDrawable", "load zip failed:$weatherId", throwable)
                    })
            }
        }
    } catch (t: Throwable) {
        // Catching Throwable stops errors from the path lookup or stream opening from reaching the
        // caller.
        MJLogger.e("WeatherLottieDrawable", "load local file failed.", t)
    }
}
