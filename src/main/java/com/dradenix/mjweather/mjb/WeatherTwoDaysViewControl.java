/*
 * Renders the two-day card. Each half shows a day's condition text, its low and high temperature,
 * and an AQI label with a matching background. Tapping a half opens the daily-detail route for the
 * card's city, with a today or tomorrow flag. onBindView looks up the views and attaches the click
 * listeners. onBindViewData fills them from the card's first two days and stores the city id that
 * onClick later sends.
 */
package com.dradenix.mjweather.mjb;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.dradenix.base.AqiValueProvider;
import com.dradenix.mjweather.weather.control.MJWhetherViewControl;
import com.dradenix.mjweather.weather.entity.ForecastDaysCard;
import com.dradenix.preferences.units.UNIT_TEMP;
import com.dradenix.router.MJRouter;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.Utils;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.weatherprovider.data.ForecastDayList;

import moji.com.mjweather.R;

public class WeatherTwoDaysViewControl extends MJWhetherViewControl<ForecastDaysCard> implements View
        .OnClickListener {
    private TextView todayDate, todayTemp, todayDes, todayAqi;
    private TextView tomorrowDate, tomorrowTemp, tomorrowDes, tomorrowAqi;
    private View todayClickView, tomorrowClickView;
    /**
     * Set in onBindViewData and read by onClick; it stays 0 until a card with at least two days
     * has been bound.
     */
    private int cityId;

    public WeatherTwoDaysViewControl(Context context) {
        super(context);
    }

    @Override
    protected int getResLayoutId() {
        return R.layout.mjb_layout_two_days;
    }

    @Override
    public void onBindView(View view) {
        todayDate = view.findViewById(R.id.tv_today_date);
        todayTemp = view.findViewById(R.id.tv_today_temp);
        todayDes = view.findViewById(R.id.tv_today_des);
        todayAqi = view.findViewById(R.id.tv_today_aqi);

        tomorrowDate = view.findViewById(R.id.tv_tomorrow_date);
        tomorrowTemp = view.findViewById(R.id.tv_tomorrow_temp);
        tomorrowDes = view.findViewById(R.id.tv_tomorrow_des);
        tomorrowAqi = view.findViewById(R.id.tv_tomorrow_aqi);

        todayClickView = view.findViewById(R.id.v_today_click);
        todayClickView.setOnClickListener(this);
        tomorrowClickView = view.findViewById(R.id.v_tomorrow_click);
        tomorrowClickView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.v_today_click) {
            // Both halves open the same route with the same city id; only the extra set to 1,
            // "today" or "tomorrow", differs.
            MJRouter.getInstance().build("weather/dailyDetailNew").withInt("city_id", cityId).withInt("today", 1).start();
        } else if (v.getId() == R.id.v_tomorrow_click) {
            MJRouter.getInstance().build("weather/dailyDetailNew").withInt("city_id", cityId).withInt("tomorrow", 1).start();
        }
    }

    @Override
    protected void onCreatedView(View view) {
        bindViews(view);
        clearViews();
    }

    private void clearViews() {
    }

    private void bindViews(View view) {
        View rootView=view.findViewById(R.id.cl_two_days);

    }

    @Override
    protected ViewGroup.LayoutParams onGenerateLayoutParams(View view) {
        // Full width, with height following the content.
        return new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }


    @Override
    public void onBindViewData(ForecastDaysCard forecastDaysCard) {
        //不足两天的数据不展示
        if (forecastDaysCard.forecastDayList.mForecastDay.size() < 2) {
            return;
        }
        cityId = forecastDaysCard.cityId;
        todayDate.setText(R.string.today);
        tomorrowDate.setText(R.string.tomorrow);
        // The presenter's two-day card puts the chosen current day first and the following day
        // second.
        ForecastDayList.ForecastDay todayForeCast = forecastDaysCard.forecastDayList.mForecastDay.get(0);
        ForecastDayList.ForecastDay tomorrowForeCast = forecastDaysCard.forecastDayList.mForecastDay.get(1);
        todayDes.setText(formatPair(todayForeCast.mConditionDay, todayForeCast.mConditionNight));
        tomorrowDes.setText(formatPair(tomorrowForeCast.mConditionDay, tomorrowForeCast.mConditionNight));
        // Shows low then high, each converted to the user's current temperature unit and joined
        // with a slash.
        todayTemp.setText(String.format("%s/%s", UNIT_TEMP.getValueStringByCurrentUnitTemp(todayForeCast.mTemperatureLow, true), UNIT_TEMP.getValueStringByCurrentUnitTemp(todayForeCast.mTemperatureHigh, true)));
        tomorrowTemp.setText(String.format("%s/%s", UNIT_TEMP.getValueStringByCurrentUnitTemp(tomorrowForeCast.mTemperatureLow, true), UNIT_TEMP.getValueStringByCurrentUnitTemp(tomorrowForeCast.mTemperatureHigh, true)));
        todayAqi.setText(Utils.getString(AqiValueProvider.getIndexDescription(todayForeCast.mAqiLevel)));
        // The label text and its background are both derived from the same mAqiLevel.
        todayAqi.setBackgroundResource(AqiUtils.INSTANCE.getAQIShortBackground(todayForeCast.mAqiLevel));
        tomorrowAqi.setText(Utils.getString(AqiValueProvider.getIndexDescription(tomorrowForeCast.mAqiLevel)));
        tomorrowAqi.setBackgroundResource(AqiUtils.INSTANCE.getAQIShortBackground(tomorrowForeCast.mAqiLevel));
        MJLogger.d("15days_title_icon","from onBindViewData请求");
    }

    /**
     * Shows a single condition when day and night match, for example "Sunny" and "Sunny" give
     * "Sunny". Otherwise both go through the to_format string resource, which also happens
     * whenever part1 is null.
     */
    private String formatPair(String part1, String part2) {
        if (part1 != null && part1.equals(part2)) {
            return part1;
        }
        return DeviceTool.getStringById(R.string.to_format, part1, part2);
    }


}
