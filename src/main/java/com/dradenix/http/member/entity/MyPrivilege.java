package com.dradenix.http.member.entity;

/**
 * A privilege the member holds (a coupon, a free use), with the page that uses it.
 */
public class MyPrivilege {
    public String name;
    public String desc;
    public String icon_url;
    public int link_type;
    public String link_param;
}
