/*
 * Keeps its open or closed state only as its visibility (VISIBLE or GONE) and tells an optional
 * listener after each change.
 */
package com.dradenix.mjweather.typhoon.newversion;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A part of the page that folds away and opens again; it starts open.
 */
public class ExpandableLayout extends LinearLayout {

    public static final int CLOSED = 0;
    public static final int EXPANDED = 1;

    private OnStatusChangedListener listener;

    public ExpandableLayout(Context context) {
        super(context);
    }

    public ExpandableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void expand() {
        setStatus(EXPANDED);
    }

    public void close() {
        setStatus(CLOSED);
    }

    /**
     * Any visibility other than VISIBLE, INVISIBLE included, counts as closed here, so toggle then
     * opens the layout.
     */
    public void toggle() {
        setStatus(getVisibility() == VISIBLE ? CLOSED : EXPANDED);
    }

    public void setOnStatusChangedListener(OnStatusChangedListener listener) {
        this.listener = listener;
    }

    /**
     * The listener hears every call, even one that leaves the state as it was.
     */
    private void setStatus(int status) {
        setVisibility(status == EXPANDED ? VISIBLE : GONE);
        if (listener != null) {
            listener.onStatusChanged(status);
        }
    }

    public interface OnStatusChangedListener {
        /**
         * @param state CLOSED or EXPANDED
         */
        void onStatusChanged(int state);
    }
}
