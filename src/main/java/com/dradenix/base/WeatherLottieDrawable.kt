package com.dradenix.base

import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieListener
import com.dradenix.tool.log.MJLogger
import java.io.Closeable
import java.io.IOException
import java.lang.ref.WeakReference

/**
 * The animated weather icon: the icon's lottie zip ("<weather id>_day.zip" or "_night.zip") is
 * read from the downloaded icon animations (DynamicLoadType.WEATHER_LOTTIE_ICON) and played in a
 * loop; until it is there (or when it cannot be read) the view shows the still icon.
 */
object WeatherLottieDrawable {

    private const val TAG = "WeatherLottieDrawable"

    @JvmStatic
    fun fileName(weatherId: Int, isDay: Boolean): String {
        return weatherId.toString() + if (isDay) "_day.zip" else "_night.zip"
    }

    /**
     * Shows the still icon of the weather at once and starts its animation when the zip loads.
     */
    @JvmStatic
    fun load(lottieView: LottieAnimationView, weatherId: Int, isDay: Boolean) {
        lottieView.setImageResource(WeatherDrawable(weatherId).getWeatherDrawable(isDay))
        loadLottieFromLocal(fileName(weatherId, isDay), lottieView, weatherId)
    }

    @JvmStatic
    fun closeStream(stream: Closeable?) {
        try {
            stream?.close()
        } catch (e: IOException) {
            MJLogger.e(TAG, e)
        }
    }

    /**
     * Plays a loaded composition in its view if the view is still there, and closes the zip
     * stream the composition was read from. Both are held weakly so a gone page is not kept.
     */
    class WeakLottieListener(private val view: WeakReference<LottieAnimationView>,
                             private val stream: WeakReference<out Closeable>) : LottieListener<LottieComposition> {
        override fun onResult(result: LottieComposition?) {
            closeStream(stream.get())
            val lottieView = view.get()
            if (result != null && lottieView != null) {
                startWeatherLottie(lottieView, result)
            }
        }
    }
}
