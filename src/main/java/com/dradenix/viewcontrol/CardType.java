package com.dradenix.viewcontrol;

/**
 * The kinds of cards on the weather page, in page order. A card stores its type's ordinal.
 */
public enum CardType {
    WEATHER_CARD,
    CONDITION,
    ABOVE_24_HOUR_AD,
    TWO_DAYS_FORECAST,
    FORECAST_24_HOURS,
    ABOVE_15_DAYS_AD,
    FORECAST_15_DAYS,
    MIDDLE_AD,
    INDEX,
    ZODIAC,
    BOTTOM_AD,
    FEEDS_LIST,
    FOOTER
}
