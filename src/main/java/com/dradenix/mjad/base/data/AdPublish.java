package com.dradenix.mjad.base.data;

import com.dradenix.launchserver.AdCommonInterface;

import java.io.Serializable;

/**
 * A material (an egg animation zip) to download ahead, wanted until endTime (ms).
 */
public class AdPublish implements Serializable {
    public static final long serialVersionUID = 1L;
    public long adId;
    public String url;
    public long endTime;
    public String cacheLabeling;

    public AdPublish(AdCommonInterface.AdPublish publish) {
        adId = publish.getAdId();
        url = publish.getUrl();
        endTime = publish.getEndTime() * 1000L;
        cacheLabeling = publish.getCacheLabeling();
    }
}
