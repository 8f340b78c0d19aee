package com.dradenix.imageview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * The icon of a tab of the main tab bar; its drawable is a selector, so it follows the tab's
 * selected state (or the tab ad's picture while one is bound).
 */
public class TabImageView extends AppCompatImageView {

    public TabImageView(Context context) {
        super(context);
    }

    public TabImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TabImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
