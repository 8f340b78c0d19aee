package com.dradenix.tool;

import moji.com.mjweather.R;

/**
 * Images shown while pictures load.
 */
public class ImageUtils {

    public static int getDefaultDrawableRes() {
        return R.drawable.view_icon_empty;
    }
}
