/*
 * Shows one position's ad as a picture. loadPositionData asks the ad server and passes the first
 * usable ad for the position to loadAd. loadAd first fills a GDT ad that has no image through
 * LoadGDTAd, then showPicture loads the picture with Picasso. The load counter mLoad is bumped by
 * each request and each loadAd, and every callback checks it, so only the latest load can change
 * the view. A shown picture creates the CommonAdControl that recordShow and onClick use; gone
 * drops it again.
 */
package com.dradenix.mjad.common.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dradenix.launchserver.AdCommonInterface;
import com.dradenix.mjad.common.control.CommonAdControl;
import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.mjad.common.listener.AbsCommonViewVisibleListenerImpl;
import com.dradenix.mjad.common.network.AdCommonMergeRequest;
import com.dradenix.mjad.common.network.AdCommonRequestCallBack;
import com.dradenix.mjad.common.network.ISDKRequestCallBack;
import com.dradenix.mjad.enumdata.ERROR_CODE;
import com.dradenix.mjad.enumdata.MojiAdGoneType;
import com.dradenix.mjad.enumdata.MojiAdPosition;
import com.dradenix.mjad.enumdata.MojiAdPositionStat;
import com.dradenix.mjad.enumdata.ThirdAdPartener;
import com.dradenix.mjad.third.LoadGDTAd;
import com.dradenix.mjad.util.AdUtil;
import com.dradenix.tool.AppDelegate;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;
import java.util.Collections;
import java.util.List;

/**
 * The ad of one of the app's positions, as a picture: it asks the ad server for the position's
 * ad (or is given one), shows it and tells the listener whether it showed or went away; a click
 * opens the ad. The view is gone until its ad shows.
 */
public class CommonAdView extends FrameLayout implements View.OnClickListener {

    /**
     * The only child: it fills the width, and adjustViewBounds with FIT_CENTER lets its height
     * follow the picture's aspect ratio.
     */
    protected final ImageView mImageView;
    /**
     * Non-null only from a picture's successful load until the next gone; clicks and show records
     * need it.
     */
    protected CommonAdControl mControl;
    /**
     * Whether a show was recorded since the ad last came on screen; it is reset for each new
     * picture and whenever recordShow is told the ad is off screen.
     */
    private boolean mShowRecorded;
    /**
     * Bumped by each request and each loadAd. E.g. load A gets 1 and load B gets 2; when A's reply
     * comes late, 1 != 2 and it is dropped.
     */
    private int mLoad;

    public CommonAdView(Context context) {
        this(context, null);
    }

    public CommonAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mImageView = new ImageView(context);
        mImageView.setAdjustViewBounds(true);
        mImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(mImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // The whole frame takes clicks, not only the picture.
        setOnClickListener(this);
    }

    /**
     * Asks the ad server for the position's ad in the city and shows it.
     */
    public void loadPositionData(int cityId, final AdCommonInterface.AdPosition position, final AbsCommonViewVisibleListenerImpl listener) {
        // When AdUtil says the position shows no ad, the listener hears GONE_WITH_NO_DATA and no
        // request is made.
        if (!AdUtil.isNeedShowAd(position)) {
            gone(listener, MojiAdGoneType.GONE_WITH_NO_DATA);
            return;
        }
        final int load = ++mLoad;
        new AdCommonMergeRequest(getContext(), cityId, Collections.singletonList(position)).getAdInfo(new AdCommonRequestCallBack() {
            @Override
            public void onSuccess(List<AdCommon> ads, String sessionId) {
                if (load != mLoad) {
                    return;
                }
                // Enum.valueOf throws IllegalArgumentException unless AdPosition and
                // MojiAdPosition share the name.
                MojiAdPosition mojiPosition = MojiAdPosition.valueOf(position.name());
                if (ads != null) {
                    for (AdCommon ad : ads) {
                        // Picks the first ad of this position that is not AD_UNAVAILABLE. loadAd
                        // bumps mLoad again, so it replaces this request as the current load.
                        if (ad.position == mojiPosition && ad.adPositionStat != MojiAdPositionStat.AD_UNAVAILABLE) {
                            loadAd(ad, listener, sessionId);
                            return;
                        }
                    }
                }
                // A null list, or no usable ad for the position, counts as no data.
                gone(listener, MojiAdGoneType.GONE_WITH_NO_DATA);
            }

            @Override
            public void onFailed(ERROR_CODE errorCode, String sessionId) {
                // Only a current load may hide the view; a failure for an older request leaves the
                // newer one alone.
                if (load == mLoad) {
                    gone(listener, MojiAdGoneType.GONE_WITH_NET_ERROR);
                }
            }
        });
    }

    /**
     * The same as loadPositionData, with the arguments in a different order.
     */
    public void updateAdData(int cityId, AbsCommonViewVisibleListenerImpl listener, AdCommonInterface.AdPosition position) {
        loadPositionData(cityId, position, listener);
    }

    public void loadAdData(AdCommon ad, AbsCommonViewVisibleListenerImpl listener, String sessionId) {
        loadAd(ad, listener, sessionId);
    }

    /**
     * Shows the ad: a third-party one is first asked of its SDK; then its picture (the local one
     * when it has it) is loaded.
     */
    public void loadAd(final AdCommon ad, final AbsCommonViewVisibleListenerImpl listener, String sessionId) {
        if (ad == null) {
            gone(listener, MojiAdGoneType.GONE_WITH_NO_DATA);
            return;
        }
        // A null sessionId keeps the session the ad already carries.
        if (sessionId != null) {
            ad.sessionId = sessionId;
        }
        // Bumped here as well, so a server reply still pending for this view is ignored once an ad
        // is passed in directly.
        final int load = ++mLoad;
        // Only a GDT ad in SDK priority that has no image url goes to the SDK. Every other ad goes
        // straight to showPicture, even one with no image, which then ends in
        // GONE_WITH_SHOW_ERROR.
        if (ad.adPositionStat == MojiAdPositionStat.AD_THIRD_SDK_PRIORITY && ad.partener == ThirdAdPartener.PARTENER_GDT
                && TextUtils.isEmpty(imageUrl(ad))) {
            new LoadGDTAd(AppDelegate.getAppContext(), ad.sessionId, false, ad, new ISDKRequestCallBack() {
                @Override
                public void onFailed(ERROR_CODE code, String sessionId) {
                    if (load == mLoad) {
                        gone(listener, MojiAdGoneType.GONE_WITH_SHOW_ERROR);
                    }
                }

                @Override
                public void onSuccess(AdCommon adCommon, String sessionId) {
                    if (load == mLoad) {
                        // Shows the AdCommon the SDK hands back, under the same load number.
                        showPicture(adCommon, listener, load);
                    }
                }
            });
            return;
        }
        showPicture(ad, listener, load);
    }

    /**
     * A missing imageInfo is treated like an empty url.
     */
    private static String imageUrl(AdCommon ad) {
        return ad.imageInfo == null ? null : ad.imageInfo.imageUrl;
    }

    private void showPicture(final AdCommon ad, final AbsCommonViewVisibleListenerImpl listener, final int load) {
        RequestCreator request;
        // A local file at videoFilePath, if it exists, is loaded by Picasso before the url. With
        // neither the file nor a url the ad cannot be shown.
        if (!TextUtils.isEmpty(ad.videoFilePath) && new File(ad.videoFilePath).exists()) {
            request = Picasso.get().load(new File(ad.videoFilePath));
        } else if (!TextUtils.isEmpty(imageUrl(ad))) {
            request = Picasso.get().load(imageUrl(ad));
        } else {
            gone(listener, MojiAdGoneType.GONE_WITH_SHOW_ERROR);
            return;
        }
        request.into(mImageView, new Callback() {
            @Override
            public void onSuccess() {
                if (load != mLoad) {
                    return;
                }
                // A new control for each shown ad. mShowRecorded is cleared so the new ad's first
                // time on screen is recorded.
                mControl = new CommonAdControl(getContext());
                mControl.setAdInfo(ad);
                mShowRecorded = false;
                // The view becomes visible only here, after the picture has loaded.
                setVisibility(VISIBLE);
                if (listener != null) {
                    listener.onAdCommonViewVisible();
                }
            }

            @Override
            public void onError(Exception e) {
                if (load == mLoad) {
                    gone(listener, MojiAdGoneType.GONE_WITH_SHOW_ERROR);
                }
            }
        });
    }

    private void gone(AbsCommonViewVisibleListenerImpl listener, MojiAdGoneType type) {
        // Dropping the control stops clicks and show records for the ad that went away.
        mControl = null;
        setVisibility(GONE);
        if (listener != null) {
            listener.onAdCommonViewGone(type);
        }
    }

    /**
     * Records the show of the ad while it is on screen; with once, one show per time it comes on
     * screen (going off screen lets the next one count).
     */
    public void recordShow(boolean onScreen, boolean once) {
        recordShow(onScreen, onScreen, false, once);
    }

    /**
     * As recordShow(onScreen, once) for an ad that is shown (isShowAd); force counts even a show
     * already counted.
     */
    public void recordShow(boolean record, boolean isShowAd, boolean force, boolean once) {
        // Off screen, or not shown: the flag is cleared so the next time on screen counts again.
        if (!record || !isShowAd) {
            mShowRecorded = false;
            return;
        }
        // E.g. once = true and on screen twice in a row: the first call records a show and the
        // second does not. After an off-screen call, the next one records again. force or once =
        // false records on every call while a control exists.
        if (mControl != null && (force || !once || !mShowRecorded)) {
            mControl.recordShow();
            mShowRecorded = true;
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks before a picture shows, or after gone, do nothing.
        if (mControl != null) {
            mControl.setClick(v);
        }
    }
}
