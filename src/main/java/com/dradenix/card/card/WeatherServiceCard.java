package com.dradenix.card.card;

/**
 * The weather service card of the weather page.
 */
public class WeatherServiceCard {

    /**
     * Asked to report the card's show event (the weather page presenter).
     */
    public interface EventWeatherCardListener {
        void needEvent();
    }
}
