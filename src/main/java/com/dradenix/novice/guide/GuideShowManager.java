package com.dradenix.novice.guide;

import android.view.View;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The guides of new features that show over pages. They go away together when the user moves on
 * (a tab is switched).
 */
public class GuideShowManager {

    private static final List<WeakReference<View>> sGuideViews = new ArrayList<>();

    /**
     * Takes away every guide still showing.
     */
    public static synchronized void removeAllGuideView() {
        for (WeakReference<View> ref : sGuideViews) {
            View guide = ref.get();
            if (guide != null && guide.getParent() instanceof ViewGroup) {
                ((ViewGroup) guide.getParent()).removeView(guide);
            }
        }
        sGuideViews.clear();
    }
}
