package com.dradenix.mjweather.weather.entity;

import com.dradenix.http.fdsapi.entity.cards.BaseCard;

/**
 * The zodiac (constellation) card of the weather page; isUpdate asks its view to load the
 * constellation data again.
 */
public class ZodiacCard extends BaseCard {
    public boolean isUpdate;
}
