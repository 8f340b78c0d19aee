/*
 * Holds a point picked on a map: longitude, latitude, optional address and road text, and a
 * mutable flag that defaults to false.
 */
package com.dradenix.mjweather.mjb

data class MapChoosePoint(val lon : Double, val lat : Double, val address : String?, val road : String?, var isLocation : Boolean = false)
