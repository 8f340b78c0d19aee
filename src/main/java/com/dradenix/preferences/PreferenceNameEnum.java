/*
 * Gives each preference store a fixed string name: every constant passes its string to the
 * constructor, which keeps it in a field, and toString returns that string in place of the
 * constant's own name.
 */
package com.dradenix.preferences;

/**
 * @brief 多个preference名称
 */
public enum PreferenceNameEnum {

    DEFAULT("default"),

    DEFAULT_PROCESS_SAFE("default_process_safe"),
    /** 定位信息 */
    LOCATION_INFO("location_info"),
    /** 登录账号信息 */
    ACCOUNT_INFO("account_info"),
    /** 设置页信息 */
    SETTING_PREFERENCE("setting_preference"),
    /** 积分信息 */
    CREDIT("credit_info"),
    /** 积分tips ： 签到，登录 */
    CREDIT_TIPS("credit_tips"),
    /** 标签信息 */
    BADGE_INFO("badge_info"),
    NOTIFY_INFO("notify_info"),
    /** 事件 */
    OPERATION_EVENT("operation_event"),
    MOJI_WEATHER_INFO("garveNiaInfo"),
    /** 省份信息以及城市信息 */
    AREA_INFO("area_info"),
    /** 天气纠错信息 */
    WEATHER_CORRECT("weather_feed"),
    /** 语音导航信息 */
    VOICE_SHOP("voice_shop"),
    /** 浮层广告 */
    MOJI_AD("moji_ad"),
    /** 换肤 */
    SKIN_SHOP("skin_shop"),
    ME_TAB("metab"),
    /** app update信息，包括后台更新信息，程序更新信息 */
    APP_UPDATE("app_update"),
    /**天气背景配置文件*/
    WEATHER_BG_PREFER("weather_bg"),

    USER_NAME("user_name"),

    USER_PHONE("user_phone"),

    USER_ADDRESS("user_address"),

    USER_QQ("user_qq"),
    MSG_ID("msg_id"),
    USER_GUIDE("user_guide"),

    HOT_FIX("hot_fix"),
    /** 动态头像焦点图*/
    FEED_PREFERENCE("feed_preference"),
    /* 直播预约*/
    LIVEVIEW_PREFERENCE("liveview_preference"),
    /*明信片*/
    POSTCARD_PREFERENCE("postcard_preference"),
    PERSONAL_PREFERENCE("personal_preference"),
    TABVIDEO_PREFERENCE("tabvideo_preference"),
    INDEX_PREFERENCE("index_preference"),
    DAILY_DETAIL("daily_detail"),
    RED_LEAVES("red_leaves"),
    AREA_PROCESS_SAFE("area_process_safe"),
    /*天气服务卡*/
    WEATHER_SERVICE_CARD("weather_service_card"),
    AB_TEST("ab_test"),
    XLOG("xlog"),
    /*场景皮肤*/
    SCENE_SHOP("scene_shop"),
    /**月相卡片*/
    MOON_PHASE("moon_phase"),

    /**
     * Declaration order sets each constant's ordinal() value, so inserting a constant before
     * another shifts the ordinals of all that follow.
     */
    YOUZAN("youzan");


    /**
     * Set once per constant during enum class initialization and never reassigned in the shown
     * code.
     */
    private String mName;

    /**
     * Runs once for each constant; for example CREDIT stores "credit_info" here.
     */
    private PreferenceNameEnum(String name) {
        mName = name;
    }

    /**
     * Returns the stored string, not name(): CREDIT yields "credit_info" here and in string
     * concatenation, while CREDIT.name() still yields "CREDIT".
     */
    public String toString() {
        return mName;
    }
}
