package com.dradenix.account.data.event;

/**
 * The membership of the signed-in user changed.
 */
public class VipUserLoginEvent {
    public final boolean mIsVip;

    public VipUserLoginEvent(boolean isVip) {
        mIsVip = isVip;
    }
}
