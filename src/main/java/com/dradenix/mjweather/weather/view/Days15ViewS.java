/*
 * Shows the 15-day forecast as a vertical list, five days per page, chosen with a RadioGroup.
 * Pages 0, 1 and 2 cover items 0–4, 5–9 and 10–14. setForecastData hands the full list to
 * Day15Adapter and resets to the first page. The radio listener swaps the adapter's data for each
 * page. pageIndex is shared between the radio listener and the item-click listener, which turns a
 * row position into an absolute forecast index. Sharing draws dayParent synchronously into one
 * bitmap.
 */
package com.dradenix.mjweather.weather.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import androidx.annotation.IdRes;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.mjad.common.view.CommonAdView;
import com.dradenix.mjweather.mjb.DailyDetailNewActivity;
import com.dradenix.mjweather.weather.control.MJWhetherViewControl;
import com.dradenix.recyclerview.RecyclerAdapter;
import com.dradenix.share.ShareImageManager;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DeviceTool;
import com.dradenix.weatherprovider.data.ForecastDayList;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import moji.com.mjweather.R;

public class Days15ViewS extends Day15ViewParent {
    private LinearLayout dayParent;
    private RecyclerView recyclerView;
    private Day15Adapter adapter;
    private RadioGroup radioGroup;
    private CommonAdView adView;
    private boolean dataReady = false;
    private List<ForecastDayList.ForecastDay> forecastDays;
    /**
     * Current page, from 0 to 2; the absolute index is pageIndex × 5 plus the row position.
     */
    private int pageIndex;
    private int cityId;

    public Days15ViewS(Context context) {
        super(context);
        initView(context);
    }

    public Days15ViewS(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public Days15ViewS(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @Override
    public CommonAdView getAdDay15View() {
        return adView;
    }

    @Override
    public void setForecastData(List<ForecastDayList.ForecastDay> forecastDays, TimeZone timeZone, long pastYesterday30DayLow, long pastYesterday30DayHigh, int
            cityId) {
        if (!dataReady) return;
        this.cityId = cityId;
        this.forecastDays = forecastDays;
        pageIndex = 0;
        adapter.setWeatherDate(forecastDays, timeZone, pastYesterday30DayLow, pastYesterday30DayHigh);
        if (radioGroup != null) {
            radioGroup.check(R.id.day_one);
        }
    }


    @Override
    public int[] getDay15ScrollRange() {
        int[] range = new int[2];
        if (!dataReady) {
            return range;
        }
        range[0] = 0;
        range[1] = getHeight();
        return range;
    }


    @Override
    public void getShareBitmap(final MJWhetherViewControl.ShareBitmapsListener listener) {
        if (null == listener) {
            return;
        }
        final List<ShareImageManager.BitmapCompose> bitmaps = new ArrayList<ShareImageManager.BitmapCompose>();
        if (!dataReady) {
            listener.onReady(null);
        }

        if (null != dayParent) {
            // The measured size is used, so dayParent must already be laid out with a non-zero
            // size.
            Bitmap bitmap = Bitmap.createBitmap(dayParent.getMeasuredWidth(), dayParent.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            dayParent.draw(canvas);
            bitmaps.add(ShareImageManager.BitmapCompose.getInstance(bitmap, DeviceTool.dp2px(10), 0));
        }

        listener.onReady(bitmaps);
    }

    private void initView(Context context) {
        dataReady = false;

        // Unlike Days15View, inflation is not wrapped in a try block, so a failure propagates out
        // of the constructor.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_15days_s, this, true);
        dayParent = (LinearLayout) view.findViewById(R.id.day15_parent);
        recyclerView = (RecyclerView) view.findViewById(R.id.day15_recycler);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter starts with null data until setForecastData supplies the list.
        adapter = new Day15Adapter(null);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new RecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(getContext(), DailyDetailNewActivity.class);
                Bundle bundle = new Bundle(3);
                // Page 2, row 3 gives forecast_index 2 × 5 + 3 = 13; the statistics event records
                // only the row position, 3.
                bundle.putInt("forecast_index", pageIndex * 5 + position);
                bundle.putInt("city_id", cityId);
                intent.putExtras(bundle);
                getContext().startActivity(intent);
                EventManager.getInstance().notifEvent(EVENT_TAG.WEATHER_FORCAST_DETAIL, String.valueOf(position));
            }
        });
        radioGroup = (RadioGroup) view.findViewById(R.id.day15_radio);
        if (radioGroup != null) {
            radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                    // Selections are ignored until a non-empty forecast list has been set.
                    if (forecastDays == null || forecastDays.isEmpty()) return;
                    int size = forecastDays.size();
                    if (checkedId == R.id.day_one) {
                        pageIndex = 0;
                        // The first page shows the whole list when fewer than five days exist.
                        adapter.setData(size < 5 ? forecastDays : forecastDays.subList(0, 5));
                    } else if (checkedId == R.id.day_two) {
                        // Page two needs at least 10 items and page three at least 15. With 12
                        // days, page two shows items 5–9, while selecting page three leaves
                        // pageIndex and the shown rows unchanged.
                        if (size > 9) {
                            pageIndex = 1;
                            adapter.setData(forecastDays.subList(5, 10));
                        }
                    } else if (checkedId == R.id.day_three) {
                        if (size > 14) {
                            pageIndex = 2;
                            adapter.setData(forecastDays.subList(10, 15));
                        }
                    }
                }
            });
        }

        adView = (CommonAdView) view.findViewById(R.id.ad_day15);

        // Marks the view as ready only after every child view and listener has been wired.
        dataReady = true;
    }

    @Override
    public void ShareDone() {
        // Frees the drawing cache of the captured container once sharing has finished.
        if (null != dayParent) dayParent.destroyDrawingCache();
    }
}
