/*
 * Holds one process-wide flag so that onLeftIconShow sends WEATHER_LEFTBUTTON_SHOW at most once
 * between card updates. The flag starts true, so the first show before any update is reported too.
 */
package com.dradenix.card.mainpage.view

import com.dradenix.statistics.EVENT_TAG
import com.dradenix.statistics.EventManager
import com.dradenix.tool.log.MJLogger

/**
 * Reports the left icon show event once after each card data update.
 */
object NegtiveIconPresenter {
    private const val TAG = "NegtiveIconPresenter"

    private var shouldNotify = true

    fun onCardDateUpdate() {
        shouldNotify = true
        MJLogger.d(TAG, "onCardDateUpdate")
    }

    fun onLeftIconShow() {
        MJLogger.d(TAG, "onLeftIconShow")
        // Repeated shows with no update between them are only logged.
        if (shouldNotify) {
            EventManager.getInstance().notifEvent(EVENT_TAG.WEATHER_LEFTBUTTON_SHOW)
            shouldNotify = false
        }
    }
}
