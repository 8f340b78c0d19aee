package com.dradenix.mjad.tab.network;

import android.content.Context;

import com.dradenix.mjad.base.network.AdBaseRequest;
import com.dradenix.mjad.enumdata.MojiAdPosition;

/**
 * Asks the ad server (ad/tab) for the tab ad and the tab pages' blocking ads.
 */
public class AdTabRequest extends AdBaseRequest {

    public AdTabRequest(Context context) {
        super(context, "ad/tab", MojiAdPosition.POS_TAB, MojiAdPosition.POS_BLOCKING_TAB_HOME_PAGE,
                MojiAdPosition.POS_BLOCKING_TAB_ME_PAGE, MojiAdPosition.POS_BLOCKING_TAB_TIME_PAGE);
    }
}
