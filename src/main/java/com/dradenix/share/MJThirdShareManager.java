package com.dradenix.share;

import android.app.Activity;

import com.dradenix.share.entity.ShareChannelType;
import com.dradenix.share.entity.ShareContentConfig;
import com.dradenix.share.entity.ShareContentType;
import com.dradenix.share.entity.ShareFromType;
import com.dradenix.share.listener.ShareListener;

/**
 * Shares a page's picture to third-party apps. The picture is made in the background; the
 * share goes on when prepareSuccess says whether it is ready. No share app is installed here, so
 * a ready share ends as cancelled.
 */
public class MJThirdShareManager {

    private final ShareListener mListener;

    public MJThirdShareManager(Activity activity, ShareListener listener) {
        mListener = listener;
    }

    /**
     * The share picture is ready (true) or could not be made (false).
     */
    public void prepareSuccess(boolean success) {
        if (mListener != null) {
            if (success) {
                mListener.onCancel(null);
            } else {
                mListener.onError(null);
            }
        }
    }

    /**
     * Starts a share of the config's content from a page; with imageReady false it goes on once
     * prepareSuccess says the picture is made.
     */
    public void doShare(ShareFromType fromType, ShareContentConfig config, boolean imageReady) {
        if (imageReady) {
            prepareSuccess(true);
        }
    }

    /**
     * customChannelListener would make what a channel of the page's own (the poster) shows, and
     * channelClickListener hear every channel the user picks; no share panel shows here (no share
     * app is installed), so neither is called.
     */
    public MJThirdShareManager(Activity activity, ShareListener listener, ShareCustomChannelListener customChannelListener,
                               ShareChannelClickListener channelClickListener) {
        this(activity, listener);
    }

    public interface ShareCustomChannelListener {
        void onCustomShare(ShareChannelType channel, ShareContentConfig config, ShareContentType contentType);
    }

    public interface ShareChannelClickListener {
        void onChannelClick(ShareChannelType channel);
    }
}
