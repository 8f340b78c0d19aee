package com.dradenix.credit.api;

import android.app.Application;

import com.dradenix.api.APILifeCycle;
import com.dradenix.credit.data.CreditManager;

/**
 * The credit module's start: the task tips start afresh each day, and the signed-in user's task
 * list is loaded so the tasks the app completes can be reported.
 */
public class CreditAPILifeCycle implements APILifeCycle {

    @Override
    public void onCreate(Application application) {
        CreditManager.INSTANCE.resetTipsStatusWithTimeCheck();
        CreditManager.INSTANCE.requestTasks(false);
    }
}
