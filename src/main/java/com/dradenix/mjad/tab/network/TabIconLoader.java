/*
 * Loads ad pictures through Picasso synchronously, as single drawables or as normal/selected pairs
 * for tab icons; every failure becomes null rather than an exception.
 */
package com.dradenix.mjad.tab.network;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import com.dradenix.mjad.tab.data.AdTabIcon;
import com.dradenix.tool.log.MJLogger;
import com.squareup.picasso.Picasso;

import java.io.IOException;

/**
 * Loads ad pictures on the calling (worker) thread.
 */
final class TabIconLoader {

    private TabIconLoader() {
    }

    static Drawable load(Context context, String url) {
        try {
            // Picasso's get blocks until the bitmap is ready, so this must run off the main
            // thread, as the tasks' doInBackground does.
            Bitmap bitmap = Picasso.get().load(url).get();
            return bitmap == null ? null : new BitmapDrawable(context.getResources(), bitmap);
        } catch (IOException | RuntimeException e) {
            MJLogger.e("TabIconLoader", e);
            return null;
        }
    }

    /**
     * The icon as a drawable that shows its selected picture while selected; null when either
     * picture cannot be loaded.
     */
    static StateListDrawable loadIcon(Context context, AdTabIcon icon) {
        if (icon == null || !icon.isValid()) {
            return null;
        }
        Drawable normal = load(context, icon.normal.imageUrl);
        Drawable selected = load(context, icon.selected.imageUrl);
        if (normal == null || selected == null) {
            return null;
        }
        StateListDrawable drawable = new StateListDrawable();
        // Order matters: StateListDrawable uses the first state set that matches, and the empty
        // set matches every state, so the selected entry must be added first.
        drawable.addState(new int[]{android.R.attr.state_selected}, selected);
        drawable.addState(new int[]{}, normal);
        return drawable;
    }
}
