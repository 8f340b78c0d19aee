/*
 * Shows the forecast days in a horizontal RecyclerView and hands the data to Days15Adapter with
 * the lowest low and the high-low span across all days. Tapping a day opens the daily detail route
 * with the stored city id and the day's index. A scroll listener sends one swipe event per drag
 * that is followed by settling, tagged with the swipe direction.
 */
package com.dradenix.mjweather.mjb;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.mjad.common.view.CommonAdView;
import com.dradenix.mjweather.weather.view.Day15ViewParent;
import com.dradenix.router.MJRouter;
import com.dradenix.skinshop.util.Util;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EVENT_TAG2;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.weatherprovider.data.ForecastDayList;

import java.util.List;
import java.util.TimeZone;

import moji.com.mjweather.R;

import org.jetbrains.annotations.NotNull;

public class Days15ViewNew extends Day15ViewParent implements Days15Adapter.OnItemClickListener {
  private RecyclerView recyclerView;
  private Days15Adapter adapter;
  private CommonAdView adDay15View;
  /**
   * Both flags must be set before the swipe event fires, so a drag released without fling is not
   * reported by itself.
   */
  private boolean hasScrolled;
  private boolean hasSettled;
  private int cityId;

  public Days15ViewNew(Context context) {
    super(context);
    initView(context);
  }

  public Days15ViewNew(Context context, AttributeSet attrs) {
    super(context, attrs);
    initView(context);
  }

  public Days15ViewNew(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initView(context);
  }

  /**
   * If inflation throws, the error is logged and nothing else is set up, so the adapter and list
   * stay null.
   */
  private void initView(Context context) {
    View view = null;
    try {
      view = LayoutInflater.from(context).inflate(R.layout.mjb_layout_15days, this, true);
    } catch (Exception e) {
      MJLogger.e("Days15View", e);
    }
    if (view == null)
      return;

    adapter = new Days15Adapter(context);
    adapter.setOnItemClickListener(this);
    adDay15View = view.findViewById(R.id.ad_day15);
    recyclerView = view.findViewById(R.id.rv_15);
    LinearLayoutManager layoutManager = new LinearLayoutManager(context);
    layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
    recyclerView.setLayoutManager(layoutManager);
    recyclerView.setAdapter(adapter);
    recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override
      public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        // Dragging and settling are tracked separately; the first onScrolled after both sends "1"
        // when dx > 0 (moving toward later days) and "2" otherwise, then clears them.
        if(newState == RecyclerView.SCROLL_STATE_DRAGGING){
          hasScrolled = true;
        }
        if(newState == RecyclerView.SCROLL_STATE_SETTLING){
          hasSettled = true;
        }
      }

      @Override
      public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        if(hasScrolled && hasSettled){
          EventManager.getInstance().notifEvent(EVENT_TAG2.WEATHER_FORCAST_OUT_SLIDE, dx > 0? "1" : "2");
          hasScrolled = false;
          hasSettled = false;
        }
      }
    });
  }

  @Override
  public CommonAdView getAdDay15View(){
    return adDay15View;
  }

  @Override
  public void onItemClick(@NotNull View itemView, int position) {
    // Clicks are dropped while Util.canClick returns false.
    if(!Util.canClick()){
      return;
    }else {
      // cityId comes from the last setForecastData call, and 0 before it.
      MJRouter.getInstance().build("weather/dailyDetailNew")
          .withInt("city_id", cityId)
          .withInt("forecast_index", position)
          .start();
      EventManager.getInstance().notifEvent(EVENT_TAG.WEATHER_FORCAST_DETAIL, String.valueOf(position));
    }
  }

  @Override
  public void setForecastData(List<ForecastDayList.ForecastDay> forecastList, TimeZone timeZone, long today, long month, int areaId) {
    cityId = areaId;
    // Scans every day for the extremes, e.g. highs 30 and 28 with lows 20 and 18 give lowest 18
    // and span 30 - 18 = 12. An empty list leaves MIN_VALUE - MAX_VALUE, which wraps to 1.
    int highestTp = Integer.MIN_VALUE;
    int lowestTp = Integer.MAX_VALUE;
    for (ForecastDayList.ForecastDay day : forecastList) {
      if(day.mTemperatureHigh > highestTp){
        highestTp = day.mTemperatureHigh;
      }
      if(day.mTemperatureLow < lowestTp){
        lowestTp = day.mTemperatureLow;
      }
    }
    adapter.setForecastList(forecastList, timeZone, today, month, lowestTp, highestTp - lowestTp);
  }

  @Override
  public void update() {

  }


}
