package com.dradenix.tool.fps;

import android.app.Activity;
import android.graphics.Color;
import android.view.Choreographer;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Develop console: shows the frames per second over the activity.
 */
public class FPSMeter implements Choreographer.FrameCallback {

    private TextView mLabel;
    private long mWindowStart;
    private int mFrames;

    public static FPSMeter create() {
        return new FPSMeter();
    }

    /**
     * False when the activity has no window to show on.
     */
    public boolean show(Activity activity) {
        if (activity == null || activity.getWindow() == null) {
            return false;
        }
        mLabel = new TextView(activity);
        mLabel.setTextColor(Color.WHITE);
        mLabel.setBackgroundColor(0x99000000);
        ((ViewGroup) activity.getWindow().getDecorView()).addView(mLabel,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        // Frames are counted from when the label is on the window; a posted runnable waits for that.
        mLabel.post(() -> Choreographer.getInstance().postFrameCallback(this));
        return true;
    }

    @Override
    public void doFrame(long frameTimeNanos) {
        if (mWindowStart == 0) {
            mWindowStart = frameTimeNanos;
        }
        mFrames++;
        long elapsed = frameTimeNanos - mWindowStart;
        if (elapsed >= 1_000_000_000L) {
            mLabel.setText(mFrames * 1_000_000_000L / elapsed + " fps");
            mWindowStart = frameTimeNanos;
            mFrames = 0;
        }
        if (mLabel.isAttachedToWindow()) {
            Choreographer.getInstance().postFrameCallback(this);
        }
    }
}
