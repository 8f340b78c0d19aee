/*
 * Lays out as a RelativeLayout, but measures with the specs that resize() returns.
 */
package com.dradenix.mjweather.scenestore.model

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout

class ResizeRelativeLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr), ResizeView {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Index 0 is used as the width spec and index 1 as the height spec, in place of the
        // parent's.
        val integers = resize()
        super.onMeasure(integers[0], integers[1])
    }
}
