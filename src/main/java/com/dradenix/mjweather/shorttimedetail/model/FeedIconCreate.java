/*
 * Builds bitmap markers for feedback points on the map by drawing a weather icon, scaled to 40%
 * and centred horizontally, onto a background picked by FEED_TYPE. NORMAL markers are cached by
 * weather type in an LruCache, MY_FEED markers are composed again on every call, and MY_NO_FEED
 * returns only the background. Each background bitmap is decoded once and then reused from a
 * field. destroy empties only the marker cache, not those background fields.
 */
package com.dradenix.mjweather.shorttimedetail.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import androidx.annotation.NonNull;
import androidx.collection.LruCache;

import com.dradenix.base.WeatherDrawable;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.log.MJLogger;

import moji.com.mjweather.R;

public class FeedIconCreate {


    private LruCache<Integer, Bitmap> markerCache;

    public FeedIconCreate() {
        // LruCache's default sizeOf counts each entry as 1, so this limit allows up to 1,048,576
        // markers rather than that many bytes.
        markerCache = new LruCache<>(1024 * 1024 * 1);
    }

    @NonNull
    private Bitmap composeMarker(Context context, int weatherType, FEED_TYPE feedType, Matrix matrix, int offset) {

        WeatherDrawable weatherDrawable = new WeatherDrawable(weatherType);
        Bitmap weatherBitmap = BitmapFactory.decodeResource(context.getResources(), weatherDrawable.getWeatherDrawable(true), null);
        Bitmap feedBitmap = loadFeedBitmap(context, feedType);
        // The output takes the background's size, so an icon drawn beyond its edges is clipped.
        Bitmap final_bitmap = Bitmap.createBitmap(feedBitmap.getWidth(), feedBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(final_bitmap);
        Paint paint = new Paint();
        canvas.drawBitmap(feedBitmap, 0, 0, paint);
        // Must equal the scale the caller applied to the matrix, or the centring below is off.
        final float scale = 0.4f;
        // Example: a 100 px background and a 60 px icon scale to 24 px, so x = 50 − 12 = 38, which
        // centres the icon. y is the offset in dp converted to pixels, and postTranslate applies
        // after the scale, so these are output pixels.
        matrix.postTranslate((final_bitmap.getWidth() / 2.0f) - (weatherBitmap.getWidth() * scale / 2), DeviceTool.dp2px(offset));
        canvas.drawBitmap(weatherBitmap, matrix, paint);
        return final_bitmap;
    }

    public void destroy() {
        markerCache.evictAll();
    }


    public enum FEED_TYPE {
        NORMAL, MY_FEED, MY_NO_FEED
    }


    public Bitmap getFeedbackMarker(Context context, int weatherType, FEED_TYPE feedType) {
        MJLogger.d("FeedIconCreate", "icon " + weatherType);
        Bitmap final_bitmap = null;
        Matrix matrix = new Matrix();
        final float scale = 0.4f;
        matrix.postScale(scale, scale);
        switch (feedType) {
            case NORMAL:
                // Keyed only by weather type, which is enough because only NORMAL markers are
                // cached.
                Bitmap weatherBitmap = markerCache.get(weatherType);
                if (weatherBitmap == null) {
                    weatherBitmap = composeMarker(context, weatherType, feedType, matrix, 5);
                    markerCache.put(weatherType, weatherBitmap);
                }
                final_bitmap = weatherBitmap;
                break;
            case MY_FEED:
                // MY_FEED places the icon 12 dp down instead of 5 and is never cached.
                final_bitmap = composeMarker(context, weatherType, feedType, matrix, 12);
                break;

            case MY_NO_FEED:
            default:
                final_bitmap = loadFeedBitmap(context, feedType);
                break;
        }
        return final_bitmap;
    }


    private Bitmap loadFeedBitmap(Context context, FEED_TYPE feedType) {

        Bitmap icon = null;
        switch (feedType) {
            case NORMAL:
                // Decoded on first use and kept for the life of this object.
                if (normalFeedBitmap == null) {
                    normalFeedBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.short_feed_back);
                }
                icon = normalFeedBitmap;
                break;
            case MY_FEED:
                if (myFeedBitmap == null) {
                    myFeedBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.short_feed_my_feed);
                }
                icon = myFeedBitmap;
                break;
            case MY_NO_FEED:
                if (myNoFeedBitmap == null) {
                    myNoFeedBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.short_feed_no_feed);
                }
                icon = myNoFeedBitmap;
                break;
        }
        return icon;
    }


    private Bitmap normalFeedBitmap;
    private Bitmap myFeedBitmap;
    private Bitmap myNoFeedBitmap;
}
