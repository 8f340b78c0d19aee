package com.dradenix.http.ugc.bean.account;

import com.dradenix.requestcore.entity.MJBaseRespRc;

/**
 * Answer of a sign-in: who signed in, the session token the account server issued, whether the
 * account was made by this sign-in, and its membership as the server knows it.
 */
public class LoginResultEntity extends MJBaseRespRc {
    public String sns_id;
    public String access_token;
    /**
     * 1 when this sign-in registered the account.
     */
    public int is_first_login;
    public int is_vip;
    public int is_free_ad;
    /**
     * For a sign-in from the login gift dialog: 0 when the gift was granted, 1 when it could not
     * be; mall_redirect the credit mall page that shows it.
     */
    public int gift_result;
    public String mall_redirect;
}
