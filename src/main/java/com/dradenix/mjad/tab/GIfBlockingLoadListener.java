package com.dradenix.mjad.tab;

import android.graphics.drawable.Drawable;

/**
 * Hears a GIF blocking picture loaded (null when it could not be).
 */
public interface GIfBlockingLoadListener {
    void onSuccess(Drawable blocking);
}
