package com.dradenix.http.member.entity;

/**
 * A product of the member mall: link is the mall page that sells it.
 */
public class MemberGoods {
    public String name;
    public String picture_url;
    public String price;
    public String link;
}
