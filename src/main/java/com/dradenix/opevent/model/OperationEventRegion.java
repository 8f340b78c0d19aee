/*
 * Lists the page regions the event cache can hold. OperationEventManager.store keeps a server
 * region only when its region_no equals one of these strings, and it checks every constant, so a
 * region missing here is dropped from every response. To read a new region, add a constant whose
 * string is exactly the server's number.
 */
package com.dradenix.opevent.model;

/**
 * The regions of a page that show an operation event; regionStr is the region's number on the
 * server.
 */
public enum OperationEventRegion {
    R_MAIN_VIP_INFO("main_vip_info"),
    R_MAIN_TAB_MEMBER("main_tab_member"),
    R_MAIN_ZODIAC("main_zodiac"),
    R_MAIN_NEGATIVE_FLOOR_BANNER("main_negative_floor_banner"),
    R_DAILY_DETAIL_UC("daily_detail_uc"),
    R_SHORT_DETAIL_RAIN_MAP("short_detail_rain_map"),
    R_SHORT_DETAIL_THUNDER_MAP("short_detail_thunder_map"),
    R_SHORT_DETAIL_SERVICE_TOP_CONTENT("short_detail_service_top_content"),
    R_TYTHOON_QUERY("typhoon_query"),
    R_TYTHOON_LIVE("typhoon_live"),
    R_ALLERGY_BANNER("allergy_banner"),
    R_ME_TOOL("me_tool"),
    R_ME_SERVICE("me_service"),
    R_ME_BANNER("me_banner"),
    R_ME_BACKGROUND("me_background"),
    R_ME_35("me_35"),
    R_ME_SETTINGS_BADGE("me_settings_badge"),
    R_ME_BULB("me_bulb"),
    R_ME_TAB_P2("me_tab_p2"),
    R_ME_TAB_P3("me_tab_p3"),
    R_ME_TAB_P4("me_tab_p4"),
    R_ME_TAB_P5("me_tab_p5");

    /**
     * Compared with equals, so case and spelling must match the server's value exactly.
     */
    private final String mRegionStr;

    OperationEventRegion(String regionStr) {
        mRegionStr = regionStr;
    }

    public String getRegionStr() {
        return mRegionStr;
    }
}
