package com.dradenix.mjweather.ipc.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The praise mark of a live picture with its count; red once the user praised it.
 */
public class WaterFallPraiseView extends AppCompatTextView {

    public WaterFallPraiseView(Context context) {
        super(context);
    }

    public WaterFallPraiseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void praise(boolean praised) {
        setSelected(praised);
        setTextColor(praised ? Color.parseColor("#E5483D") : Color.parseColor("#999999"));
    }

    public void setPraiseNum(int num) {
        setText("\u2665 " + (num > 0 ? String.valueOf(num) : ""));
    }
}
