/*
 * Builds a centered, 12 dp padded row of an arrow image and a label, and switches the label text
 * by one of four status codes. Both showArrow and refreshStatus show the arrow only when the flag
 * is on and the status is STATUS_MORE, so they may be called in either order.
 */
package com.dradenix;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import moji.com.mjweather.R;

/**
 * The last row of a list: 1 tap to load more, 2 failed (tap to retry), 3 loading more, 4 no
 * more; the arrow points at the tap to load more.
 */
public class FooterView extends LinearLayout {

    public static final int STATUS_MORE = 1;
    public static final int STATUS_FAILED = 2;
    public static final int STATUS_LOADING = 3;
    public static final int STATUS_NO_MORE = 4;

    private final ImageView arrowView;
    private final TextView textView;
    /**
     * Remembered so that later status changes keep a hidden arrow hidden.
     */
    private boolean showArrow = true;
    private int currentStatus = STATUS_MORE;

    public FooterView(Context context) {
        this(context, null);
    }

    public FooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        setPadding(padding, padding, padding, padding);
        arrowView = new ImageView(context);
        arrowView.setImageResource(R.drawable.ic_arrow_down);
        addView(arrowView);
        textView = new TextView(context);
        addView(textView);
    }

    public void showArrow(boolean show) {
        showArrow = show;
        arrowView.setVisibility(show && currentStatus == STATUS_MORE ? View.VISIBLE : View.GONE);
    }

    /**
     * Expects a color resource id, not an ARGB value.
     */
    public void setTextColor(int colorRes) {
        textView.setTextColor(ContextCompat.getColor(getContext(), colorRes));
    }

    /**
     * Size is in sp, so it follows the user's font scale.
     */
    public void setTextSize(int sp) {
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
    }

    public void refreshStatus(int status) {
        switch (status) {
            case STATUS_FAILED:
                refreshStatus(status, R.string.click_retry);
                break;
            case STATUS_LOADING:
                refreshStatus(status, R.string.pull_up_loading_more);
                break;
            case STATUS_NO_MORE:
                refreshStatus(status, R.string.footer_no_more);
                break;
            // Codes outside 2 to 4 get the load-more text, yet currentStatus keeps the raw code,
            // so status 7 shows that text with no arrow.
            default:
                refreshStatus(status, R.string.footer_load_more);
                break;
        }
    }

    /**
     * Takes a string resource id; the arrow rule still follows status, whatever text is given.
     */
    public void refreshStatus(int status, int textRes) {
        currentStatus = status;
        textView.setText(textRes);
        arrowView.setVisibility(showArrow && status == STATUS_MORE ? View.VISIBLE : View.GONE);
    }
}
