/*
 * Makes its second child a floor pulled down over the first with a ViewDragHelper tracking the top
 * edge. The drawer's top runs from minus its height (closed) to 0 (open), and offset keeps that as
 * 0 to 1 so onLayout can reapply it after a relayout. Drags and animations move the drawer through
 * the callback, which updates offset and tells listeners. Opened and closed are reported only when
 * a drag comes to rest in a new state, tracked by the open flag. Animations need computeScroll to
 * keep settling frame by frame.
 */
package com.dradenix.mjpersonalmodule.title;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.customview.widget.ViewDragHelper;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;

import java.util.ArrayList;
import java.util.List;

/**
 * A floor above the page: the second child (the drawer) is pulled down from the top edge over the
 * first (the content). Released past DrawerOffsetViewModel.releaseSlideOffset it opens, else it
 * goes back up. Listeners hear the slide (0 closed to 1 open), the drag state (ViewDragHelper's
 * 0 idle, 1 dragging, 2 settling) and the opening and closing.
 */
public class UPDrawerLayout extends FrameLayout {

    public interface DrawerListener {
        void onDrawerSlide(@NonNull View drawerView, float slideOffset);

        void onDrawerOpened(@NonNull View drawerView);

        void onDrawerClosed(@NonNull View drawerView);

        void onDrawerStateChanged(int newState);
    }

    private final List<DrawerListener> listeners = new ArrayList<>();
    private final ViewDragHelper dragHelper;
    /**
     * Share shown, 0 closed to 1 open, kept so a relayout can restore the position.
     */
    private float offset;
    /**
     * Last reported state, so opened and closed fire only on a change.
     */
    private boolean open;

    public UPDrawerLayout(Context context) {
        this(context, null);
    }

    public UPDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        dragHelper = ViewDragHelper.create(this, new DragCallback());
        dragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_TOP);
    }

    public void addDrawerListener(DrawerListener listener) {
        listeners.add(listener);
    }

    public boolean isDrawerOpen() {
        return open;
    }

    /**
     * Slides the floor down; before the first layout it is simply open.
     */
    public void openDrawer() {
        View drawer = getDrawer();
        if (drawer == null) {
            return;
        }
        // The helper cannot animate a view that was never laid out, so the state is set directly
        // and listeners hear the opening now; the first onLayout then places the drawer at top 0.
        if (!isLaidOut()) {
            offset = 1f;
            open = true;
            for (DrawerListener listener : listeners) {
                listener.onDrawerOpened(drawer);
            }
        } else if (dragHelper.smoothSlideViewTo(drawer, drawer.getLeft(), 0)) {
            postInvalidateOnAnimation();
        }
    }

    public void closeDrawers() {
        View drawer = getDrawer();
        // Slides the drawer up by the parent's height; the closed event follows when the helper
        // goes idle with offset at or below 0.
        if (drawer != null && dragHelper.smoothSlideViewTo(drawer, drawer.getLeft(), -getHeight())) {
            postInvalidateOnAnimation();
        }
    }

    private View getDrawer() {
        return getChildCount() > 1 ? getChildAt(1) : null;
    }

    /**
     * Reads the threshold shared through the activity's view model; outside a FragmentActivity it
     * falls back to the default of 0.3.
     */
    private float releaseOffset() {
        if (getContext() instanceof FragmentActivity) {
            return ViewModelProviders.of((FragmentActivity) getContext()).get(DrawerOffsetViewModel.class).releaseSlideOffset;
        }
        return new DrawerOffsetViewModel().releaseSlideOffset;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View drawer = getDrawer();
        if (drawer != null) {
            // FrameLayout puts the drawer at its top again, so this shifts it by the difference to
            // the stored offset: height 1000, offset 0, top 0 gives a shift of -1000.
            drawer.offsetTopAndBottom((int) (-drawer.getHeight() * (1 - offset)) - drawer.getTop());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dragHelper.processTouchEvent(event);
        // Always consumed so the helper receives the rest of the gesture.
        return true;
    }

    @Override
    public void computeScroll() {
        // One animation step per frame until the settle ends.
        if (dragHelper.continueSettling(true)) {
            postInvalidateOnAnimation();
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {
        @Override
        public boolean tryCaptureView(@NonNull View child, int pointerId) {
            // Only the drawer can be dragged; the content never moves.
            return child == getDrawer();
        }

        @Override
        public void onEdgeDragStarted(int edgeFlags, int pointerId) {
            View drawer = getDrawer();
            if (drawer != null) {
                // Captured from the top edge even though the touch is not on it, since a closed
                // drawer is off screen.
                dragHelper.captureChildView(drawer, pointerId);
            }
        }

        @Override
        public int clampViewPositionVertical(@NonNull View child, int top, int dy) {
            // Keeps the top between minus the drawer's height and 0.
            return Math.max(-child.getHeight(), Math.min(top, 0));
        }

        @Override
        public int getViewVerticalDragRange(@NonNull View child) {
            // A non-zero range lets the helper take vertical drags away from clickable children.
            return child.getHeight();
        }

        @Override
        public void onViewPositionChanged(@NonNull View changedView, int left, int top, int dx, int dy) {
            // Height 1000 and top -700 give 0.3; a zero height gives 0 instead of a division by
            // zero.
            offset = changedView.getHeight() == 0 ? 0 : (float) (top + changedView.getHeight()) / changedView.getHeight();
            for (DrawerListener listener : listeners) {
                listener.onDrawerSlide(changedView, offset);
            }
        }

        @Override
        public void onViewReleased(@NonNull View releasedChild, float xvel, float yvel) {
            // Opens only strictly above the threshold, so an offset of exactly 0.3 goes back up.
            int top = offset > releaseOffset() ? 0 : -releasedChild.getHeight();
            dragHelper.settleCapturedViewAt(releasedChild.getLeft(), top);
            invalidate();
        }

        @Override
        public void onViewDragStateChanged(int state) {
            for (DrawerListener listener : listeners) {
                listener.onDrawerStateChanged(state);
            }
            View drawer = getDrawer();
            // Opened and closed are decided only once the drawer is at rest.
            if (state != ViewDragHelper.STATE_IDLE || drawer == null) {
                return;
            }
            if (offset >= 1f && !open) {
                open = true;
                for (DrawerListener listener : listeners) {
                    listener.onDrawerOpened(drawer);
                }
            } else if (offset <= 0f && open) {
                open = false;
                for (DrawerListener listener : listeners) {
                    listener.onDrawerClosed(drawer);
                }
            }
        }
    }
}
