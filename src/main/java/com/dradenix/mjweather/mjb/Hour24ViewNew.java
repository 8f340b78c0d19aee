/*
 * Shows a horizontally scrolling hourly forecast strip with sunrise and sunset times. Construction
 * inflates the layout into this view and picks a 12- or 24-hour time pattern. It then connects the
 * RecyclerView to its adapter and adds a scroll listener that reports swipes. Each setForecastData
 * call first hands the hourly list to the adapter, then formats both sun times with the shared
 * formatter. Construction must therefore have completed its setup before any data is bound.
 */
package com.dradenix.mjweather.mjb;

import android.content.Context;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.mjweather.weather.view.Hour24ViewParent;
import com.dradenix.statistics.EVENT_TAG2;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.weatherprovider.data.ForecastHourList;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

import moji.com.mjweather.R;

public class Hour24ViewNew extends Hour24ViewParent {
    private RecyclerView recyclerView;
    private Hour24Adapter hourAdapter;

    private ImageView sunriseIconView;
    private ImageView sunsetIconView;
    private TextView sunriseTimeView;
    private TextView sunsetTimeView;

    /**
     * Shared by both sun labels; bindSunTimes resets its time zone on every call, so the zone
     * always follows the last data bound.
     */
    private SimpleDateFormat timeFormat;
    /**
     * Both flags are set by scroll-state changes and are cleared together only after a slide event
     * has been sent.
     */
    private boolean isDragging;
    private boolean isSettling;

    public Hour24ViewNew(Context context) {
        super(context);
        initViews(context);
    }

    public Hour24ViewNew(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initViews(context);
    }

    public Hour24ViewNew(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        initViews(context);
    }

    @Override
    public void updateConfigure() {

    }

    private void initViews(Context context) {
        hourAdapter = new Hour24Adapter(context);
        View view = null;
        try {
            // With attachToRoot true the layout is added to this view and the returned view is
            // this view itself; a failure is only logged.
            view = LayoutInflater.from(context).inflate(R.layout.mjb_layout_24hours, this, true);
        } catch (Exception e) {
            MJLogger.e("Hour24View", e);
        }
        if (view == null) {
            return;
        }
        // If the system setting cannot be read, the 24-hour display is kept.
        boolean is24Hour = true;
        try {
            is24Hour = DateFormat.is24HourFormat(view.getContext());
        } catch (Exception e) {
            MJLogger.e("Hour24View", e);
        }
        // A sun time of 18:05 shows as "18:05" in 24-hour mode and "6:05" otherwise, because the
        // 12-hour pattern carries no AM/PM marker.
        if (is24Hour) {
            timeFormat = new SimpleDateFormat("HH:mm", getContext().getResources().getConfiguration().locale);
        } else {
            timeFormat = new SimpleDateFormat("h:mm", getContext().getResources().getConfiguration().locale);
        }
        recyclerView = view.findViewById(R.id.rv_24);
        LinearLayoutManager hour24LayoutManager = new LinearLayoutManager(context);
        hour24LayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        recyclerView.setLayoutManager(hour24LayoutManager);
        recyclerView.setAdapter(hourAdapter);

        // init sun rise & set util
        sunriseIconView = view.findViewById(R.id.hour24_sunicon_left);
        sunsetIconView = view.findViewById(R.id.hour24_sunicon_right);
        sunriseTimeView = view.findViewById(R.id.hour24_suntime_left);
        sunsetTimeView = view.findViewById(R.id.hour24_suntime_right);

        // A slide is reported only once a drag has been followed by settling, that is a fling; a
        // drag released without a fling leaves isDragging set until a later fling.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    isDragging = true;
                }
                if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    isSettling = true;
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (isDragging && isSettling) {
                    // A positive dx (content moving toward later hours) is reported as "1"; zero
                    // or negative dx is reported as "2".
                    EventManager.getInstance().notifEvent(EVENT_TAG2.WEATHER_24HOUR_SLIDE, dx > 0 ? "1" : "2");
                    isDragging = false;
                    isSettling = false;
                }
            }
        });
    }

    /**
     * Both values are treated as epoch milliseconds and rendered in the given zone; the zone is
     * set first because the formatter is reused for every city bound.
     */
    private void bindSunTimes(TimeZone timeZone, long sunRise, long sunset) {
        timeFormat.setTimeZone(timeZone);
        sunsetTimeView.setText(timeFormat.format(sunset));
        sunsetIconView.setImageResource(R.drawable.sunset_t);
        sunriseTimeView.setText(timeFormat.format(sunRise));
        sunriseIconView.setImageResource(R.drawable.sunrise_t);
    }

    @Override
    public void setForecastData(ForecastHourList hour24, TimeZone timezone, long sunrise, long sunset) {
        // The adapter receives the full hourly list with the same zone and sun times before the
        // header labels are updated.
        hourAdapter.setForecastList(hour24, timezone, sunrise, sunset);
        bindSunTimes(timezone, sunrise, sunset);
    }
}
