package com.dradenix.appupdate;

/**
 * Asks the settings screen that started the check to show the update dialog of upgradeBaseCenter.
 */
public class SettingUpdateDialogEvent {
    public final UpgradeBaseCenter upgradeBaseCenter;

    public SettingUpdateDialogEvent(UpgradeBaseCenter upgradeBaseCenter) {
        this.upgradeBaseCenter = upgradeBaseCenter;
    }
}
