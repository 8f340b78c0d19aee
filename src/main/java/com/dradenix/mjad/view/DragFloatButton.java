package com.dradenix.mjad.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * The floating icon of a blocking ad: it can be dragged over its parent (keeping clear of the
 * tab bar at the bottom) and settles against the nearer side; a tap clicks it.
 */
public class DragFloatButton extends ImageView {

    private int mBottomDistance;
    private boolean mLeft;
    private float mStartY = -1;
    private float mDownX;
    private float mDownY;
    private boolean mDragged;
    private float mDownRawX;
    private float mDownRawY;

    public DragFloatButton(Context context) {
        super(context);
    }

    public DragFloatButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The room (px) kept free under the button.
     */
    public void setBottomDistance(int bottomDistance) {
        mBottomDistance = bottomDistance;
    }

    /**
     * Which side the button starts on.
     */
    public void setDistanceXY(boolean left) {
        setDistanceXY(left, -1);
    }

    /**
     * Which side the button starts on and at which height (px, -1 for where the layout puts it).
     */
    public void setDistanceXY(boolean left, float y) {
        mLeft = left;
        mStartY = y;
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed && getParent() instanceof View) {
            settle();
            if (mStartY >= 0) {
                setY(clampY(mStartY));
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getRawX() - getX();
                mDownY = event.getRawY() - getY();
                mDownRawX = event.getRawX();
                mDownRawY = event.getRawY();
                mDragged = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                float x = event.getRawX() - mDownX;
                float y = event.getRawY() - mDownY;
                if (Math.abs(event.getRawX() - mDownRawX) + Math.abs(event.getRawY() - mDownRawY) > 4) {
                    mDragged = true;
                }
                setX(x);
                setY(clampY(y));
                return true;
            case MotionEvent.ACTION_UP:
                if (mDragged) {
                    View parent = (View) getParent();
                    mLeft = getX() + getWidth() / 2f < parent.getWidth() / 2f;
                    settle();
                } else {
                    performClick();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private void settle() {
        ViewGroup parent = (ViewGroup) getParent();
        setX(mLeft ? 0 : parent.getWidth() - getWidth());
        setY(clampY(getY()));
    }

    private float clampY(float y) {
        View parent = (View) getParent();
        float max = parent.getHeight() - mBottomDistance - getHeight();
        return Math.max(0, Math.min(max, y));
    }
}
