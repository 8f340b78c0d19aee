package com.dradenix.webview;

import android.view.View;

import com.dradenix.mjweather.tabme.MeData;

/**
 * Opens the link of a me tab entry when its view is tapped. A page of the app also gets the city
 * the entry was listed for (extra city_id).
 */
public class JumpListener implements View.OnClickListener {
    private final MeData data;

    public JumpListener(MeData data) {
        this.data = data;
    }

    @Override
    public void onClick(View v) {
        EventJumpTool.processJump(data.getLinkType(), data.getLinkSubType(), data.getLinkParam(), data.getCityId());
    }
}
