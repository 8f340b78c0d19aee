/*
 * Sets the composition on the view and plays it in an endless loop, restarting from the first
 * frame each cycle.
 */
package com.dradenix.base

import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieDrawable

internal fun startWeatherLottie(lottie: LottieAnimationView, composition: LottieComposition) {
    lottie.setComposition(composition)
    lottie.repeatMode = LottieDrawable.RESTART
    lottie.repeatCount = LottieDrawable.INFINITE
    lottie.playAnimation()
}
