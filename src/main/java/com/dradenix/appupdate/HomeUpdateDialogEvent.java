package com.dradenix.appupdate;

/**
 * Asks the main screen to show the update dialog of upgradeBaseCenter.
 */
public class HomeUpdateDialogEvent {
    public final UpgradeBaseCenter upgradeBaseCenter;

    public HomeUpdateDialogEvent(UpgradeBaseCenter upgradeBaseCenter) {
        this.upgradeBaseCenter = upgradeBaseCenter;
    }
}
