/*
 * Bundles a status code, an optional radar entity and an alpha value that defaults to zero.
 */
package com.dradenix.mjweather.shorttimedetail.view

import com.dradenix.http.rdimg.SFCRadarResp

data class MapSeekBarStatus(var status: Int, var entity: SFCRadarResp.RealEntity?, var alpha: Int = 0)
