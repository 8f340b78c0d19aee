/*
 * Posts a NetWorkChangeEvent on the shared Bus for each connectivity change once started. The
 * receiver is registered on the first start command and removed on destroy, and mRegistered makes
 * repeat starts, or a destroy without a start, harmless.
 */
package com.dradenix.mjad.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.IBinder;

import com.dradenix.bus.Bus;
import com.dradenix.mjad.common.receiver.NetWorkChangeEvent;

/**
 * The ad module's service while the app runs: it watches the network and posts
 * NetWorkChangeEvent when the connection changes (ad requests and material downloads wait for
 * it).
 */
public class MJAdService extends Service {

    private final BroadcastReceiver mNetReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Registering for the sticky connectivity action delivers the current state at once;
            // skipping that delivery keeps a start from posting a change that did not happen.
            if (!isInitialStickyBroadcast()) {
                Bus.getInstance().post(new NetWorkChangeEvent());
            }
        }
    };
    private boolean mRegistered;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (!mRegistered) {
            registerReceiver(mNetReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            mRegistered = true;
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        if (mRegistered) {
            unregisterReceiver(mNetReceiver);
            mRegistered = false;
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
