package com.dradenix.opevent;

import com.dradenix.opevent.model.OperationEvent;
import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.List;

/**
 * The events of one page of a city: per region, its entrances (events).
 */
public class OperationEventResp extends MJBaseRespRc {
    public List<Region> region_list;

    public static class Region {
        public String region_no;
        public List<OperationEvent> entrance_res_list;
    }
}
