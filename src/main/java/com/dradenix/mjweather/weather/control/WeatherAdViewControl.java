package com.dradenix.mjweather.weather.control;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;

import com.dradenix.launchserver.AdCommonInterface;
import com.dradenix.mjad.common.view.FeedAdView;
import com.dradenix.mjad.enumdata.GDTVideoControlType;
import com.dradenix.mjad.enumdata.MojiAdGoneType;
import com.dradenix.mjweather.weather.entity.WeatherAdCard;

import moji.com.mjweather.R;

/**
 * An ad card of the weather page: a frame that holds the FeedAdView loaded for its adPosition.
 * The card stays gone until its ad shows; when the user closes the ad the close listener removes
 * the card.
 */
public class WeatherAdViewControl extends MJWhetherViewControl<WeatherAdCard> {

    protected AdCommonInterface.AdPosition adPosition;
    private FrameLayout mAdContainer;
    private FeedAdView mAdView;
    private OnCloseAdListener mCloseListener;
    private boolean mAdVisible;
    private boolean mShowRecorded;

    public WeatherAdViewControl(Context context) {
        super(context);
    }

    @Override
    protected int getResLayoutId() {
        return R.layout.homepage_weather_item_ad;
    }

    @Override
    protected ViewGroup.LayoutParams onGenerateLayoutParams(View view) {
        return new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onBindView(View view) {
        mAdContainer = view.findViewById(R.id.fl_weather_ad_container);
        view.setVisibility(View.GONE);
    }

    @Override
    public void onBindViewData(WeatherAdCard data) {
    }

    public AdCommonInterface.AdPosition getAdPosition() {
        return adPosition;
    }

    /**
     * Puts the ad view loaded for this card into its frame; null empties the frame and hides it.
     */
    public void bindAdView(FeedAdView adView) {
        if (getView() == null) {
            createView();
        }
        if (adView == mAdView && (adView == null || adView.getParent() == mAdContainer)) {
            return;
        }
        mAdContainer.removeAllViews();
        mAdView = adView;
        mShowRecorded = false;
        if (adView == null) {
            setViewVisibility(null, false);
            return;
        }
        if (adView.getParent() instanceof ViewGroup) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        mAdContainer.addView(adView);
        setViewVisibility(null, adView.getVisibility() == View.VISIBLE);
    }

    /**
     * Shows or hides the card; a gone type of GONE_WITH_CLICK_CLOSE (the user closed the ad)
     * also tells the close listener.
     */
    public void setViewVisibility(MojiAdGoneType goneType, boolean visible) {
        mAdVisible = visible;
        View view = getView();
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        if (mAdView != null) {
            mAdView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        if (!visible && goneType == MojiAdGoneType.GONE_WITH_CLICK_CLOSE && mCloseListener != null) {
            mCloseListener.onClose(getViewPosition());
        }
    }

    public void setOnAdCloseListener(OnCloseAdListener listener) {
        mCloseListener = listener;
    }

    /**
     * Records one show of the ad while its card is on screen (or bound on screen); leaving the
     * screen lets the next time count again.
     */
    public void recordAdShow(boolean isBindShow) {
        if (mAdView == null || !mAdVisible) {
            return;
        }
        if (isBindShow || isInScreen()) {
            if (!mShowRecorded) {
                mShowRecorded = true;
                mAdView.recordShow(true, true);
            }
        } else {
            mShowRecorded = false;
        }
    }

    /**
     * A crystal (animated) ad plays only while its card is on screen.
     */
    public void crystalAdControl(boolean onScreen) {
        if (mAdView != null) {
            mAdView.setActivated(onScreen && mAdVisible);
        }
    }

    /**
     * A video ad plays on resume while on screen and pauses otherwise.
     */
    public void gdtVideoControl(GDTVideoControlType type) {
        if (mAdView != null) {
            mAdView.setSelected(type == GDTVideoControlType.ONRESUME && isInScreen() && mAdVisible);
        }
    }

    public interface OnCloseAdListener {
        void onClose(int position);
    }
}
