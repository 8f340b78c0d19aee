package com.dradenix.mjad.tab

/**
 * Tab ad requests of the main page. Holds which location dialogs are up, so the ad dialogs of
 * the tab wait for them (each flag is set while its dialog shows and cleared on dismiss).
 */
object TabAdRequestManager {
    @JvmField
    var isShowLocationClosed = false
    @JvmField
    var isShowLocationWifiClosed = false
    @JvmField
    var isShowNoLocationPerm = false
    @JvmField
    var isShowPermissionSettingDialog = false
}
