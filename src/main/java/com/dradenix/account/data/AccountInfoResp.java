package com.dradenix.account.data;

import com.dradenix.requestcore.entity.MJBaseRespRc;

/**
 * The account server's older answer about a signed-in user (mojiid for the sns id, origin for the
 * sign-in type), still read when the local user store is upgraded.
 */
public class AccountInfoResp extends MJBaseRespRc {
    public String mojiid;
    public String mobile;
    public String nick;
    public String secret;
    public int gender;
    public long birthday;
    public int pregnancy;
    public String icon_url;
    public int origin;
}
