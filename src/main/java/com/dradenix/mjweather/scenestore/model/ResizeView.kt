package com.dradenix.mjweather.scenestore.model

import android.view.View
import com.dradenix.tool.DeviceTool

/**
 * A view that keeps the size of the whole screen whatever room its parent offers (a scene shown
 * full-screen does not shrink when the window is resized).
 */
interface ResizeView {
    /**
     * The width and height measure specs to measure with: exactly the screen's width and height.
     */
    fun resize(): IntArray {
        return intArrayOf(View.MeasureSpec.makeMeasureSpec(DeviceTool.getScreenWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(DeviceTool.getScreenHeight(), View.MeasureSpec.EXACTLY))
    }
}
