/*
 * Shows the 24-hour forecast as a horizontal RecyclerView of hourly items with sunrise and sunset
 * times. initViews inflates the layout, attaches an adapter that starts with no data, builds the
 * time format and then sets ready. setForecastData hands data to the adapter and formats the sun
 * times. Sharing captures the parent layout's drawing cache, and ShareDone releases that cache.
 */
package com.dradenix.mjweather.weather.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.mjweather.weather.control.MJWhetherViewControl;
import com.dradenix.share.ShareImageManager;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.weatherprovider.data.ForecastHourList;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import moji.com.mjweather.R;

/**
 * 24小时预报view
 */

public class Hour24ViewS extends Hour24ViewParent {
    private RecyclerView recyclerView;
    /**
     * Created with null data in initViews; the rows come from the data passed to setForecastData.
     */
    private Hour24Adapter adapter;

    private ImageView sunriseIcon;
    private TextView sunriseTimeText;
    private ImageView sunsetIcon;
    private TextView sunsetTimeText;
    private RelativeLayout parentLayout;

    /**
     * Shared by both sun-time labels; its time zone is overwritten on each update.
     */
    private SimpleDateFormat timeFormat;
    private boolean ready = false;

    public Hour24ViewS(Context context) {
        super(context);
        initViews(context);
    }

    public Hour24ViewS(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public Hour24ViewS(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }


    /**
     * Releases the drawing cache built by getShareBitmap, so it belongs after the listener has
     * finished with the shared bitmap.
     */
    @Override
    public void ShareDone() {
        if (parentLayout != null) {
            parentLayout.destroyDrawingCache();
        }
    }

    @Override
    public int[] getHour24ScrollRange() {
        // Gives [0, height of this view] once ready, otherwise [0, 0].
        int[] ranges = new int[2];
        if (!ready) {
            return ranges;
        }
        ranges[0] = 0;
        ranges[1] = this.getHeight();
        return ranges;
    }

    @Override
    public void getShareBitmap(MJWhetherViewControl.ShareBitmapsListener listener) {
        if (listener == null) {
            return;
        }
        final List<ShareImageManager.BitmapCompose> bitmaps = new ArrayList<>();
        if (!ready) {
            listener.onReady(null);
        }
        if (parentLayout != null) {
            // The cache bitmap is owned by parentLayout and stays valid until ShareDone destroys
            // it; if it is null, the listener receives an empty list.
            parentLayout.buildDrawingCache(false);
            Bitmap cacheBmp = parentLayout.getDrawingCache();
            if (cacheBmp != null) {
                ShareImageManager.BitmapCompose compose = ShareImageManager.BitmapCompose.getInstance(cacheBmp,
                        DeviceTool.dp2px(10), DeviceTool.dp2px(10));
                bitmaps.add(compose);
            }
        }
        listener.onReady(bitmaps);
    }

    @Override
    public void setForecastData(ForecastHourList hourList, TimeZone timeZone, long sunRiseTime, long sunSetTime) {
        // Data that arrives before initialisation is dropped, not queued.
        if (!ready) {
            return;
        }
        adapter.setWeatherData(hourList, timeZone, sunRiseTime, sunSetTime);
        updateSunTimes(timeZone, sunRiseTime, sunSetTime);
    }

    private void initViews(Context context) {
        ready = false;
        // Inflation is not wrapped here, so a layout failure propagates out of the constructor.
        View rootView = LayoutInflater.from(context).inflate(R.layout.layout_24hours_s, this, true);
        parentLayout = (RelativeLayout) rootView.findViewById(R.id.hour24_parent);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.hour24_recycler);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new Hour24Adapter(null);
        recyclerView.setAdapter(adapter);

        sunriseIcon = (ImageView) rootView.findViewById(R.id.hour24_sunicon_left);
        sunsetIcon = (ImageView) rootView.findViewById(R.id.hour24_sunicon_right);
        sunriseTimeText = (TextView) rootView.findViewById(R.id.hour24_suntime_left);
        sunsetTimeText = (TextView) rootView.findViewById(R.id.hour24_suntime_right);
        // If the system 24-hour setting cannot be read, 24-hour format is used: "HH:mm" gives
        // "18:30", and "h:mm" gives "6:30".
        boolean is24TimeFormat = true;
        try {
            is24TimeFormat = DateFormat.is24HourFormat(rootView.getContext());
        } catch (Exception ex) {
            MJLogger.e("Hour24ViewS", ex);
        }
        if (is24TimeFormat) {
            timeFormat = new SimpleDateFormat("HH:mm", this.getContext().getResources().getConfiguration().locale);
        } else {
            timeFormat = new SimpleDateFormat("h:mm", this.getContext().getResources().getConfiguration().locale);
        }
        ready = true;

    }

    private void updateSunTimes(TimeZone timeZone, long riseTime, long downTime) {
        // The time zone is set first so that both times are shown in the forecast's zone, not the
        // device zone.
        timeFormat.setTimeZone(timeZone);
        sunsetTimeText.setText(timeFormat.format(downTime));
        sunsetIcon.setImageResource(R.drawable.sunset);
        sunriseTimeText.setText(timeFormat.format(riseTime));
        sunriseIcon.setImageResource(R.drawable.sunrise);
    }
}
