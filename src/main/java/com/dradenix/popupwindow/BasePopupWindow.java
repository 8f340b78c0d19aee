/*
 * Popup sized to its content that dims the host activity's whole window while it shows. It dims by
 * setting the window's alpha attribute in showAtLocation and sets it back to 1 in dismiss.
 */
package com.dradenix.popupwindow;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * A popup that dims its activity to the given alpha while it shows and closes on an outside touch.
 */
public class BasePopupWindow extends PopupWindow {

    private final Activity activity;
    private final float dimAlpha;

    public BasePopupWindow(Activity activity, float dimAlpha) {
        super(activity);
        this.activity = activity;
        this.dimAlpha = dimAlpha;
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable, here a fully transparent one, is set together with
        // outsideTouchable so that a touch outside the popup closes it.
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
        setFocusable(true);
    }

    /**
     * Measured at once, so its size is known before it shows.
     */
    @Override
    public void setContentView(View contentView) {
        super.setContentView(contentView);
        if (contentView != null) {
            // Measuring with UNSPECIFIED lets the view take its wanted size, which callers can
            // read through getMeasuredWidth and getMeasuredHeight to place the popup.
            contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        }
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        // Only this show method dims the window; other ways of showing the popup leave it
        // undimmed, though dismiss still sets it to 1.
        setActivityAlpha(dimAlpha);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // The alpha goes back to fully opaque, not to whatever value the window had before.
        setActivityAlpha(1f);
    }

    private void setActivityAlpha(float alpha) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = alpha;
        activity.getWindow().setAttributes(params);
    }
}
