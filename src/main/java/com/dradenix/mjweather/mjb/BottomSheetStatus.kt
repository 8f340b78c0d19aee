/*
 * Wraps one mutable integer status, compared by value as a data class.
 */
package com.dradenix.mjweather.mjb

data class BottomSheetStatus (
    var status: Int
)
