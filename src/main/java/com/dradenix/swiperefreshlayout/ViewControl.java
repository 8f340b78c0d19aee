package com.dradenix.swiperefreshlayout;

import android.view.View;

import androidx.annotation.StringRes;

/**
 * The header a pull-to-refresh layout shows: a follow view drawn as the user pulls, then an
 * action view animating while the refresh runs, and a tip text. create() builds the views and
 * must come first.
 */
public interface ViewControl {
    View create();

    View getActionView();

    View getFollowView();

    int getHeaderViewHeight();

    int getTotalDragDistance();

    /**
     * The pull passed the refresh point: get the action view ready.
     */
    void prepareAction();

    void refreshTextViewGravity(int gravity);

    /**
     * @param percent how far the pull got, 0 at rest and 1 at the refresh point
     */
    void setFollowAnimationPercent(float percent);

    void showTipText(@StringRes int resId);

    void startAction();

    void stopAction();
}
