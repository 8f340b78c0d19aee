/*
 * Callbacks for the tab ad load. onBindData carries the assembled tab and blocking ads. The other
 * methods each report success or failure for one part: the tab icons, the top and bottom pictures,
 * the video and member tab icons, the weather, me and live blocking icons, the me blocking popup
 * and the drag button.
 */
package com.dradenix.mjad.tab;

import android.graphics.drawable.StateListDrawable;

import com.dradenix.mjad.tab.data.AdTabAndBlocking;

/**
 * Hears what the tab ad load (AdTabLoad) made ready or could not.
 */
public interface LoadAdTabListener {
    void onBindData(AdTabAndBlocking result);

    /**
     * The control's drawables list holds the five tab icons.
     */
    void onLoadAdIconSuccess(TabAdControl tabAdControl);

    void onLoadAdIconFailed();

    void onLoadAdTopSuccess(String topUrl);

    void onLoadAdTopFailed();

    void onLoadAdBottomSuccess(String bottomUrl);

    void onLoadAdBottomFailed();

    void onLoadVideoTabIconFailed();

    void onLoadVideoTabMemberFailed();

    void onLoadWeatherBlockingIconSuccess(StateListDrawable drawable);

    void onLoadWeatherBlockingIconFailed();

    void onLoadMeBlockingIconSuccess(StateListDrawable drawable);

    void onLoadMeBlockingIconFailed();

    void onLoadLiveBlockingIconSuccess(StateListDrawable drawable);

    void onLoadLiveBlockingIconFailed();

    void onLoadMeBlockFailed();

    void onLoadBlockingDragButtonSuccess();
}
