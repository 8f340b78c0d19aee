package com.dradenix.iapi.credit;

/**
 * The credit module as other modules reach it (through APIManager): tells it the user did
 * something that earns credits.
 */
public interface ICreditApi {
    /**
     * type is the kind of operation, e.g. 11 for a weather share.
     */
    void opCredit(int type);
}
