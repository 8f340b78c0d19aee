package com.dradenix.mjweather.weather.entity;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.core.content.res.ResourcesCompat;

import java.util.HashMap;
import java.util.Map;

/**
 * The weather icons of the 15-day curve as bitmaps, made once per drawable and kept, since the
 * curve draws fifteen or more of them on every frame.
 */
public enum Day15WeatherIconCache {
    INSTANCE;

    private final Map<Integer, Bitmap> icons = new HashMap<>();

    public synchronized Bitmap getDay15WeatherIcon(int resId, Resources resources) {
        Bitmap icon = icons.get(resId);
        if (icon == null || icon.isRecycled()) {
            Drawable drawable = ResourcesCompat.getDrawable(resources, resId, null);
            if (drawable == null) {
                return null;
            }
            if (drawable instanceof BitmapDrawable) {
                icon = ((BitmapDrawable) drawable).getBitmap();
            } else {
                // Shapes and vectors have no bitmap of their own; they are drawn at their size, or
                // 48 px square when they have none.
                int width = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : 48;
                int height = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : 48;
                icon = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                drawable.setBounds(0, 0, width, height);
                drawable.draw(new Canvas(icon));
            }
            icons.put(resId, icon);
        }
        return icon;
    }
}
