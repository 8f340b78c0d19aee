package com.dradenix.appupdate;

/**
 * Posted when an update check started from the settings finds nothing newer.
 */
public class SettingNoUpgradeEvent {
}
