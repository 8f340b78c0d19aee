/*
 * Asks for several positions of a city in one request, adding city_id. Before sending, it hands
 * the city to an AdCommonRequestCallBack, so the hold ads in the answer are stored under that
 * city.
 */
package com.dradenix.mjad.common.network;

import android.content.Context;

import com.dradenix.launchserver.AdCommonInterface;
import com.dradenix.mjad.base.network.AdBaseRequest;
import com.dradenix.mjad.base.network.AdRequestCallback;

import java.util.List;

/**
 * Asks the ad server (ad/common) for the ads of several positions of a city at once.
 */
public class AdCommonMergeRequest extends AdBaseRequest {

    private final int mCityId;

    public AdCommonMergeRequest(Context context, int cityId, List<AdCommonInterface.AdPosition> positions) {
        // The list becomes the varargs array that the base class sends by name.
        super(context, "ad/common", positions.toArray(new AdCommonInterface.AdPosition[0]));
        mCityId = cityId;
        addKeyValue("city_id", cityId);
    }

    @Override
    public String getAdInfo(AdRequestCallback<?> callback) {
        // Other callbacks receive no city; an AdCommonRequestCallBack sent any other way keeps -1.
        if (callback instanceof AdCommonRequestCallBack) {
            ((AdCommonRequestCallBack) callback).setCityId(mCityId);
        }
        return super.getAdInfo(callback);
    }
}
