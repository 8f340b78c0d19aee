package com.dradenix.opevent.model;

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
}
