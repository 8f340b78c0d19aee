/*
 * Subscription list response, split into unsubscribed and subscribed Subscribe entries.
 */
package com.dradenix.http.member.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.List;

public class SubscribeListResult extends MJBaseRespRc {
    public List<Subscribe> unsub_list;
    public List<Subscribe> sub_list;
}
