package com.dradenix.mjweather.weather;

import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.http.fdsapi.entity.cards.BaseCard;
import com.dradenix.mvpframe.IMJMvpView;
import com.dradenix.weatherprovider.data.Weather;

import java.util.List;

/**
 * What the weather page presenter asks of the page: show the cards of a city, and the location
 * states it meets while updating.
 */
public interface IWeatherPageView extends IMJMvpView {

    void showWeatherData(List<BaseCard> cards);

    RecyclerView getListView();

    void showContentView();

    boolean isShowContentView();

    boolean weatherUIHasData();

    void updateParentTitle(Weather weather);

    void dealLocationError(int errorCode);

    void handleLocationPermission();

    void noLocationPerm();

    void locationClosed();

    void locationWifiClosed(boolean wifiClosed);

    boolean hasAccuracyLowShowed();

    void notifyDialog();

    void showBannerAdData();

    void updateZodiacCard(int visibility);
}
