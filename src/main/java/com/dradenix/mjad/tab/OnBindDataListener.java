package com.dradenix.mjad.tab;

import android.graphics.drawable.Drawable;

import com.dradenix.mjad.tab.data.AdTabAndBlocking;

/**
 * Hears the tab and blocking ads as they are ready for the main screen.
 */
public interface OnBindDataListener {
    void onBindData(AdTabAndBlocking adTabAndBlocking);

    void onMeBlockFailed();

    /**
     * The weather tab's icon of the blocking ad; null puts the tab's own icon back.
     */
    void onSyncWeatherBlockTabIcon(Drawable blockingTabIcon);

    void onLoadDragBtnSuccess();
}
