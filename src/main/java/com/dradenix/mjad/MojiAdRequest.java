/*
 * Starts the app's ad requests and connects their results to the views and listeners that show
 * them. The splash and background requests go through AdBaseRequest with their position and return
 * the id it hands back. setTabAdInfo instead gives AdTabLoad a listener that fills the tab views
 * with ad icons or restores the default icons. That listener also posts the top picture url on the
 * bus, loads the bottom picture with Picasso and forwards the blocking-ad results to the caller's
 * OnBindDataListener.
 */
package com.dradenix.mjad;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradenix.bus.Bus;
import com.dradenix.mjad.background.network.AdNewBgRequestCallback;
import com.dradenix.mjad.base.network.AdBaseRequest;
import com.dradenix.mjad.enumdata.MojiAdPosition;
import com.dradenix.mjad.preferences.MojiAdPreference;
import com.dradenix.mjad.splash.network.AdSplashRequestCallback;
import com.dradenix.mjad.statistics.AdStatistics;
import com.dradenix.mjad.tab.AdTabLoad;
import com.dradenix.mjad.tab.LoadAdTabListener;
import com.dradenix.mjad.tab.OnBindDataListener;
import com.dradenix.mjad.tab.TabAdControl;
import com.dradenix.mjad.tab.data.AdTabAndBlocking;
import com.dradenix.mjad.tab.event.UpdateTopTabEvent;
import com.squareup.picasso.Picasso;

import org.json.JSONArray;

import java.util.List;

/**
 * The ad requests of the app's screens: the splash ad (ad/splash), the tab and blocking ads of
 * the main screen (ad/tab) and the weather page's new background (ad/background).
 */
public class MojiAdRequest {

    private final Context mContext;

    public MojiAdRequest(Context context) {
        mContext = context;
    }

    /**
     * Asks for the splash ad; the splashes shown today go along so the server can rotate them.
     * Returns the session id of the splash.
     */
    public String getSplashAdInfo(AdSplashRequestCallback callback) {
        // The callback gets this request's context before getAdInfo hands it to the request.
        callback.setContext(mContext);
        AdBaseRequest request = new AdBaseRequest(mContext, "ad/splash", MojiAdPosition.POS_SPLASH);
        MojiAdPreference preference = new MojiAdPreference();
        // The ids of splashes shown today go as a JSON array and the show count as a number; both
        // come from MojiAdPreference.
        request.addKeyValue("today_splash_ids", new JSONArray(preference.getTodaySplashAdIds()));
        request.addKeyValue("splash_show_count", preference.getSplashShowCount());
        String sessionId = request.getAdInfo(callback);
        // Timing of this splash request starts under the same session id the method returns, right
        // after the request is handed off.
        AdStatistics.getInstance().startRequestSplashAd(sessionId, System.currentTimeMillis());
        return sessionId;
    }

    /**
     * Asks for the weather page's new background ad.
     */
    public String getNewBgAdInfo(AdNewBgRequestCallback callback) {
        // No extra parameters are sent; only the path and the background position set this request
        // apart.
        return new AdBaseRequest(mContext, "ad/background", MojiAdPosition.POS_WEATHER_BACKGROUND).getAdInfo(callback);
    }

    /**
     * Loads the tab and blocking ads of the main screen: the tab ad's icons go on the tab views
     * (their labels hidden), its bottom picture in tabIconView and its top picture to the weather
     * page (UpdateTopTabEvent); the blocking ads go to the listener.
     */
    public void setTabAdInfo(final List<? extends ImageView> tabImageViews, final List<TextView> tabTextViews,
                             final List<Integer> tabIconResIds, final ImageView tabIconView,
                             AdTabAndBlocking current, int pageType, final OnBindDataListener listener) {
        // Results come back through the listener below; the caller's listener may be null, so each
        // forwarding callback checks it first.
        new AdTabLoad(mContext, current, pageType).loadAd(new LoadAdTabListener() {
            @Override
            public void onBindData(AdTabAndBlocking result) {
                if (listener != null) {
                    listener.onBindData(result);
                }
            }

            @Override
            public void onLoadAdIconSuccess(TabAdControl tabAdControl) {
                // The loop stops at the shorter of the two lists, so three views and two drawables
                // set only the first two icons and never index past either list; each ad icon
                // hides the label under it.
                for (int i = 0; i < tabImageViews.size() && i < tabAdControl.drawables.size(); i++) {
                    tabImageViews.get(i).setImageDrawable(tabAdControl.drawables.get(i));
                    if (i < tabTextViews.size()) {
                        tabTextViews.get(i).setVisibility(View.GONE);
                    }
                }
                // The show is recorded once per successful icon load, after the icons are set.
                tabAdControl.recordShow();
            }

            @Override
            public void onLoadAdIconFailed() {
                // On failure the default resource ids go back and the labels show again, bounded
                // by the shorter list as in the success case.
                for (int i = 0; i < tabImageViews.size() && i < tabIconResIds.size(); i++) {
                    tabImageViews.get(i).setImageResource(tabIconResIds.get(i));
                    if (i < tabTextViews.size()) {
                        tabTextViews.get(i).setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onLoadAdTopSuccess(String topUrl) {
                Bus.getInstance().post(new UpdateTopTabEvent(topUrl));
            }

            @Override
            public void onLoadAdTopFailed() {
                // On failure the event is still posted, with a null url, rather than not posted at
                // all.
                Bus.getInstance().post(new UpdateTopTabEvent(null));
            }

            @Override
            public void onLoadAdBottomSuccess(String bottomUrl) {
                // An empty url leaves the view as it is; otherwise the view is made visible before
                // Picasso starts loading into it.
                if (tabIconView != null && !TextUtils.isEmpty(bottomUrl)) {
                    tabIconView.setVisibility(View.VISIBLE);
                    Picasso.get().load(bottomUrl).into(tabIconView);
                }
            }

            @Override
            public void onLoadAdBottomFailed() {
                if (tabIconView != null) {
                    tabIconView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onLoadVideoTabIconFailed() {
            }

            @Override
            public void onLoadVideoTabMemberFailed() {
            }

            @Override
            public void onLoadWeatherBlockingIconSuccess(StateListDrawable drawable) {
                if (listener != null) {
                    listener.onSyncWeatherBlockTabIcon(drawable);
                }
            }

            @Override
            public void onLoadWeatherBlockingIconFailed() {
                // Failure is forwarded as a null drawable through the same callback as success.
                if (listener != null) {
                    listener.onSyncWeatherBlockTabIcon(null);
                }
            }

            @Override
            public void onLoadMeBlockingIconSuccess(StateListDrawable drawable) {
            }

            @Override
            public void onLoadMeBlockingIconFailed() {
            }

            @Override
            public void onLoadLiveBlockingIconSuccess(StateListDrawable drawable) {
            }

            @Override
            public void onLoadLiveBlockingIconFailed() {
            }

            @Override
            public void onLoadMeBlockFailed() {
                if (listener != null) {
                    listener.onMeBlockFailed();
                }
            }

            @Override
            public void onLoadBlockingDragButtonSuccess() {
                if (listener != null) {
                    listener.onLoadDragBtnSuccess();
                }
            }
        });
    }
}
