/*
 * Binds one forecast hour to each row of the plain 24-hour strip. setWeatherData replaces the
 * list, time zone and sun times together and redraws every row. onBindViewHolder labels the hour
 * in progress as now; any other hour shows its time in the city zone, in 12- or 24-hour style by
 * the device setting. The icon is chosen as day or night through isDay, and temperatures are
 * converted to the user's unit.
 */
package com.dradenix.mjweather.weather.view;

import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.base.WeatherDrawable;
import com.dradenix.preferences.units.UNIT_TEMP;
import com.dradenix.weatherprovider.data.ForecastHourList;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import moji.com.mjweather.R;

/**
 * The hours of the plain 24-hour strip (Hour24ViewS): time, weather icon (day or night by the
 * city's sun times), condition and temperature of each hour; the hour under way reads "now".
 */
public class Hour24Adapter extends RecyclerView.Adapter<Hour24Adapter.Hour24ViewHolder> {

    /**
     * Never null: both the constructor and setWeatherData substitute an empty list, so
     * getItemCount and binding can read it directly.
     */
    private List<ForecastHourList.ForecastHour> hours;
    private TimeZone timeZone = TimeZone.getDefault();
    /**
     * Zero means unknown; isDay then treats every hour as day.
     */
    private long sunRise;
    private long sunSet;

    public Hour24Adapter(List<ForecastHourList.ForecastHour> hours) {
        this.hours = hours == null ? new ArrayList<ForecastHourList.ForecastHour>() : hours;
    }

    public void setWeatherData(ForecastHourList hourList, TimeZone timeZone, long sunRise, long sunSet) {
        // A missing list or missing hours give an empty strip.
        hours = hourList == null || hourList.mForecastHour == null
                ? new ArrayList<ForecastHourList.ForecastHour>() : hourList.mForecastHour;
        // A null zone falls back to the device zone.
        this.timeZone = timeZone == null ? TimeZone.getDefault() : timeZone;
        this.sunRise = sunRise;
        this.sunSet = sunSet;
        // Whole-set refresh, since the list, zone and sun times can all change at once.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return hours.size();
    }

    @NonNull
    @Override
    public Hour24ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mjb_layout_24hours_item, parent, false);
        return new Hour24ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Hour24ViewHolder holder, int position) {
        ForecastHourList.ForecastHour hour = hours.get(position);
        if (isNowHour(hour.mPredictTime)) {
            holder.time.setText(R.string.now);
        } else {
            // The device setting is read at each bind, so a change shows on the next rebind.
            boolean is24 = DateFormat.is24HourFormat(holder.itemView.getContext());
            // h:mm has no AM/PM marker, so 15:00 reads 3:00.
            SimpleDateFormat format = new SimpleDateFormat(is24 ? "HH:mm" : "h:mm",
                    holder.itemView.getContext().getResources().getConfiguration().locale);
            format.setTimeZone(timeZone);
            holder.time.setText(format.format(new Date(hour.mPredictTime)));
        }
        holder.icon.setImageResource(new WeatherDrawable(hour.mIcon).getWeatherDrawable(isDay(hour.mPredictTime)));
        holder.condition.setText(hour.mCondition);
        holder.temperature.setText(UNIT_TEMP.getValueStringByCurrentUnitTemp(hour.mTemperature, true));
    }

    /**
     * The hour that holds the present moment in the city's time zone.
     */
    boolean isNowHour(long predictTime) {
        long now = System.currentTimeMillis();
        // The hour counts as now from its start up to, but not including, its start plus 3600000
        // ms; an hour starting 14:00 is now until 14:59:59.999.
        return predictTime <= now && now < predictTime + 3600000L;
    }

    /**
     * Day when the hour's time of day lies between sunrise and sunset of the city.
     */
    boolean isDay(long predictTime) {
        if (sunRise == 0 || sunSet == 0) {
            return true;
        }
        int minute = minuteOfDay(predictTime);
        // Only the time of day is compared, so sun times from any date work: with sunrise 06:10
        // (minute 370) and sunset 18:40 (1120), 14:00 (840) is day and 20:00 (1200) is night.
        return minute >= minuteOfDay(sunRise) && minute < minuteOfDay(sunSet);
    }

    private int minuteOfDay(long time) {
        // Uses the adapter's zone, so sun times and forecast hours are read on the same clock.
        Calendar calendar = Calendar.getInstance(timeZone);
        calendar.setTimeInMillis(time);
        return calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
    }

    /**
     * Looks up the four row views once per inflated row; the ids must exist in
     * mjb_layout_24hours_item.
     */
    static class Hour24ViewHolder extends RecyclerView.ViewHolder {
        final TextView time;
        final ImageView icon;
        final TextView condition;
        final TextView temperature;

        Hour24ViewHolder(View itemView) {
            super(itemView);
            time = itemView.findViewById(R.id.tv_24_item_time);
            icon = itemView.findViewById(R.id.iv_24_item_icon);
            condition = itemView.findViewById(R.id.tv_24_item_cond);
            temperature = itemView.findViewById(R.id.tv_24_item_temp);
        }
    }
}
