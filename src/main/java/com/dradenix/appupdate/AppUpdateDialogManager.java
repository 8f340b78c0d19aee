package com.dradenix.appupdate;

/**
 * Whether the update dialog the main screen was asked to show (HomeUpdateDialogEvent) is up, so
 * other dialogs and ads wait for it.
 */
public enum AppUpdateDialogManager {
    INSTANCE;

    private volatile boolean showEventUpgradeDialog;

    public boolean isShowEventUpgradeDialog() {
        return showEventUpgradeDialog;
    }

    public void setShowEventUpgradeDialog(boolean show) {
        showEventUpgradeDialog = show;
    }
}
