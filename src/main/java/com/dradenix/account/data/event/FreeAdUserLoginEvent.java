package com.dradenix.account.data.event;

/**
 * The ad-free state of the signed-in user changed (ProcessPrefer.getIsFreeAd holds the new state).
 */
public class FreeAdUserLoginEvent {
}
