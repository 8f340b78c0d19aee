package com.dradenix.mjweather.tabme.widget

import android.view.ViewGroup
import androidx.annotation.DimenRes
import androidx.core.view.WindowInsetsCompat
import com.dradenix.tool.DeviceTool

/**
 * A head of the me tab that grows by the part of a display cutout that reaches below the status
 * bar, so its content stays clear of it.
 */
interface MeLayoutDisplayCutout {

    fun getHeightDiff(windowInsets: WindowInsetsCompat): Int {
        val cutout = windowInsets.displayCutout ?: return 0
        return Math.max(0, cutout.safeInsetTop - DeviceTool.getStatusBarHeight())
    }

    fun resetLayoutHeight(windowInsets: WindowInsetsCompat, viewGroup: ViewGroup, @DimenRes dimenRes: Int) {
        val params = viewGroup.layoutParams ?: return
        params.height = viewGroup.resources.getDimensionPixelSize(dimenRes) + getHeightDiff(windowInsets)
        viewGroup.layoutParams = params
    }
}
