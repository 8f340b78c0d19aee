/*
 * Every getter except getCityId reads the wrapped entry's fields on each call, so it reflects
 * later changes to that entry; the entry must not be null.
 */
package com.dradenix.mjweather.tabme;

import com.dradenix.http.me.MeServiceEntity;

/**
 * An entry of the me tab with the city it was listed for.
 */
public class MeData {
    private final MeServiceEntity.EntranceRegionResListBean.EntranceResListBean entry;
    /**
     * Stored as given, without checking it against the entry.
     */
    private final String cityId;

    public MeData(MeServiceEntity.EntranceRegionResListBean.EntranceResListBean entry, String cityId) {
        this.entry = entry;
        this.cityId = cityId;
    }

    public int getId() {
        return entry.entrance_id;
    }

    public int getLinkType() {
        return entry.link_type;
    }

    public int getLinkSubType() {
        return entry.link_sub_type;
    }

    public String getLinkParam() {
        return entry.link_param;
    }

    public String getCityId() {
        return cityId;
    }
}
