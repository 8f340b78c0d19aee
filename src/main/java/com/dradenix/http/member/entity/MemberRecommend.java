package com.dradenix.http.member.entity;

/**
 * A picture with a link: a recommendation, a banner of an activity or the belt strip.
 */
public class MemberRecommend {
    public String title;
    public String picture_url;
    public int link_type;
    public int link_sub_type;
    public String link_param;
}
