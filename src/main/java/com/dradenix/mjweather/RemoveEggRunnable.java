/*
 * Posted to the fragment's handler by SkeletonBgClickListener after an egg-type ad is clicked and
 * its info is marked to disappear. It removes the egg and records the ad's id in the shared list
 * of removed eggs.
 */
package com.dradenix.mjweather;

import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.mjad.util.AdParams;

final class RemoveEggRunnable implements Runnable {
    final SkeletonBgClickListener listener;

    RemoveEggRunnable(SkeletonBgClickListener skeletonBgClickListener) {
        this.listener = skeletonBgClickListener;
    }

    @Override
    public void run() {
        // The egg is removed before the ad info is checked, so it goes even when the control or
        // its info is null.
        listener.callback.fragment.adEggBridge.removeAdEgg(listener.callback.type);
        // 记录该id的egg不再显示
        if (listener.callback.fragment.commonAdControl != null && listener.callback.fragment.commonAdControl.getAdInfo() != null) {
            // The contains check keeps each id in the shared list at most once.
            if (!AdParams.idForRemovedEggs.contains(((AdCommon) listener.callback.fragment.commonAdControl.getAdInfo()).id)) {
                AdParams.idForRemovedEggs.add(((AdCommon) listener.callback.fragment.commonAdControl.getAdInfo()).id);
            }
        }
    }
}
