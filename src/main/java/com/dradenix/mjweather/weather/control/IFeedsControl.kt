/*
 * A contract for a component that can scroll its feed back to the top on request.
 */
package com.dradenix.mjweather.weather.control

interface IFeedsControl {
    fun scrollToTop()
}
