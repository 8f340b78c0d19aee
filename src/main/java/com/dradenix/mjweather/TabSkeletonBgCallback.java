/*
 * Receives load and play results for one skeleton ad type on the weather fragment, with optional
 * new-background data. A failure in either loading or playback hides the skeleton of that type. A
 * successful play records a show and posts ShowSkeletonBgRunnable to update the views. It also
 * installs a SkeletonBgClickListener on the egg bridge, so clicks are only handled after a play
 * succeeds.
 */
package com.dradenix.mjweather;

import com.dradenix.mjad.background.data.AdBoneAnimationData;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.weathersence.skeletonad.SkeletonAdBgCallBack;
import com.dradenix.weathersence.skeletonad.SkeletonAdType;

import org.jetbrains.annotations.NotNull;

class TabSkeletonBgCallback implements SkeletonAdBgCallBack {
    final NewWeatherFragment fragment;
    final SkeletonAdType type;

    /**
     * Read only on the new-background path; when it is null, both the tag display and click
     * reporting for that type do nothing.
     */
    final AdBoneAnimationData data;

    TabSkeletonBgCallback(NewWeatherFragment tabWeatherFragment,
                          SkeletonAdType skeletonAdType,
                          AdBoneAnimationData data) {
        this.fragment = tabWeatherFragment;
        this.type = skeletonAdType;
        this.data = data;
    }

    @Override
    public void onLoadResourceFailed(long bizId, @NotNull Exception exception) {
        MJLogger.d("TabWeatherFragment", "onLoadResourceFailed");
        fragment.hideAdSkeleton(type);
    }

    @Override
    public void onLoadResourceSuccess(long bizId) {
        MJLogger.d("TabWeatherFragment", "onLoadResourceSuccess success");
    }

    @Override
    public void onPlayFailed(long bizId, @NotNull Exception exception) {
        MJLogger.d("TabWeatherFragment", "onPlayFailed");
        fragment.hideAdSkeleton(type);
    }

    @Override
    public void onPlaySuccess(long bizId) {
        if (fragment.commonAdControl != null) {
            fragment.commonAdControl.recordShow();
        }
        MJLogger.d("TabWeatherFragment", "onPlaySuccess success");
        // The handler is created here if the fragment has none, so the view update can be posted.
        if (fragment.mHandler == null) {
            fragment.mHandler = new NewWeatherFragment.MyHandler(fragment);
        }
        if (fragment.mHandler != null) {
            fragment.mHandler.post(new ShowSkeletonBgRunnable(this));
        }

        fragment.adEggBridge.setOnClickListener(new SkeletonBgClickListener(this));
    }
}
