package com.dradenix.mjlockscreen

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.FrameLayout

/**
 * The lock-screen card's frame: a horizontal swipe further than a third of its width reports 0
 * (to the left) or 1 (to the right) to the scroll listener; a shorter touch is a click.
 */
class DragViewGroup @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    private var scrollListener: ((Int) -> Unit)? = null
    private var downX = 0f
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop

    fun setScrollListener(listener: (Int) -> Unit) {
        scrollListener = listener
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean = true

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> downX = event.x
            MotionEvent.ACTION_UP -> {
                val dx = event.x - downX
                when {
                    dx < -width / 3f -> scrollListener?.invoke(0)
                    dx > width / 3f -> scrollListener?.invoke(1)
                    Math.abs(dx) < touchSlop -> performClick()
                }
            }
        }
        return true
    }
}
