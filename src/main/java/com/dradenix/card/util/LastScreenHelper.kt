package com.dradenix.card.util

import com.dradenix.card.R

/**
 * The pictures shipped with the app for the kinds of card it knows (classify); the others are
 * drawn at run time with the plain card icon.
 */
object LastScreenHelper {

    private val pageResources = mapOf<String, PageResources>(
        "SIRIASIS" to object : PageResources {
            override fun getIconSrc(level: Int, type: Int) = R.drawable.card_icon_sunstroke
        }
    )

    @JvmStatic
    fun getPageResources(classify: String?): PageResources? = pageResources[classify]
}
