package com.dradenix.mjad.common.view;

import android.content.Context;
import android.util.AttributeSet;

import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.launchserver.AdCommonInterface;
import com.dradenix.mjad.common.listener.AbsCommonViewVisibleListenerImpl;

/**
 * The ad in the middle of the day detail page, for the current city.
 */
public class DailyDetailMiddleAdView extends CommonAdView {

    public DailyDetailMiddleAdView(Context context) {
        super(context);
    }

    public DailyDetailMiddleAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadPositionData(AbsCommonViewVisibleListenerImpl listener) {
        AreaInfo area = MJAreaManager.getCurrentArea();
        loadPositionData(area == null ? -1 : area.cityId, AdCommonInterface.AdPosition.POS_LOWER_DAILY_DETAILS, listener);
    }

    /**
     * Plays (true) or pauses the ad's video; the picture ads shown here have none.
     */
    public void videoAdControl(boolean play) {
    }
}
