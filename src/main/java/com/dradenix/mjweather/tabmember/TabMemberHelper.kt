/*
 * Checks each area from MJAreaManager for an OperationEventManager event placed at the
 * weather-main page's member-tab region for that area's city. It returns true as soon as one such
 * event qualifies, so later areas are not checked.
 */
package com.dradenix.mjweather.tabmember

import com.dradenix.areamanagement.MJAreaManager
import com.dradenix.opevent.OperationEventManager
import com.dradenix.opevent.OperationEventPosition
import com.dradenix.opevent.model.OperationEventPage
import com.dradenix.opevent.model.OperationEventRegion

object TabMemberHelper {
    @JvmOverloads
    @JvmStatic
    fun checkShouldShowTabMember(defaultValue: Boolean = false): Boolean {
        val areaInfoList = MJAreaManager.getAllAreas()
        for (areaInfo in areaInfoList) {
            val operationEventPosition = OperationEventPosition(areaInfo.cityId, OperationEventPage.P_WEATHER_MAIN, OperationEventRegion.R_MAIN_TAB_MEMBER)
            val operationEvent = OperationEventManager.getInstance().getEventByPosition(operationEventPosition)
            if (null != operationEvent) {
                // An event counts only if it has at least one entrance resource and a non-empty
                // entrance name; if either is null or empty, the loop moves on to the next area.
                if (operationEvent.entrance_res_list != null && operationEvent.entrance_res_list.isNotEmpty()) {
                    if (operationEvent.entrance_name != null && operationEvent.entrance_name.isNotEmpty()) {
                        return true
                    }
                }
            }
        }
        // This is reached when there are no areas or none qualifies, so the result is the caller's
        // default, which is false when omitted.
        return defaultValue
    }
}
