/*
 * Title bar container whose height is always the status bar height plus 46 dp, whatever height the
 * parent asks for. Each constructor computes the fixed height spec from DeviceTool's status bar
 * height, or from zero when the SDK check fails. On API 23 and up, attaching to a window measures
 * the status bar again from the window insets and, if it differs, rebuilds the spec and requests a
 * new layout.
 */
package com.dradenix.mjpersonalmodule;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.dradenix.tool.DeviceTool;

public class PersonalTitleBarLayout extends RelativeLayout {
    /**
     * Stays 0 when isSDKHigh4_4 is false, so the bar is then only the 46 dp title height.
     */
    private int statusBarHeight = 0;
    private int titleBarHeight;
    private int measuredHeightSpec;

    public PersonalTitleBarLayout(Context context) {
        super(context);

        if (DeviceTool.isSDKHigh4_4()) {
            statusBarHeight = DeviceTool.getStatusBarHeight();
        }
        titleBarHeight = DeviceTool.dp2px(46);
        // With a 72 px status bar and density 3, the spec is EXACTLY 72 + 138 = 210 px.
        measuredHeightSpec = View.MeasureSpec.makeMeasureSpec(statusBarHeight + titleBarHeight, View.MeasureSpec.EXACTLY);
    }

    public PersonalTitleBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (DeviceTool.isSDKHigh4_4()) {
            statusBarHeight = DeviceTool.getStatusBarHeight();
        }
        titleBarHeight = DeviceTool.dp2px(46);
        measuredHeightSpec = View.MeasureSpec.makeMeasureSpec(statusBarHeight + titleBarHeight, View.MeasureSpec.EXACTLY);
    }

    public PersonalTitleBarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        if (DeviceTool.isSDKHigh4_4()) {
            statusBarHeight = DeviceTool.getStatusBarHeight();
        }
        titleBarHeight = DeviceTool.dp2px(46);
        measuredHeightSpec = View.MeasureSpec.makeMeasureSpec(statusBarHeight + titleBarHeight, View.MeasureSpec.EXACTLY);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Window insets exist only once attached, which is why this check waits for
            // onAttachedToWindow.
            int statusBarHeight1 = DeviceTool.getMaxStatusHeight(getRootWindowInsets());
            if (statusBarHeight != statusBarHeight1) {
                statusBarHeight = statusBarHeight1;
                measuredHeightSpec = View.MeasureSpec.makeMeasureSpec(statusBarHeight + titleBarHeight, View.MeasureSpec.EXACTLY);
                requestLayout();
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width is measured as the parent asks, while the incoming height spec is replaced by the
        // fixed one.
        super.onMeasure(widthMeasureSpec, measuredHeightSpec);
    }
}
