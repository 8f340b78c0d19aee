/*
 * Shows a picture in an ImageView: an empty or null address sets the default drawable directly,
 * otherwise Picasso loads it with that drawable as placeholder.
 */
package com.dradenix.tool;

import android.text.TextUtils;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

/**
 * Loads a picture from its address into a view.
 */
public class ImageTool {

    public static void loadImage(ImageView view, String url) {
        if (TextUtils.isEmpty(url)) {
            view.setImageResource(ImageUtils.getDefaultDrawableRes());
            return;
        }
        Picasso.get().load(url).placeholder(ImageUtils.getDefaultDrawableRes()).into(view);
    }
}
