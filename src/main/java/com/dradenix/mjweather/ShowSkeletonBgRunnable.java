/*
 * Posted to the fragment's handler once a skeleton ad has played, it updates the fragment's views
 * by ad type. An egg ad hides the ad sign and its click image; a new-background ad shows the tag
 * for its data.
 */
package com.dradenix.mjweather;

import android.view.View;

import com.dradenix.weathersence.skeletonad.SkeletonAdType;

final class ShowSkeletonBgRunnable implements Runnable {
    private final TabSkeletonBgCallback callback;

    ShowSkeletonBgRunnable(TabSkeletonBgCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        // Each view is null-checked on its own; any type other than EGG or NEW_BACKGROUND leaves
        // the views unchanged.
        if (callback.type == SkeletonAdType.EGG) {
            if (callback.fragment.mLlAdBgSign != null) {
                callback.fragment.mLlAdBgSign.clearAnimation();
                callback.fragment.mLlAdBgSign.setVisibility(View.GONE);
            }
            if (callback.fragment.mIvAdBgSignClick != null) {
                callback.fragment.mIvAdBgSignClick.setVisibility(View.GONE);
                callback.fragment.mIvAdBgSignClick.setClickable(false);
            }
        } else if (callback.type == SkeletonAdType.NEW_BACKGROUND) {
            if (callback.data != null) {
                callback.fragment.doShowTag(callback.data);
            }
        }
    }
}
