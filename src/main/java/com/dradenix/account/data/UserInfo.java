package com.dradenix.account.data;

import java.io.Serializable;
import java.util.Date;

/**
 * The signed-in user as stored on the device (UserInfoSQLiteManager), with the credits of the
 * credit centre and the membership.
 */
public class UserInfo implements Serializable {
    public String sns_id;
    public String nick;
    public String mobile;
    public String email;
    public String secret;
    public int gender;
    public Date birthday;
    public int pregnancy;
    public String icon_url;
    public int sns_type;
    public int grade;
    public int star;
    public int inkrity;
    public int ink_shell;
    public int is_vip;
    public long vip_end_time;

    public boolean isVip() {
        return is_vip == 1;
    }

    @Override
    public String toString() {
        return "UserInfo{sns_id='" + sns_id + "', nick='" + nick + "', mobile='" + mobile + "', grade=" + grade
                + ", inkrity=" + inkrity + ", ink_shell=" + ink_shell + ", is_vip=" + is_vip + '}';
    }
}
