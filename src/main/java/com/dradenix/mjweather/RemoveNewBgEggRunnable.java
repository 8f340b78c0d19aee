/*
 * Posted by SkeletonBgClickListener after a new-background ad asks to disappear on click. It
 * removes the egg view and records the ad data's id in the shared idForRemovedNewBgEggs list.
 */
package com.dradenix.mjweather;

import com.dradenix.mjad.util.AdParams;

final class RemoveNewBgEggRunnable implements Runnable {
    final SkeletonBgClickListener listener;

    RemoveNewBgEggRunnable(SkeletonBgClickListener skeletonBgClickListener) {
        this.listener = skeletonBgClickListener;
    }

    @Override
    public void run() {
        listener.callback.fragment.adEggBridge.removeAdEgg(listener.callback.type);
        // A null data still lets the removal above run, and each id is added only once.
        if (listener.callback.data != null && !AdParams.idForRemovedNewBgEggs.contains(listener.callback.data.id)) {
            AdParams.idForRemovedNewBgEggs.add(listener.callback.data.id);
        }
    }
}
