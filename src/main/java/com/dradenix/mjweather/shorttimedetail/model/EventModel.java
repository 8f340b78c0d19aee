package com.dradenix.mjweather.shorttimedetail.model;

import com.dradenix.http.me.MeServiceEntity;
import com.dradenix.opevent.model.OperationEvent;

import java.util.ArrayList;

/**
 * The operation events of the short-time page: the rain map banner, the service entrances and
 * whether a thunderstorm entry exists.
 */
public class EventModel {
    public OperationEvent mRain;
    public ArrayList<MeServiceEntity.EntranceRegionResListBean.EntranceResListBean> mEvents;
    public boolean mHasThunderStormEntry;
}
