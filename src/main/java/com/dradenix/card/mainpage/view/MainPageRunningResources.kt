package com.dradenix.card.mainpage.view

import com.dradenix.card.R
import com.dradenix.card.util.PageResources

/**
 * The run-time pictures of a card kind the app ships none for: the plain card icon on the level's
 * background.
 */
class MainPageRunningResources : PageResources {
    override fun getIconSrc(level: Int, type: Int) = R.drawable.card_icon_default
}
