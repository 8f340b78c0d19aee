package com.dradenix.mjad.tab

/**
 * What the tab and blocking ads must know of the screen: whether their request is under way,
 * whether the splash screen shows, and which dialogs are up (a blocking ad does not show over
 * them).
 */
object TabAdRequestManager {

    var isTabAdRequest = false
        private set
    var isTableScreenOnShow = false
    var isFromAdBlockingLandPage = false
    var isShowProcessPermission = false
    var isShowLocationClosed = false
    var isShowLocationWifiClosed = false
    var isShowNoLocationPerm = false
    var isShowPermissionSettingDialog = false
    var isShowEveryDayEventDialog = false
    var isShowQuickAddAreaDialog = false
    var isShowNotifyDialog = false

    fun updateTabAdRequestStatus(requesting: Boolean) {
        isTabAdRequest = requesting
    }
}
