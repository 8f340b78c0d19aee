package com.dradenix.newmember.order.presenter;

/**
 * A membership was bought, so member pages reload.
 */
public class BuyMemberSuccessEvent {
}
