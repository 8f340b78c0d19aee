/*
 * Calls MainActivity.updateVipFrame with a MainVipEventListener's activity and area; the listener
 * posts it through runOnUiThread when its success callback runs off the main thread.
 */
package com.dradenix.mjweather;

final class UpdateVipFrameRunnable implements Runnable {
    private final MainVipEventListener listener;

    UpdateVipFrameRunnable(MainVipEventListener mainVipEventListener) {
        this.listener = mainVipEventListener;
    }

    @Override
    public void run() {
        MainActivity.updateVipFrame(listener.activity, listener.areaInfo);
    }
}
