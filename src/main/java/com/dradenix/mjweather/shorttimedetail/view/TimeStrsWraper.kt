/*
 * Pairs a time label with a flag that marks it as predicted.
 */
package com.dradenix.mjweather.shorttimedetail.view

data class TimeStrsWraper(val timeStr: String, val isPredict: Boolean)
