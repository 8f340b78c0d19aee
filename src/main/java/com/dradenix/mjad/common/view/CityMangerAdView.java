package com.dradenix.mjad.common.view;

import android.content.Context;
import android.util.AttributeSet;

import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.launchserver.AdCommonInterface;
import com.dradenix.tool.DeviceTool;

/**
 * The ad under the city list of the city manager; it shows only when the list leaves room for
 * it on screen.
 */
public class CityMangerAdView extends CommonAdView {

    /** The least room (dp) the ad needs under the list. */
    private static final int MIN_ROOM_DP = 80;

    public CityMangerAdView(Context context) {
        super(context);
    }

    public CityMangerAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * usedHeight: how much of the screen the list above takes.
     */
    public void loadPositionData(int usedHeight) {
        if (DeviceTool.getScreenHeight() - usedHeight < DeviceTool.dp2px(MIN_ROOM_DP)) {
            setVisibility(GONE);
            return;
        }
        AreaInfo area = MJAreaManager.getCurrentArea();
        loadPositionData(area == null ? -1 : area.cityId, AdCommonInterface.AdPosition.POS_CITY_MANAGER, null);
    }
}
