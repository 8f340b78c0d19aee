package com.dradenix.mjweather.weather.control;

/**
 * The title bar of the feed card was tapped.
 */
public class FeedsTitleClick {
}
