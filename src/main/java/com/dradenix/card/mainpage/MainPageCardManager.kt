package com.dradenix.card.mainpage

import com.dradenix.areamanagement.MJAreaManager
import com.dradenix.common.area.AreaInfo

/**
 * Remembers which cities' main-page cards the user has already seen: a card counts as seen once
 * the user leaves that city's page, so it is no longer shown as new.
 */
object MainPageCardManager {

    private val seenCities = HashSet<Int>()

    @Synchronized
    fun onExit(areaInfo: AreaInfo?) {
        if (areaInfo != null) {
            seenCities.add(areaInfo.cacheKey)
        }
    }

    /**
     * True while the current city's cards have not been seen yet.
     */
    @Synchronized
    fun needShowNewCard(): Boolean {
        val current = MJAreaManager.getCurrentArea() ?: return false
        return !seenCities.contains(current.cacheKey)
    }
}
