package com.dradenix.share;

import android.text.TextUtils;

import com.dradenix.common.area.AreaInfo;

/**
 * Texts of the WeChat mini program share.
 */
public class MiniProgramShareHelper {

    /**
     * The place named on the mini program card: the street of the located city when known, else
     * the city's name; empty without a city.
     */
    public static String getMiniProgramShareCityName(AreaInfo areaInfo) {
        if (areaInfo == null) {
            return "";
        }
        if (areaInfo.isLocation && !TextUtils.isEmpty(areaInfo.streetName)) {
            return areaInfo.streetName;
        }
        return areaInfo.cityName == null ? "" : areaInfo.cityName;
    }
}
