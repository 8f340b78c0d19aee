package com.dradenix.mjad.tab.data;

/**
 * The tab ads of the main screen: the tab ad and the blocking ads of the weather, me and live
 * pages.
 */
public class AdTabAndBlocking {
    public AdTab mAdTab;
    public AdBlocking mAdWeatherBlocking;
    public AdBlocking mAdMeBlocking;
    public AdBlocking mAdLiveViewBlocking;
    public AdRedDot adRedDot;
}
