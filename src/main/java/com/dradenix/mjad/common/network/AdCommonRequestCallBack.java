/*
 * Runs on the worker thread, turning each position detail into an AdCommon. A third-party stat
 * with a controller becomes a third-party ad; otherwise the description, if any, fills a self ad.
 * Any holder in the detail is built the same way and saved through LocalAdHolder under the city.
 * The list is then posted with onHandlerSuccess. Errors pass straight to onHandlerFailed.
 */
package com.dradenix.mjad.common.network;

import com.dradenix.launchserver.AdCommonInterface;
import com.dradenix.mjad.base.network.AdRequestCallback;
import com.dradenix.mjad.cache.data.LocalAdHolder;
import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.mjad.enumdata.ERROR_CODE;
import com.dradenix.mjad.enumdata.MojiAdPosition;
import com.dradenix.mjad.enumdata.MojiAdPositionStat;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns the ad server's answer for some positions into one AdCommon per position (its stat
 * AD_UNAVAILABLE when it has no ad) and keeps the positions' hold ads for the city.
 */
public abstract class AdCommonRequestCallBack extends AdRequestCallback<List<AdCommon>> {

    /**
     * Stays -1 unless AdCommonMergeRequest sets it.
     */
    private int mCityId = -1;

    void setCityId(int cityId) {
        mCityId = cityId;
    }

    @Override
    public void onRequestSucceed(AdCommonInterface.AdResponse adResponse) {
        List<AdCommon> ads = new ArrayList<>();
        // A null response still succeeds, with an empty list.
        if (adResponse != null) {
            for (AdCommonInterface.AdPositionDetail detail : adResponse.getAdPositionDetailList()) {
                MojiAdPosition position = getMojiAdPosition(detail.getAdPosition());
                // Details with no position are left out, so the list can be shorter than the
                // details.
                if (position == null) {
                    continue;
                }
                MojiAdPositionStat stat = getMojiAdPositionStat(detail.getPosStat());
                AdCommon ad;
                // A third-party stat without a controller falls through to the self-ad path.
                if (stat == MojiAdPositionStat.AD_THIRD_SDK_PRIORITY && detail.hasController()) {
                    ad = getThirdAdCommon(detail.getController(), position);
                } else {
                    ad = new AdCommon();
                    if (detail.hasAdDescription()) {
                        build(ad, detail.getAdDescription());
                    } else {
                        // With no description the position counts as having no ad, whatever stat
                        // the server sent.
                        stat = MojiAdPositionStat.AD_UNAVAILABLE;
                    }
                }
                // Position and stat are set after building, so they apply to both kinds of ad.
                ad.position = position;
                ad.adPositionStat = stat;
                ads.add(ad);
                if (detail.hasHolder()) {
                    AdCommon holder = new AdCommon();
                    build(holder, detail.getHolder());
                    holder.position = position;
                    // A hold ad is always treated as the app's own, whatever the position's stat
                    // is.
                    holder.adPositionStat = MojiAdPositionStat.AD_SELF_PRIORITY;
                    LocalAdHolder.saveHolder(mCityId, holder);
                }
            }
        }
        onHandlerSuccess(ads);
    }

    @Override
    public void onRequestErr(ERROR_CODE errorCode) {
        onHandlerFailed(errorCode);
    }

    private void build(AdCommon ad, AdCommonInterface.AdCommonDescription description) {
        fill(ad, description);
        ad.is_disappear = description.getIsDisappear();
        // Seconds to milliseconds: 1000 becomes 1,000,000. An end time of 0 stays 0, which means
        // no limit.
        ad.endTime = description.getEndTime() * 1000L;
    }
}
