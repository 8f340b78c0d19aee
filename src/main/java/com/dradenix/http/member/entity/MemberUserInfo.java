package com.dradenix.http.member.entity;

/**
 * The member state of the signed-in user as the member server answers it: is_vip 1 for a paying
 * member, with the end of the membership in milliseconds.
 */
public class MemberUserInfo {
    public String nick;
    public String face_url;
    public int is_vip;
    public long vip_end_time;
}
