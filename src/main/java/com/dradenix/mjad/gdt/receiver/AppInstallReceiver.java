package com.dradenix.mjad.gdt.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dradenix.mjad.base.network.MojiAdAppDownload;

/**
 * Hears apps being installed: an app downloaded from an ad reports its install.
 */
public class AppInstallReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction()) && intent.getData() != null) {
            MojiAdAppDownload.getInstance().onAppInstalled(intent.getData().getSchemeSpecificPart());
        }
    }
}
