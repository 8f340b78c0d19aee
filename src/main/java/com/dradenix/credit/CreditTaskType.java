package com.dradenix.credit;

import com.dradenix.iapi.credit.CreditType;

/**
 * The credit tasks the app completes itself.
 */
public enum CreditTaskType {
    REGISTER_LOGIN(CreditType.REGISTER_LOGIN);

    public final int id;

    CreditTaskType(int id) {
        this.id = id;
    }
}
