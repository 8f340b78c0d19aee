/*
 * Carries one user's profile fields, filled by name from the account server's answer; toString
 * prints only three of them.
 */
package com.dradenix.http.ugc.bean.account;

import com.dradenix.requestcore.entity.MJBaseRespRc;

/**
 * A user's profile as the account server answers it; times in milliseconds.
 */
public class UserInfoEntity extends MJBaseRespRc {
    public String sns_id;
    public String nick;
    public String mobile;
    public String email;
    public String secret;
    public int gender;
    public long birthday;
    public int pregnancy;
    public String icon_url;
    public int sns_type;
    public int grade;
    public int star;
    public int inkrity;
    public int ink_shell;
    public int is_vip;
    public long vip_end_time;

    @Override
    public String toString() {
        // Leaves out mobile, email and secret, so a logged profile shows just the id, nickname and
        // membership flag; a null string prints as null.
        return "UserInfoEntity{sns_id='" + sns_id + "', nick='" + nick + "', is_vip=" + is_vip + '}';
    }
}
