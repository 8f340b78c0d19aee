/*
 * Custom view for the main-page icon that opens the negative screen. It inflates
 * weather_negative_screen_icon and draws a tab behind its children: straight top and bottom edges
 * with a half-oval at the right end. setIcon picks the icon image and background from the card
 * data. The frame animation on the right image runs only while the view is attached and the
 * hosting FragmentActivity is resumed. Every touch event passes the current pressed state to the
 * nearest XDrawerLayout ancestor.
 */
package com.dradenix.card.mainpage.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.drawable.AnimationDrawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.dradenix.card.R
import com.dradenix.card.lastscreen.XDrawerLayout
import com.dradenix.card.util.LastScreenHelper
import com.dradenix.http.card.NewCardData
import com.dradenix.http.card.NewCardRespCards
import com.dradenix.tool.DeviceTool

class WeatherNegativeScreenIcon : ConstraintLayout, LifecycleObserver {

    /**
     * Outline paint, set up in the constructors with the stroke style and a width of strokeWidth.
     */
    private val strokePaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val fillPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)

    /**
     * Oval for the outline's right end; onSizeChanged sets it again on each resize.
     */
    private var arcRect = RectF()
    /**
     * Width of the outline. The outline path runs at half this width from the edges, and the fill
     * path is inset by the whole width.
     */
    private val strokeWidth: Float = DeviceTool.dp2px(1f).toFloat()
    private val strokePath = Path()
    private val fillPath = Path()
    /**
     * X coordinate where the straight edges end and the half-oval begins, set again on each
     * resize.
     */
    private var arcX = 0.0f
    /**
     * True from ACTION_DOWN until ACTION_UP or ACTION_CANCEL; it is passed to the drawer on every
     * event, including moves.
     */
    private var isTouching = false
    /**
     * The first XDrawerLayout ancestor found; once found it is kept and not searched again.
     */
    private var drawerLayout: XDrawerLayout? = null

    var data: NewCardRespCards? = null

    /**
     * All three constructors repeat the same setup: the paints, no clipping of children or
     * padding, inflating the layout into this view, and adding this view as a lifecycle observer
     * only when the context is itself a FragmentActivity.
     */
    constructor(context: Context) : super(context) {
        strokePaint.color = Color.parseColor("#4CFFFFFF")
        strokePaint.strokeWidth = strokeWidth
        strokePaint.style = Paint.Style.STROKE
        clipChildren = false
        clipToPadding = false

        fillPaint.style = Paint.Style.FILL
        fillPaint.color = Color.parseColor("#26000000")

        LayoutInflater.from(context)
            .inflate(R.layout.weather_negative_screen_icon, this, true)

        if (getContext() is FragmentActivity) {
            (getContext() as FragmentActivity).lifecycle.addObserver(this)
        }
    }

    /**
     * Same setup as the one-argument constructor.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        strokePaint.color = Color.parseColor("#4CFFFFFF")
        strokePaint.strokeWidth = strokeWidth
        strokePaint.style = Paint.Style.STROKE
        clipChildren = false
        clipToPadding = false

        fillPaint.style = Paint.Style.FILL
        fillPaint.color = Color.parseColor("#26000000")

        LayoutInflater.from(context)
            .inflate(R.layout.weather_negative_screen_icon, this, true)

        if (getContext() is FragmentActivity) {
            (getContext() as FragmentActivity).lifecycle.addObserver(this)
        }
    }

    /**
     * Same setup as the one-argument constructor.
     */
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) :
            super(context, attrs, defStyleAttr) {
        strokePaint.color = Color.parseColor("#4CFFFFFF")
        strokePaint.strokeWidth = strokeWidth
        strokePaint.style = Paint.Style.STROKE
        clipChildren = false
        clipToPadding = false

        fillPaint.style = Paint.Style.FILL
        fillPaint.color = Color.parseColor("#26000000")

        LayoutInflater.from(context)
            .inflate(R.layout.weather_negative_screen_icon, this, true)

        if (getContext() is FragmentActivity) {
            (getContext() as FragmentActivity).lifecycle.addObserver(this)
        }
    }

    private fun findDrawerLayout(): XDrawerLayout? {
        // The search runs only while the view is attached, because a detached view has no full
        // parent chain. If no XDrawerLayout is found, the next call searches again.
        if (drawerLayout == null && ViewCompat.isAttachedToWindow(this)) {
            var parent = parent
            // Walks up the parents until it reaches an XDrawerLayout or the top of the view tree.
            while (true) {
                if (parent is XDrawerLayout || parent == null) {
                    break
                }
                parent = parent.parent
            }
            if (parent is XDrawerLayout) {
                drawerLayout = parent
            }
        }
        return drawerLayout
    }

    private fun startIconAnimation() {
        val animationDrawable = findViewById<ImageView>(R.id.negative_screen_icon_right).drawable
        // If the image's drawable is not an AnimationDrawable, nothing happens; stopIconAnimation
        // works the same way.
        if (animationDrawable is AnimationDrawable) {
            animationDrawable.start()
        }
    }

    private fun stopIconAnimation() {
        val animationDrawable = findViewById<ImageView>(R.id.negative_screen_icon_right).drawable
        if (animationDrawable is AnimationDrawable) {
            animationDrawable.stop()
        }
    }

    override fun dispatchDraw(canvas: Canvas?) {
        // The outline is drawn first and the fill after it, both before super draws the children,
        // so the children appear on top of the tab.
        canvas?.drawPath(strokePath, strokePaint)
        canvas?.drawPath(fillPath, fillPaint)
        super.dispatchDraw(canvas)
    }

    /**
     * 是否展示了icon
     */
    fun hasShowIcon(): String {
        // Only VISIBLE counts; both INVISIBLE and GONE give "0".
        val image = findViewById<ImageView>(R.id.screen_icon)
        return if (image.visibility == View.VISIBLE) {
            "1"
        } else {
            "0"
        }
    }

    /**
     * 图标是否显示
     */
    fun isIconVisible(): Boolean {
        val image = findViewById<ImageView>(R.id.screen_icon)
        return image.visibility == View.VISIBLE
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Adds the observer again after onDetachedFromWindow removed it; LifecycleRegistry ignores
        // a second add of the same observer, such as the one made in the constructor.
        if (getContext() is FragmentActivity) {
            (getContext() as FragmentActivity).lifecycle.addObserver(this)
        }
        startIconAnimation()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Removes the observer so the activity's lifecycle stops holding this view, and stops the
        // animation while the view is off screen.
        if (getContext() is FragmentActivity) {
            (getContext() as FragmentActivity).lifecycle.removeObserver(this)
        }
        stopIconAnimation()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {
        stopIconAnimation()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        startIconAnimation()
    }

    override fun onSizeChanged(newWidth: Int, newHeight: Int, oldWidth: Int, oldHeight: Int) {
        super.onSizeChanged(newWidth, newHeight, oldWidth, oldHeight)
        // Example with height 40, width 200 and strokeWidth 2: iconHeight is 18, arcX is 200-18-1
        // = 181, and arcRect runs from 163 to 199 across and from 1 to 39 down. Its top centre,
        // (181, 1), is where the top edge ends.
        val iconHeight = (height - strokeWidth * 2) / 2
        arcX = newWidth - iconHeight - strokeWidth / 2
        arcRect.left = arcX - iconHeight
        arcRect.top = strokeWidth / 2f
        arcRect.bottom = (height - strokeWidth / 2f)
        arcRect.right = (newWidth - strokeWidth / 2)

        // The fill oval is inset by a whole strokeWidth, against half for the outline. The fill
        // therefore starts where the outline's inner edge ends, so the two do not overlap.
        val arcFillRect = RectF()
        arcFillRect.left = arcX - iconHeight
        arcFillRect.top = strokeWidth
        arcFillRect.bottom = (height - strokeWidth)
        arcFillRect.right = (newWidth - strokeWidth)

        strokePath.reset()
        // Neither path calls moveTo after reset, so both start at (0,0). The outline stays open on
        // the left, while the fill path is closed.
        strokePath.lineTo(0f, strokeWidth / 2f)
        strokePath.lineTo(arcX, strokeWidth / 2f)
        // Starting at -90° and sweeping 180° clockwise draws the right half of the oval, from its
        // top centre down to its bottom centre.
        strokePath.arcTo(arcRect, -90f, 180f)
        strokePath.lineTo(0f, height - strokeWidth / 2f)

        fillPath.reset()
        fillPath.lineTo(0f, strokeWidth)
        fillPath.lineTo(arcX, strokeWidth)
        fillPath.arcTo(arcFillRect, -90f, 180f)
        fillPath.lineTo(0f, height - strokeWidth)
        fillPath.close()
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (event != null) {
            when (event.action) {
                MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
                    // On DOWN, the parent is asked not to take over the gesture; on UP or CANCEL,
                    // it may again.
                    parent.requestDisallowInterceptTouchEvent(false)
                    isTouching = false
                }
                MotionEvent.ACTION_DOWN -> {
                    parent.requestDisallowInterceptTouchEvent(true)
                    isTouching = true
                }
            }
        }
        val drawerLayout = findDrawerLayout()
        drawerLayout?.reDispatchTouchEvent(isTouching)
        super.onTouchEvent(event)
        // Always returns true, so this view keeps getting the rest of the gesture whatever super
        // returned.
        return true
    }

    fun setIcon(data: NewCardRespCards?) {
        // If the card list is null or empty, only the icon image is hidden; its old image and
        // background stay and are shown again on the next good call.
        if (data?.cardData == null || data.cardData.isEmpty()) {
            findViewById<ImageView>(R.id.screen_icon).visibility = View.GONE
            return
        }
        val staticResources = LastScreenHelper.getPageResources(data.classify)
        // When LastScreenHelper has no resources for this classify, MainPageRunningResources is
        // used instead.
        val resource = staticResources ?: MainPageRunningResources()
        val last = findCard(data.cardData, data.classify)
        findViewById<ImageView>(R.id.screen_icon).setImageResource(resource.getIconSrc(last.level,
                last.type))
        findViewById<ImageView>(R.id.screen_icon).setBackgroundResource(resource.getMainPageIconBG(
                last.level,
                last.type))
        findViewById<ImageView>(R.id.screen_icon).visibility = View.VISIBLE
    }

    private fun findCard(
            cardData: List<NewCardData>,
            classphy: String
    ): NewCardData {
        // For "SIRIASIS", the first card with a non-empty levelDesc and type 0 is used. For
        // example, with [type 1 "a", type 0 "", type 0 "b"] the third card is picked. Any other
        // classify, or no match, gives the first card; setIcon has already made sure the list is
        // not empty.
        when (classphy) {
            "SIRIASIS" -> {
                for (newCard in cardData) {
                    if (!TextUtils.isEmpty(newCard.levelDesc) && newCard.type == 0) {
                        return newCard
                    }
                }
            }
        }
        return cardData[0]
    }

}
