/*
 * On API 28 and above, this RelativeLayout registers itself as its own window-insets listener. On
 * each inset pass it resizes itself with the MeLayoutDisplayCutout default resetLayoutHeight,
 * based on the me_onlinehead_height dimension, then pads its top by getHeightDiff. Both overrides
 * only forward to the MeLayoutDisplayCutout defaults. Below 28 no listener is set, so the layout
 * keeps the size its XML gives it.
 */
package com.dradenix.mjweather.tabme.widget

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import androidx.annotation.DimenRes
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

import moji.com.mjweather.R

class MeLoginRelativeLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr), MeLayoutDisplayCutout, OnApplyWindowInsetsListener {
    override fun getHeightDiff(windowInsets: WindowInsetsCompat): Int {
        return super<MeLayoutDisplayCutout>.getHeightDiff(windowInsets)
    }

    override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        if (Build.VERSION.SDK_INT >= 28) {
            resetLayoutHeight(insets, this, R.dimen.me_onlinehead_height)
            // Runs after the height reset, so only the top padding is set from the height
            // difference; left, right and bottom padding are forced to 0.
            setPadding(0, getHeightDiff(insets), 0, 0)
        }
        // The insets go back unconsumed, so dispatch carries on to the child views.
        return insets
    }

    override fun resetLayoutHeight(windowInsets: WindowInsetsCompat, viewGroup: ViewGroup, @DimenRes dimenRes: Int) {
        super<MeLayoutDisplayCutout>.resetLayoutHeight(windowInsets, viewGroup, dimenRes)
    }
    init {
        if (Build.VERSION.SDK_INT >= 28) {
            ViewCompat.setOnApplyWindowInsetsListener(this, this)
        }
    }
}
