package com.dradenix.badge;

import android.content.Context;
import android.graphics.Color;
import android.util.SparseArray;
import android.view.View;

import moji.com.mjweather.R;

/**
 * Builds a BadgeView over a target view: BadgeBuilder.context(c).targetView(v).style(11)
 * .type(...).build(). Margins are in dp from the target's edges.
 */
public class BadgeBuilder {
    final Context context;
    View target;
    int position = 1;
    int style = BadgeView.STYLE_DOT;
    BadgeType type;
    int marginLeft;
    int marginTop;
    int marginRight;
    int circleSize = 4;
    int controlFlag;
    int backgroundColor = Color.parseColor("#FF5C5C");

    private BadgeBuilder(Context context) {
        this.context = context;
    }

    public static BadgeBuilder context(Context context) {
        return new BadgeBuilder(context);
    }

    public BadgeBuilder targetView(View target) {
        this.target = target;
        return this;
    }

    /**
     * 1: top right corner of the target; other values: top left.
     */
    public BadgeBuilder position(int position) {
        this.position = position;
        return this;
    }

    /**
     * 11: the unread count of the type; 12: a dot.
     */
    public BadgeBuilder style(int style) {
        this.style = style;
        return this;
    }

    public BadgeBuilder type(BadgeType type) {
        this.type = type;
        return this;
    }

    public BadgeBuilder margins(int left, int top, int right, int bottom) {
        marginLeft = left;
        marginTop = top;
        marginRight = right;
        return this;
    }

    public BadgeBuilder topMargin(int top) {
        marginTop = top;
        return this;
    }

    public BadgeBuilder rightMargin(int right) {
        marginRight = right;
        return this;
    }

    /**
     * The radius of a dot, in dp.
     */
    public BadgeBuilder circleSize(int radius) {
        circleSize = radius;
        return this;
    }

    public BadgeBuilder backgroundColor(int color) {
        backgroundColor = color;
        return this;
    }

    /**
     * Which badge of the target this is: a new badge with the same flag replaces the earlier one.
     */
    public BadgeBuilder controlFlag(int flag) {
        controlFlag = flag;
        return this;
    }

    @SuppressWarnings("unchecked")
    public BadgeView build() {
        SparseArray<BadgeView> badges = (SparseArray<BadgeView>) target.getTag(R.id.badge_control_flag);
        if (badges == null) {
            badges = new SparseArray<>();
            target.setTag(R.id.badge_control_flag, badges);
        }
        BadgeView earlier = badges.get(controlFlag);
        if (earlier != null) {
            earlier.release();
            earlier.hide();
        }
        BadgeView badge = new BadgeView(context, this);
        badges.put(controlFlag, badge);
        return badge;
    }
}
