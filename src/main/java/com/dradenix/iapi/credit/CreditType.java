package com.dradenix.iapi.credit;

/**
 * Numbers of the credit tasks. The client tasks are the ones the app reports itself when the user
 * does them; the servers complete all others.
 */
public class CreditType {
    public static final int REGISTER_LOGIN = 1;
    /**
     * The daily check-in, confirmed by its own screen rather than by a toast.
     */
    public static final int DAILY_SIGN = 10;

    public static boolean isClientTask(int taskNum) {
        return taskNum == REGISTER_LOGIN || taskNum == DAILY_SIGN;
    }
}
