package com.dradenix.mjweather.weather.control;

import android.content.Context;

import com.dradenix.share.ShareImageManager;
import com.dradenix.viewcontrol.MJViewControl;

import java.util.List;

/**
 * A card of the weather page list: its view control plus the card's adapter position, the range of
 * positions on screen (so an ad card can tell whether it shows) and the pictures it adds to a
 * page share.
 */
public abstract class MJWhetherViewControl<T> extends MJViewControl<T> {

    /**
     * Set when the configuration changed, so the card lays itself out again on the next update.
     */
    public boolean mConfigChanged = false;

    private int mViewPosition = -1;
    protected int mFirstPos;
    protected int mLastPos;

    public MJWhetherViewControl(Context context) {
        super(context);
    }

    public int getViewPosition() {
        return mViewPosition;
    }

    public void setViewPosition(int position) {
        mViewPosition = position;
    }

    /**
     * The first and last adapter positions on screen.
     */
    public void setAdapterPos(int firstPos, int lastPos) {
        mFirstPos = firstPos;
        mLastPos = lastPos;
    }

    /**
     * True while this card's position lies in the range last given to setAdapterPos.
     */
    public boolean isInScreen() {
        return mViewPosition >= 0 && mViewPosition >= mFirstPos && mViewPosition <= mLastPos;
    }

    /**
     * Hands the listener this card's share pictures; a card without any answers null.
     */
    public void getShareBitmaps(ShareBitmapsListener listener) {
        if (listener != null) {
            listener.onReady(null);
        }
    }

    public void destroyShareBitmap() {
    }

    public interface ShareBitmapsListener {
        void onReady(List<ShareImageManager.BitmapCompose> bitmaps);
    }
}
