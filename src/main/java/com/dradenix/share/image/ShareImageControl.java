package com.dradenix.share.image;

import android.graphics.Bitmap;

/**
 * The picture of one share: the composed bitmap, the blurred background it may sit on and the
 * address the share points to.
 */
public class ShareImageControl {

    private Bitmap mBitmap;
    private final String mBlurPath;
    private final String mShareUrl;

    public ShareImageControl(Bitmap bitmap, String blurPath, boolean withBlur, String shareUrl) {
        mBitmap = bitmap;
        mBlurPath = blurPath;
        mShareUrl = shareUrl;
    }

    public ShareImageControl(Bitmap bitmap, boolean withBlur, String shareUrl) {
        this(bitmap, null, withBlur, shareUrl);
    }

    public Bitmap shareBitmap() {
        return mBitmap;
    }

    public void setShareBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
    }

    public String getBlurPath() {
        return mBlurPath;
    }

    public String getShareUrl() {
        return mShareUrl;
    }
}
