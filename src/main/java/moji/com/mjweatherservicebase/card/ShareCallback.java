package moji.com.mjweatherservicebase.card;

import android.graphics.Bitmap;

import java.util.List;

/**
 * Gets the pictures a map card shares, top first; null when the card has nothing to share yet.
 */
public interface ShareCallback {
    void onBack(List<Bitmap> bitmaps);
}
