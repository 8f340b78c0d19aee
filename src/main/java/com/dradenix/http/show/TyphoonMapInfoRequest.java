package com.dradenix.http.show;

import com.dradenix.requestcore.MJBaseHttpRequest;
import com.dradenix.requestcore.RequestManagerCenter;

/**
 * Asks the typhoon server for a typhoon's map by its number.
 */
public class TyphoonMapInfoRequest extends MJBaseHttpRequest<TyphoonMapInfo> {

    public TyphoonMapInfoRequest(String typhoonId) {
        super(RequestManagerCenter.getInstance().getServerUrl("typhoon/map"));
        addKeyValue("typhoon_id", typhoonId);
    }
}
