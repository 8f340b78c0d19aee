/*
 * An immutable row of data: an index code that picks the row's icon, plus its title and detail
 * text.
 */
package com.dradenix.mjweather.weather.entity

data class ConditionIndex(val index: Int, val title: String, val detail: String)
