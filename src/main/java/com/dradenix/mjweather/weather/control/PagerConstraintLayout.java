package com.dradenix.mjweather.weather.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.dradenix.bus.Bus;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The container of the feed card's channel pager. It remembers whether a finger is on it, so the
 * weather page does not take a scroll that belongs to the feed; a tap on the feed title ends the
 * touch, since the title then takes over.
 */
public class PagerConstraintLayout extends ConstraintLayout {

    private boolean touched;

    public PagerConstraintLayout(Context context) {
        super(context);
    }

    public PagerConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PagerConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public boolean isTouched() {
        return touched;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            touched = true;
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            touched = false;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Bus.getInstance().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        Bus.getInstance().unRegister(this);
        super.onDetachedFromWindow();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void reDispatchEvent(FeedsTitleClick event) {
        touched = false;
    }
}
