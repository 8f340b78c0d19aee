/*
 * Builds a title bar entirely in code: a vertical LinearLayout holding a status bar strip, then a
 * 48dp row with a back button, a title that takes the remaining width, and a right-hand row for
 * actions. The strip starts at height 0 and only takes the status bar height once
 * setStatusBarMaskBgColor gets a non-zero colour. Actions are Action subclasses that build their
 * own view; addAction wires the click to performAction and appends the view, and setActionText
 * later finds a text action by its position in that row.
 */
package com.dradenix.titlebar;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import com.dradenix.tool.DeviceTool;

import moji.com.mjweather.R;

/**
 * The title bar of the app's screens: a back button that closes the screen, the title, and a row
 * of actions (icons or words) on the right.
 */
public class MJTitleBar extends LinearLayout {

    private final View mStatusBarMask;
    private final ImageView mBackView;
    private final TextView mTitleView;
    private final LinearLayout mRightLayout;

    public MJTitleBar(Context context) {
        this(context, null);
    }

    public MJTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mStatusBarMask = new View(context);
        // Height 0 keeps the strip out of sight until a colour is set.
        addView(mStatusBarMask, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(HORIZONTAL);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, DeviceTool.dp2px(48)));
        int padding = DeviceTool.dp2px(12);
        mBackView = new ImageView(context);
        mBackView.setPadding(padding, padding, padding, padding);
        mBackView.setImageResource(R.drawable.ic_arrow_down);
        mBackView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click does nothing when the bar was built with a context that is not an
                // Activity, for example a wrapped context.
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).onBackPressed();
                }
            }
        });
        bar.addView(mBackView, new LayoutParams(DeviceTool.dp2px(48), LayoutParams.MATCH_PARENT));
        mTitleView = new TextView(context);
        mTitleView.setTextColor(Color.BLACK);
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        mTitleView.setSingleLine(true);
        // Width 0 with weight 1 gives the title all space left between the back button and the
        // actions; on one line it is cut rather than wrapped.
        bar.addView(mTitleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        mRightLayout = new LinearLayout(context);
        mRightLayout.setOrientation(HORIZONTAL);
        mRightLayout.setGravity(Gravity.CENTER_VERTICAL);
        bar.addView(mRightLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setTitleText(String title) {
        mTitleView.setText(title);
    }

    public void setTitleText(@StringRes int title) {
        mTitleView.setText(title);
    }

    public CharSequence getTitleText() {
        return mTitleView.getText();
    }

    public void setBackIconResource(@DrawableRes int icon) {
        mBackView.setImageResource(icon);
    }

    public void hideBackView() {
        // INVISIBLE keeps the button's space, so the title does not shift when it hides.
        mBackView.setVisibility(INVISIBLE);
    }

    public void showBackView() {
        mBackView.setVisibility(VISIBLE);
    }

    public void hideRightLayout() {
        // Like the back button, the hidden actions keep their width.
        mRightLayout.setVisibility(INVISIBLE);
    }

    public void showRightLayout() {
        mRightLayout.setVisibility(VISIBLE);
    }

    /**
     * Colours the strip under the status bar, as tall as the status bar.
     */
    public void setStatusBarMaskBgColor(int color) {
        mStatusBarMask.setBackgroundColor(color);
        // Colour 0 (fully transparent) collapses the strip to height 0; any other colour,
        // including opaque black, makes it as tall as the status bar.
        mStatusBarMask.getLayoutParams().height = color == 0 ? 0 : DeviceTool.getStatusBarHeight();
        mStatusBarMask.requestLayout();
    }

    public View addAction(final Action action) {
        View view = action.createView(getContext());
        // This listener replaces any click listener the action's createView may have set.
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                action.performAction(v);
            }
        });
        int padding = DeviceTool.dp2px(12);
        view.setPadding(padding, 0, padding, 0);
        // Actions are appended left to right in the order added, which is the order
        // setActionText's index counts.
        mRightLayout.addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        return view;
    }

    /**
     * Sets the words of the text action at index among the actions.
     */
    public void setActionText(@StringRes int text, int index) {
        // The index counts every action, icons included; an index past the end gives null and an
        // icon gives an ImageView, and either way nothing changes.
        View view = mRightLayout.getChildAt(index);
        if (view instanceof TextView) {
            ((TextView) view).setText(text);
        }
    }

    public abstract static class Action {
        /**
         * Receives the action's own view, the one clicked.
         */
        public abstract void performAction(View view);

        /**
         * Package-private, so classes outside this package cannot implement it and must extend
         * ActionIcon or ActionText instead.
         */
        abstract View createView(Context context);
    }

    public abstract static class ActionIcon extends Action {
        private final int mIcon;

        public ActionIcon(@DrawableRes int icon) {
            mIcon = icon;
        }

        @Override
        View createView(Context context) {
            ImageView view = new ImageView(context);
            view.setImageResource(mIcon);
            return view;
        }
    }

    public abstract static class ActionText extends Action {
        private final int mText;

        public ActionText(@StringRes int text) {
            mText = text;
        }

        @Override
        View createView(Context context) {
            TextView view = new TextView(context);
            view.setGravity(Gravity.CENTER);
            view.setText(mText);
            return view;
        }
    }
}
