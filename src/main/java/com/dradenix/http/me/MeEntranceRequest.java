package com.dradenix.http.me;

import com.dradenix.account.data.AccountProvider;
import com.dradenix.requestcore.MJBaseHttpRequest;
import com.dradenix.requestcore.RequestManagerCenter;

/**
 * The entries of the me tab for a city: all its regions, or only the one region_no names.
 */
public class MeEntranceRequest extends MJBaseHttpRequest<MeServiceEntity> {

    public MeEntranceRequest(int cityId, String regionNo) {
        super(RequestManagerCenter.getInstance().getServerUrl("json/me/entrance"));
        addKeyValue("city_id", cityId);
        addKeyValue("is_vip", AccountProvider.getInstance().getIsVip() ? 1 : 0);
        if (regionNo != null) {
            addKeyValue("region_no", regionNo);
        }
    }
}
