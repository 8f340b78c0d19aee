package com.dradenix.opevent.model;

/**
 * The pages that show operation events; pageStr is the page's name on the server.
 */
public enum OperationEventPage {
    P_WEATHER_MAIN("weather_main"),
    P_DAILY_DETAIL("daily_detail"),
    P_SHORT_DETAIL("short_detail"),
    P_TYPHOON("typhoon"),
    P_ALLERGY("allergy"),
    P_ME("me");

    private final String mPageStr;

    OperationEventPage(String pageStr) {
        mPageStr = pageStr;
    }

    public String getPageStr() {
        return mPageStr;
    }
}
