/*
 * Handles a click on a playing skeleton ad and routes it by the callback's ad type. Egg clicks are
 * reported through the fragment's common ad control; new-background clicks go through a new
 * AdNewBgControl built on the callback's data. When the ad is marked to disappear after a click
 * (value 1) and the fragment has a handler, the removal is posted through RemoveEggRunnable or
 * RemoveNewBgEggRunnable. Those runnables reach the fragment and ids again through this listener's
 * callback.
 */
package com.dradenix.mjweather;

import com.dradenix.mjad.background.control.AdNewBgControl;
import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.weathersence.skeletonad.OnSkeletonAdBgClickListener;
import com.dradenix.weathersence.skeletonad.SkeletonAdType;

class SkeletonBgClickListener implements OnSkeletonAdBgClickListener {
    final TabSkeletonBgCallback callback;

    SkeletonBgClickListener(TabSkeletonBgCallback callback) {
        this.callback = callback;
    }

    /**
     * bizId is not read; the ad to report comes from the callback instead.
     */
    @Override
    public void onClick(long bizId) {
        if (callback.type == SkeletonAdType.EGG) {
            if (callback.fragment.commonAdControl != null) {
                callback.fragment.commonAdControl.setClick(null, callback.fragment.adIntentParamsDelegate);
                if (callback.fragment.commonAdControl.getAdInfo() != null && ((AdCommon) callback.fragment.commonAdControl.getAdInfo()).is_disappear == 1 && callback.fragment.mHandler != null) {
                    callback.fragment.mHandler.post(new RemoveEggRunnable(this));
                }
            }
        } else if (callback.type == SkeletonAdType.NEW_BACKGROUND) {
            if (callback.data != null) {
                // A new control is built for each click and must be given the ad data before
                // setClick is called.
                AdNewBgControl adNewBgControl = new AdNewBgControl(callback.fragment.getActivity());
                adNewBgControl.setAdInfo(callback.data);
                adNewBgControl.setClick();
                if (callback.data.isDisappearAfterclick == 1 && callback.fragment.mHandler != null) {
                    callback.fragment.mHandler.post(new RemoveNewBgEggRunnable(SkeletonBgClickListener.this));
                }
            }

        }
    }
}
