package com.dradenix.credit;

import android.content.Context;

import androidx.annotation.NonNull;

import com.dradenix.account.data.AccountProvider;
import com.dradenix.credit.data.CreditManager;
import com.dradenix.http.credit.CreditTaskStatusRequest;
import com.dradenix.http.credit.entity.CreditTaskListResp;
import com.dradenix.requestcore.MJSimpleCallback;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Where the screens report the credit tasks the user did. A task done before the task list has
 * been loaded, or while signed out, waits here until handlePendingTask hands it to CreditManager.
 */
public class CreditTaskHelper {
    private static final Map<CreditTaskType, Runnable> sPending = new LinkedHashMap<>();

    /**
     * @param onHandled run once the task went to CreditManager (may be null)
     * @param handleNow load the task list now when the task has to wait
     */
    public static void taskDone(Context context, CreditTaskType type, Runnable onHandled, boolean handleNow) {
        if (AccountProvider.getInstance().isLogin() && CreditManager.INSTANCE.hasTaskSuccess()) {
            CreditManager.INSTANCE.opCredit(type.id);
            if (onHandled != null) {
                onHandled.run();
            }
            return;
        }
        synchronized (sPending) {
            sPending.put(type, onHandled);
        }
        if (handleNow) {
            handlePendingTask(context);
        }
    }

    /**
     * Loads the user's task list and completes the waiting tasks; without a sign-in they keep
     * waiting.
     */
    public static void handlePendingTask(Context context) {
        if (!AccountProvider.getInstance().isLogin()) {
            return;
        }
        new CreditTaskStatusRequest().execute(new MJSimpleCallback<CreditTaskListResp>() {
            @Override
            protected void onSuccess(CreditTaskListResp result) {
                CreditManager.INSTANCE.updateTaskCache(result.list);
                Map<CreditTaskType, Runnable> pending;
                synchronized (sPending) {
                    pending = new LinkedHashMap<>(sPending);
                    sPending.clear();
                }
                for (Map.Entry<CreditTaskType, Runnable> task : pending.entrySet()) {
                    CreditManager.INSTANCE.opCredit(task.getKey().id);
                    if (task.getValue() != null) {
                        task.getValue().run();
                    }
                }
            }

            @Override
            protected void onFailed(int errCode, @NonNull String errDesc) {
            }
        });
    }
}
