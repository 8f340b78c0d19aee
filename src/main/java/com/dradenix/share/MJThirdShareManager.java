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

    private final Activity mActivity;
    private final ShareListener mListener;
    private Boolean mPrepared;

    public MJThirdShareManager(Activity activity, ShareListener listener) {
        mActivity = activity;
        mListener = listener;
    }

    /**
     * The share picture is ready (true) or could not be made (false).
     */
    public void prepareSuccess(boolean success) {
        mPrepared = success;
        if (mListener != null) {
            if (success) {
                mListener.onCancel(null);
            } else {
                mListener.onError(null);
            }
        }
    }

    /**
     * Null while the picture is still being made.
     */
    public Boolean isPrepared() {
        return mPrepared;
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

    private ShareCustomChannelListener mCustomChannelListener;
    private ShareChannelClickListener mChannelClickListener;

    /**
     * customChannelListener makes what a channel of the page's own (the poster) shows;
     * channelClickListener is told every channel the user picks.
     */
    public MJThirdShareManager(Activity activity, ShareListener listener, ShareCustomChannelListener customChannelListener,
                               ShareChannelClickListener channelClickListener) {
        this(activity, listener);
        mCustomChannelListener = customChannelListener;
        mChannelClickListener = channelClickListener;
    }

    /**
     * The user picked channel in the share panel (no share app is installed here to show one);
     * the config is the one of the share under way.
     */
    public void onChannelPicked(ShareChannelType channel, ShareContentConfig config) {
        if (mChannelClickListener != null) {
            mChannelClickListener.onChannelClick(channel);
        }
        if (mCustomChannelListener != null && config != null) {
            mCustomChannelListener.onCustomShare(channel, config, config.shareTypes.get(channel));
        }
    }

    public interface ShareCustomChannelListener {
        void onCustomShare(ShareChannelType channel, ShareContentConfig config, ShareContentType contentType);
    }

    public interface ShareChannelClickListener {
        void onChannelClick(ShareChannelType channel);
    }
}
