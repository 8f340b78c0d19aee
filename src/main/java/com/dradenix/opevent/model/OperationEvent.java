package com.dradenix.opevent.model;

import com.dradenix.http.me.MeServiceEntity;

import java.util.ArrayList;

/**
 * One operation event (banner or entrance) of a page region, as the server sends it.
 */
public class OperationEvent {
    public int entrance_id;
    public String entrance_name;
    public String picture_path;
    public int link_type;
    public int link_sub_type;
    public String link_param;
    /**
     * The entrances an event groups (e.g. the short-time page's service row).
     */
    public ArrayList<MeServiceEntity.EntranceRegionResListBean.EntranceResListBean> entrance_res_list;
}
