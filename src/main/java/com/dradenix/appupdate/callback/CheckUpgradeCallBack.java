package com.dradenix.appupdate.callback;

/**
 * Told whether an update check found a newer version.
 */
public interface CheckUpgradeCallBack {
    void checkBack(boolean hasUpgrade);
}
