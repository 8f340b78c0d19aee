package com.dradenix.card.util

import com.dradenix.card.R

/**
 * The pictures of one kind of card: its icon, and behind it on the main page a round background
 * whose colour tells the level (up to 1 low, 2 middle, 3 and above high).
 */
interface PageResources {

    fun getIconSrc(level: Int, type: Int): Int

    fun getMainPageIconBG(level: Int, type: Int): Int = when {
        level >= 3 -> R.drawable.card_icon_bg_high
        level == 2 -> R.drawable.card_icon_bg_mid
        else -> R.drawable.card_icon_bg_low
    }
}
