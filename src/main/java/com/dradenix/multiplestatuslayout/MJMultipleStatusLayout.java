/*
 * Every show method goes through showStatus. It inflates one shared status view on first use,
 * hides each other visible child while recording it, and fills the view's spinner, icon, texts and
 * button; showContentView undoes this. mStatus records the kind of view showing, and error,
 * server-error, no-network and custom views all share STATUS_ERROR. Light mode is read when a view
 * is shown, so it must be set before the show call.
 */
package com.dradenix.multiplestatuslayout;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import java.util.ArrayList;
import java.util.List;

import moji.com.mjweather.R;

/**
 * Holds a page's content and switches it with a status view: loading, empty, error, server
 * error or no network. While a status shows, the content children that were visible are hidden;
 * showContentView brings back exactly those. Error and no-network views offer a retry button
 * that calls the listener given with them, else the one from setOnRetryClickListener. In light
 * mode (pages over a dark weather background) the texts are white.
 */
public class MJMultipleStatusLayout extends FrameLayout {
    private static final int STATUS_CONTENT = 0;
    private static final int STATUS_LOADING = 1;
    private static final int STATUS_EMPTY = 2;
    private static final int STATUS_ERROR = 3;

    private final List<View> mHiddenContent = new ArrayList<>();
    /**
     * Inflated on the first status call and reused after that; null until then.
     */
    private View mStatusView;
    private int mStatus = STATUS_CONTENT;
    private boolean mLightMode;
    private OnClickListener mOnRetryClickListener;

    public MJMultipleStatusLayout(Context context) {
        super(context);
    }

    public MJMultipleStatusLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MJMultipleStatusLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setLightMode(boolean lightMode) {
        mLightMode = lightMode;
    }

    public void setOnRetryClickListener(OnClickListener listener) {
        mOnRetryClickListener = listener;
    }

    public boolean isShowLoading() {
        return mStatus == STATUS_LOADING;
    }

    public boolean isShowContent() {
        return mStatus == STATUS_CONTENT;
    }

    /**
     * With no status shown, this only resets the status and walks an empty list.
     */
    public void showContentView() {
        mStatus = STATUS_CONTENT;
        if (mStatusView != null) {
            mStatusView.setVisibility(GONE);
        }
        // Only children this layout hid come back, so a child that was already GONE or INVISIBLE
        // before the status showed keeps that state.
        for (View child : mHiddenContent) {
            child.setVisibility(VISIBLE);
        }
        mHiddenContent.clear();
    }

    public void hideStatusView() {
        showContentView();
    }

    public void showLoadingView() {
        showLoadingView(getContext().getString(R.string.loading));
    }

    public void showLoadingView(String msg) {
        showStatus(STATUS_LOADING, true, 0, msg, null, null, null, -1);
    }

    /**
     * @param lightMode  white text for a dark background
     * @param showMsg    false shows the spinner alone
     */
    public void showLoadingView(@StringRes int msgRes, boolean lightMode, boolean showMsg) {
        // Overwrites the layout's light mode, so later status views keep this choice too.
        mLightMode = lightMode;
        // With showMsg false the title is null, and setText hides it, leaving only the spinner.
        showStatus(STATUS_LOADING, true, 0, showMsg ? getContext().getString(msgRes) : null,
                null, null, null, -1);
    }

    public void showEmptyView() {
        showEmptyView(getContext().getString(R.string.mj_status_empty));
    }

    public void showEmptyView(String msg) {
        showEmptyView(msg, 0);
    }

    /**
     * @param iconRes 0 for no icon
     */
    public void showEmptyView(String msg, @DrawableRes int iconRes) {
        showStatus(STATUS_EMPTY, false, iconRes, msg, null, null, null, -1);
    }

    public void showErrorView() {
        showErrorView(getContext().getString(R.string.server_no_data));
    }

    public void showErrorView(String msg) {
        // Uses the listener stored at the time of the call; if none was set, the retry button
        // still shows but nothing handles its clicks.
        showErrorView(msg, mOnRetryClickListener);
    }

    public void showErrorView(String msg, OnClickListener retryListener) {
        showStatus(STATUS_ERROR, false, noNetworkIcon(), msg, null,
                getContext().getString(R.string.click_retry), retryListener, -1);
    }

    public void showServerErrorView(OnClickListener retryListener) {
        showServerErrorView(retryListener, 0);
    }

    /**
     * @param iconRes 0 for the default icon
     */
    public void showServerErrorView(OnClickListener retryListener, @DrawableRes int iconRes) {
        // For example, iconRes 0 gives the no-network icon, in its dark or light form according to
        // the mode.
        showStatus(STATUS_ERROR, false, iconRes != 0 ? iconRes : noNetworkIcon(),
                getContext().getString(R.string.server_no_data), null,
                getContext().getString(R.string.click_retry), retryListener, -1);
    }

    public void showNoNetworkView() {
        showNoNetworkView(mOnRetryClickListener);
    }

    public void showNoNetworkView(OnClickListener retryListener) {
        showStatus(STATUS_ERROR, false, noNetworkIcon(), getContext().getString(R.string.no_network),
                null, getContext().getString(R.string.click_retry), retryListener, -1);
    }

    /**
     * The network is there but cannot be used (e.g. no connection to the server).
     */
    public void showNetworkUnaviable(OnClickListener retryListener) {
        showStatus(STATUS_ERROR, false, noNetworkIcon(), getContext().getString(R.string.network_unaviable),
                null, getContext().getString(R.string.click_retry), retryListener, -1);
    }

    /**
     * A status view made of the given parts; empty texts and 0 resources are left out.
     *
     * @param buttonBgRes background of the button, 0 for the default
     * @param topRatio    where the block starts, as a part of this layout's height
     */
    public void showStatusView(@DrawableRes int iconRes, String title, String subTitle, @DrawableRes int buttonBgRes,
                               String buttonText, float topRatio, OnClickListener buttonListener) {
        // A custom view is recorded as STATUS_ERROR, so both isShowContent and isShowLoading
        // return false for it.
        showStatus(STATUS_ERROR, false, iconRes, title, subTitle, buttonText, buttonListener, topRatio);
        // The background is set after showStatus because the status view may not exist before
        // then. showStatus never resets it, so later status views keep this background.
        if (buttonBgRes != 0) {
            mStatusView.findViewById(R.id.mj_status_button).setBackgroundResource(buttonBgRes);
        }
    }

    private int noNetworkIcon() {
        return mLightMode ? R.drawable.view_icon_no_network_light : R.drawable.view_icon_no_network;
    }

    private void showStatus(int status, boolean progress, int iconRes, String title, String subTitle,
                            String buttonText, OnClickListener buttonListener, final float topRatio) {
        mStatus = status;
        // Inflated with this layout as parent for its layout params, then attached by addView, so
        // it becomes the last child.
        if (mStatusView == null) {
            mStatusView = LayoutInflater.from(getContext()).inflate(R.layout.mj_multiple_status_view, this, false);
            addView(mStatusView);
        }
        // The status view itself is skipped, and children that are not VISIBLE are neither hidden
        // nor recorded. A second show call therefore records nothing new, because the content is
        // already GONE.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != mStatusView && child.getVisibility() == VISIBLE) {
                child.setVisibility(GONE);
                mHiddenContent.add(child);
            }
        }
        mStatusView.setVisibility(VISIBLE);
        // Keeps it drawn above any children added after it was inflated.
        mStatusView.bringToFront();
        mStatusView.findViewById(R.id.mj_status_progress).setVisibility(progress ? VISIBLE : GONE);
        ImageView icon = mStatusView.findViewById(R.id.mj_status_icon);
        icon.setVisibility(iconRes != 0 ? VISIBLE : GONE);
        if (iconRes != 0) {
            icon.setImageResource(iconRes);
        }
        // White text in light mode, otherwise dark grey.
        int textColor = mLightMode ? 0xffffffff : 0xff666666;
        setText(R.id.mj_status_title, title, textColor);
        setText(R.id.mj_status_subtitle, subTitle, textColor);
        TextView button = setText(R.id.mj_status_button, buttonText, textColor);
        // Set on every call, so a null listener clears the one left by an earlier status.
        button.setOnClickListener(buttonListener);
        // The cast requires the root of the status layout file to be a LinearLayout.
        final LinearLayout block = (LinearLayout) mStatusView;
        if (topRatio > 0) {
            block.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
            // The padding is set in a posted run because getHeight() is 0 before this layout is
            // measured. For example, a height of 1000 px with topRatio 0.3 gives a top padding of
            // 300 px.
            block.post(new Runnable() {
                @Override
                public void run() {
                    block.setPadding(0, (int) (getHeight() * topRatio), 0, 0);
                }
            });
        } else {
            // Clears what an earlier topRatio call left, so the reused view is centred again.
            block.setGravity(Gravity.CENTER);
            block.setPadding(0, 0, 0, 0);
        }
    }

    private TextView setText(int id, String text, int color) {
        TextView view = mStatusView.findViewById(id);
        // Empty or null text hides the view; setText still runs, which clears the old text.
        view.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
        view.setText(text);
        view.setTextColor(color);
        return view;
    }
}
