/*
 * Keeps one instance that loads the unread counts and passes them to RedPointData. While
 * registered on the bus, it reloads after each login or logout event. The registered flag makes
 * registerBus and unRegisterBus safe to call repeatedly.
 */
package com.dradenix.redpoint;

import com.dradenix.account.data.AccountProvider;
import com.dradenix.badge.BadgePreference;
import com.dradenix.badge.RedPointData;
import com.dradenix.bus.Bus;
import com.dradenix.bus.event.BusEventCommon;
import com.dradenix.http.redpoint.UnreadCountRequest;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.MJHttpCallback;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Loads the unread counts the badges show, again after each sign-in and sign-out while the main
 * page listens (registerBus).
 */
public class RedPointManager {
    private static final RedPointManager INSTANCE = new RedPointManager();
    /**
     * Guarded by the synchronized methods, so repeated calls do not register or unregister twice.
     */
    private boolean registered;

    public static RedPointManager getInstance() {
        return INSTANCE;
    }

    public void loadUnRedPoint() {
        // Sends the time stored in BadgePreference. The user count is used only while signed in,
        // so it falls to 0 after logout.
        new UnreadCountRequest(BadgePreference.getInstance().getTime()).execute(new MJHttpCallback<UnreadCountRequest.UnreadCount>() {
            @Override
            protected void onSuccess(UnreadCountRequest.UnreadCount result) {
                // A guest has no messages of its own.
                RedPointData.getInstance().setCounts(result.xiaomo_count,
                        AccountProvider.getInstance().isLogin() ? result.user_count : 0);
            }

            // On failure the counts keep their previous values.
            @Override
            protected void onFailed(MJException e) {
            }
        });
    }

    public synchronized void registerBus() {
        if (!registered) {
            Bus.getInstance().register(this);
            registered = true;
        }
    }

    public synchronized void unRegisterBus() {
        if (registered) {
            Bus.getInstance().unRegister(this);
            registered = false;
        }
    }

    /**
     * Both handlers run on the main thread and simply reload the counts.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogin(BusEventCommon.LoginSuccessEvent event) {
        loadUnRedPoint();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogout(BusEventCommon.LogoutSuccessEvent event) {
        loadUnRedPoint();
    }
}
