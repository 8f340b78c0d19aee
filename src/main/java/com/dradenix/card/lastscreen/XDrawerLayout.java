package com.dradenix.card.lastscreen;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.customview.widget.ViewDragHelper;
import androidx.drawerlayout.widget.DrawerLayout;

import com.dradenix.tool.log.MJLogger;

import java.lang.reflect.Field;

/**
 * The main page's drawer, with the negative screen (LastScreenFragment) on its left. Its left
 * edge can be widened (setCustomLeftEdgeSize), and a child that keeps a touch to itself
 * (WeatherNegativeScreenIcon) can hand the gesture on to the drawer, so pulling that child opens
 * the negative screen.
 */
public class XDrawerLayout extends DrawerLayout {

    private static final String TAG = "XDrawerLayout";

    private boolean mChildTouching;

    public XDrawerLayout(Context context) {
        super(context);
    }

    public XDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XDrawerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Lets a drag that starts within the given share of the screen width (1.0: anywhere) pull the
     * left drawer open, not only one from the thin default edge. DrawerLayout keeps its drag
     * helper private, so the edge is set through reflection; on failure the default stays.
     */
    public static void setCustomLeftEdgeSize(XDrawerLayout drawerLayout, float displayWidthPercentage) {
        if (drawerLayout == null) {
            return;
        }
        try {
            Field draggerField = DrawerLayout.class.getDeclaredField("mLeftDragger");
            draggerField.setAccessible(true);
            ViewDragHelper dragger = (ViewDragHelper) draggerField.get(drawerLayout);
            Field edgeSizeField = ViewDragHelper.class.getDeclaredField("mEdgeSize");
            edgeSizeField.setAccessible(true);
            int width = drawerLayout.getResources().getDisplayMetrics().widthPixels;
            edgeSizeField.setInt(dragger, Math.max(dragger.getEdgeSize(), (int) (width * displayWidthPercentage)));
        } catch (ReflectiveOperationException | RuntimeException e) {
            MJLogger.e(TAG, e);
        }
    }

    /**
     * Told by a child that keeps its touch from the drawer whether that touch goes on.
     */
    public void reDispatchTouchEvent(boolean touching) {
        mChildTouching = touching;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean wasTouching = mChildTouching;
        boolean handled = super.dispatchTouchEvent(ev);
        // The child asked not to be intercepted, so the drawer's own drag handling gets the
        // events here, up to and with the one that ends the touch.
        if (wasTouching || mChildTouching) {
            onTouchEvent(ev);
        }
        return handled;
    }
}
