package com.dradenix.share;

import android.app.Activity;

import com.dradenix.share.entity.ShareContentConfig;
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
}
