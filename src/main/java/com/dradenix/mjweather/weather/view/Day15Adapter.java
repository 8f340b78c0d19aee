/*
 * Binds one forecast day to each row of the low-end 15-day list. setWeatherDate stores the time
 * zone, falling back to the device zone, and hands at most the first five days to the base
 * adapter. onBindItem formats each day in that zone: a weekday name from a string array or the
 * today label, an MM/dd date, the day icon, the condition and a low~high temperature in the user's
 * unit. isToday compares the year and day of year of the day with the current time in the same
 * zone.
 */
package com.dradenix.mjweather.weather.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.base.WeatherDrawable;
import com.dradenix.preferences.units.UNIT_TEMP;
import com.dradenix.recyclerview.RecyclerAdapter;
import com.dradenix.weatherprovider.data.ForecastDayList;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import moji.com.mjweather.R;

/**
 * The rows of the paged forecast list (Days15ViewS): one day each, with its weekday (or "today"),
 * date, day icon and condition, and low~high temperature, dated in the city's time zone.
 */
public class Day15Adapter extends RecyclerAdapter<ForecastDayList.ForecastDay, Day15Adapter.Day15ViewHolder> {

    /**
     * The device zone until setWeatherDate supplies the city's zone; every date field is read in
     * it.
     */
    private TimeZone timeZone = TimeZone.getDefault();

    public Day15Adapter(List<ForecastDayList.ForecastDay> days) {
        super(days);
    }

    /**
     * Takes the whole forecast and shows its first page of five days.
     */
    public void setWeatherDate(List<ForecastDayList.ForecastDay> days, TimeZone timeZone, long sunRise, long sunSet) {
        // A null zone falls back to the device zone.
        this.timeZone = timeZone == null ? TimeZone.getDefault() : timeZone;
        // A null list, or one with fewer than five days, passes unchanged; longer lists become a
        // sublist view of the first five, so a 15-day list shows days 1 to 5.
        setData(days == null || days.size() < 5 ? days : days.subList(0, 5));
    }

    @NonNull
    @Override
    public Day15ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_15days_s_item, parent, false);
        return new Day15ViewHolder(view);
    }

    @Override
    protected void onBindItem(Day15ViewHolder holder, ForecastDayList.ForecastDay day, int position) {
        // The resources' locale sets the calendar's week rules and the language of the date
        // format.
        Locale locale = holder.itemView.getResources().getConfiguration().locale;
        Calendar day0 = Calendar.getInstance(timeZone, locale);
        day0.setTimeInMillis(day.mPredictDate);
        if (isToday(day.mPredictDate)) {
            holder.week.setText(R.string.today_s);
        } else {
            String[] weekNames = holder.itemView.getResources().getStringArray(R.array.week_array_s);
            // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so the array is read at 0 to 6 and
            // needs seven names starting with Sunday.
            holder.week.setText(weekNames[day0.get(Calendar.DAY_OF_WEEK) - 1]);
        }
        // A new formatter for each row; its zone is set so the date matches the weekday worked out
        // above.
        SimpleDateFormat format = new SimpleDateFormat("MM/dd", locale);
        format.setTimeZone(timeZone);
        holder.date.setText(format.format(new Date(day.mPredictDate)));
        holder.icon.setImageResource(new WeatherDrawable(day.mIconDay).getWeatherDrawable(true));
        holder.condition.setText(day.mConditionDay);
        // Low and high are each converted to the current unit and joined with a tilde.
        holder.temperature.setText(UNIT_TEMP.getValueStringByCurrentUnitTemp(day.mTemperatureLow, false)
                + "~" + UNIT_TEMP.getValueStringByCurrentUnitTemp(day.mTemperatureHigh, true));
    }

    private boolean isToday(long predictDate) {
        // Both calendars use the city's zone, so the date is judged by the city's clock, not the
        // device's.
        Calendar today = Calendar.getInstance(timeZone);
        Calendar day = Calendar.getInstance(timeZone);
        day.setTimeInMillis(predictDate);
        return today.get(Calendar.YEAR) == day.get(Calendar.YEAR)
                && today.get(Calendar.DAY_OF_YEAR) == day.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * Looks up the five row views once per inflated row; the ids must exist in
     * layout_15days_s_item.
     */
    static class Day15ViewHolder extends RecyclerView.ViewHolder {
        final TextView week;
        final TextView date;
        final ImageView icon;
        final TextView condition;
        final TextView temperature;

        Day15ViewHolder(View itemView) {
            super(itemView);
            week = itemView.findViewById(R.id.tv_15s_week);
            date = itemView.findViewById(R.id.tv_15s_date);
            icon = itemView.findViewById(R.id.iv_15s_icon);
            condition = itemView.findViewById(R.id.tv_15s_condition);
            temperature = itemView.findViewById(R.id.tv_15s_temp);
        }
    }
}
