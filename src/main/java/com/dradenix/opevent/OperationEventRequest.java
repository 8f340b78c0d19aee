package com.dradenix.opevent;

import com.dradenix.requestcore.MJBaseHttpRequest;
import com.dradenix.requestcore.RequestManagerCenter;

/**
 * Asks the server for the operation events of a page of a city.
 */
public class OperationEventRequest extends MJBaseHttpRequest<OperationEventResp> {

    public OperationEventRequest(int cityId, String page) {
        super(RequestManagerCenter.getInstance().getServerUrl("json/operation/event"));
        addKeyValue("city_id", cityId);
        addKeyValue("page", page);
    }
}
