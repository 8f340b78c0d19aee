/*
 * Snapshot of player progress, time labels and indexs, with changeType naming which part changed.
 */
package com.dradenix.mjweather.shorttimedetail.view

data class RadarPlayerProgress(var progress: Float?, var listenerAdd: Boolean = false, var timeStrs: Array<String>?, var indexs: IntArray?, var changeType: Int)
