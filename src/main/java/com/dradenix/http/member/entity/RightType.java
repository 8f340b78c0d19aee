package com.dradenix.http.member.entity;

/**
 * One kind of member privilege, as listed to everyone.
 */
public class RightType {
    public String name;
    public String desc;
    public String icon_url;
}
