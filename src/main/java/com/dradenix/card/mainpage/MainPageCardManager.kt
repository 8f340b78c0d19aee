package com.dradenix.card.mainpage

import com.dradenix.common.area.AreaInfo
import com.dradenix.preferences.DefaultPrefer

/**
 * Whether the located city's page shows the new main-page card: it does until the user has once
 * left that page (NEED_SHOW_NEW_CARD), and always while NEW_CARD_FORCE_SHOW is set. The weather
 * page listens to both preferences to show or hide its page indicator.
 */
object MainPageCardManager {

    fun onExit(areaInfo: AreaInfo?) {
        if (areaInfo != null && areaInfo.isLocation && needShowNewCard()) {
            DefaultPrefer().setBoolean(DefaultPrefer.KeyConstant.NEED_SHOW_NEW_CARD, false)
        }
    }

    fun needShowNewCard(): Boolean {
        val prefer = DefaultPrefer()
        return prefer.getBoolean(DefaultPrefer.KeyConstant.NEW_CARD_FORCE_SHOW, false)
                || prefer.getBoolean(DefaultPrefer.KeyConstant.NEED_SHOW_NEW_CARD, true)
    }
}
