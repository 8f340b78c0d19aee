package com.dradenix.http.cs.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

/**
 * The address of the credit mall page, already signed in for the user.
 */
public class DuibaURLResp extends MJBaseRespRc {
    public String freelogin_url;
}
