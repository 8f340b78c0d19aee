package com.dradenix.mjweather.weather.control;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;

import com.dradenix.http.fdsapi.entity.cards.BaseCard;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;

/**
 * The weather service card of the classic weather page. The page tells it where it stands in the
 * scrolled list (eventWeatherCard) and when the page is entered or left (checkStayTime); the card
 * reports how long it stayed on screen, as the page does for its ads ("5" middle, "6" bottom),
 * under "7".
 */
public class WeatherServiceCardViewControl extends MJWhetherViewControl<BaseCard> {

    private boolean onScreen;
    private long stayStart;

    public WeatherServiceCardViewControl(Context context) {
        super(context);
    }

    @Override
    protected int getResLayoutId() {
        return 0;
    }

    @Override
    protected View directCreateView(Context context) {
        return new FrameLayout(context);
    }

    @Override
    protected ViewGroup.LayoutParams onGenerateLayoutParams(View view) {
        return new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected void onBindViewData(BaseCard data) {
    }

    /**
     * cardTop is the card's offset from the list top, scrollY how far the list is scrolled and
     * viewportHeight what the list shows: the card is on screen while any of it lies inside the
     * viewport. needCheckAd tells a fresh measure, which also starts or ends the stay.
     */
    public void eventWeatherCard(int cardTop, int viewportHeight, int scrollY, boolean needCheckAd) {
        int top = cardTop - scrollY;
        int height = getView() == null ? 0 : getView().getHeight();
        onScreen = top < viewportHeight && top + height > 0;
        if (needCheckAd) {
            checkStayTime(true);
        }
    }

    /**
     * active is false when the page is left or paused: a running stay is reported then.
     */
    public void checkStayTime(boolean active) {
        if (active && onScreen) {
            if (stayStart == 0) {
                stayStart = System.currentTimeMillis();
            }
        } else if (stayStart != 0) {
            EventManager.getInstance().notifEvent(EVENT_TAG.LENGTH_OF_STAY, "7", System.currentTimeMillis() - stayStart);
            stayStart = 0;
        }
    }
}
