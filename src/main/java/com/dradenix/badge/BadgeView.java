package com.dradenix.badge;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;

import com.dradenix.tool.DeviceTool;

/**
 * A red point over a corner of another view (its target), drawn in the overlay of the target's
 * parent so the layout stays as it is. Style 11 shows the unread count of its type and hides at
 * 0; style 12 is a plain dot, shown and hidden by its owner.
 */
public class BadgeView extends View {
    public static final int STYLE_NUMBER = 11;
    public static final int STYLE_DOT = 12;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private final Runnable countListener = this::refresh;
    private final View target;
    private final int position;
    private final int marginLeft;
    private final int marginTop;
    private final int marginRight;
    private final int dotRadius;
    private final int backgroundColor;
    private int style;
    private BadgeType type;
    private boolean shown = true;

    BadgeView(Context context, BadgeBuilder builder) {
        super(context);
        target = builder.target;
        position = builder.position;
        marginLeft = DeviceTool.dp2px(builder.marginLeft);
        marginTop = DeviceTool.dp2px(builder.marginTop);
        marginRight = DeviceTool.dp2px(builder.marginRight);
        dotRadius = DeviceTool.dp2px(builder.circleSize);
        backgroundColor = builder.backgroundColor;
        style = builder.style;
        type = builder.type;
        paint.setTextSize(DeviceTool.sp2px(10));
        paint.setTextAlign(Paint.Align.CENTER);
        RedPointData.getInstance().addListener(countListener);
        target.addOnLayoutChangeListener((v, l, t, r, b, ol, ot, or, ob) -> place());
        if (target.getParent() instanceof ViewGroup) {
            ((ViewGroup) target.getParent()).getOverlay().add(this);
        }
        refresh();
    }

    public int getStyle() {
        return style;
    }

    public void changeStyle(int style) {
        this.style = style;
        refresh();
    }

    public void setType(BadgeType type) {
        this.type = type;
        refresh();
    }

    public BadgeView show() {
        shown = true;
        refresh();
        return this;
    }

    public BadgeView hide() {
        shown = false;
        refresh();
        return this;
    }

    @Override
    public boolean isShown() {
        return getVisibility() == VISIBLE && target.isShown();
    }

    /**
     * Stops following the unread counts, for a target that goes away.
     */
    public void release() {
        RedPointData.getInstance().removeListener(countListener);
    }

    private int count() {
        return type == null ? 0 : RedPointData.getInstance().getMsgNumByType(type);
    }

    private void refresh() {
        post(() -> {
            boolean visible = shown && (style != STYLE_NUMBER || count() > 0);
            setVisibility(visible ? VISIBLE : GONE);
            place();
            invalidate();
        });
    }

    /**
     * Position 1 is the top right corner of the target, any other the top left.
     */
    private void place() {
        int size = style == STYLE_NUMBER ? DeviceTool.dp2px(16) : dotRadius * 2;
        int width = style == STYLE_NUMBER && count() > 9 ? size + DeviceTool.dp2px(8) : size;
        int left = position == 1 ? target.getRight() - marginRight - width : target.getLeft() + marginLeft;
        int top = target.getTop() + marginTop;
        layout(left, top, left + width, top + size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        oval.set(0, 0, getWidth(), getHeight());
        paint.setColor(backgroundColor);
        float radius = getHeight() / 2f;
        canvas.drawRoundRect(oval, radius, radius, paint);
        if (style == STYLE_NUMBER) {
            int count = count();
            paint.setColor(Color.WHITE);
            String text = count > 99 ? "99+" : String.valueOf(count);
            canvas.drawText(text, getWidth() / 2f, getHeight() / 2f - (paint.ascent() + paint.descent()) / 2f, paint);
        }
    }
}
