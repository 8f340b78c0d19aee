package com.dradenix.mjad.common.network;

import android.content.Context;

import com.dradenix.launchserver.AdCommonInterface;
import com.dradenix.mjad.base.network.AdBaseRequest;
import com.dradenix.mjad.base.network.AdRequestCallback;
import com.dradenix.mjad.enumdata.MojiAdPosition;

import java.util.List;

/**
 * Asks the ad server (ad/common) for the ads of several positions of a city at once.
 */
public class AdCommonMergeRequest extends AdBaseRequest {

    private final int mCityId;

    public AdCommonMergeRequest(Context context, int cityId, List<AdCommonInterface.AdPosition> positions) {
        super(context, "ad/common", toMoji(positions));
        mCityId = cityId;
        addKeyValue("city_id", cityId);
    }

    private static MojiAdPosition[] toMoji(List<AdCommonInterface.AdPosition> positions) {
        MojiAdPosition[] result = new MojiAdPosition[positions.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = MojiAdPosition.valueOf(positions.get(i).name());
        }
        return result;
    }

    @Override
    public String getAdInfo(AdRequestCallback<?> callback) {
        if (callback instanceof AdCommonRequestCallBack) {
            ((AdCommonRequestCallBack) callback).setCityId(mCityId);
        }
        return super.getAdInfo(callback);
    }
}
