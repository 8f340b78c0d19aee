/*
 * Shows moon rise and set for one day at a time, counted as a day index from the view model's
 * start time. Three live data streams drive the page: city info sets the name or the no-data text,
 * the first ready signal fixes today's index, and the finished signal redraws. loadCityInfo is
 * called last, after all observers are registered, so no result is missed.
 */
package com.dradenix.mjlunarphase;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.dradenix.base.MJActivity;
import com.dradenix.mjlunarphase.moondatepicker.MoonDatePickerViewModel;
import com.dradenix.mjlunarphase.moondatepicker.SimpleCityInfo;
import com.dradenix.tool.DateFormatTool;

import kotlin.Pair;
import moji.com.mjweather.R;

/**
 * Moon rise and set of the current city, day by day: the previous and next buttons move the
 * shown day, whose rise and set come from MoonDatePickerViewModel.
 */
public class MJLunarPhaseActivity extends MJActivity implements View.OnClickListener {

    /**
     * 86,400,000 ms; the long literal keeps the product from overflowing int.
     */
    private static final long DAY_MILLIS = 24 * 3600 * 1000L;

    private MoonDatePickerViewModel viewModel;
    private TextView cityView;
    private TextView dayView;
    private TextView riseSetView;
    /**
     * -1 means no day is chosen yet; clicks are ignored until the first ready signal sets it.
     */
    private int day = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lunar_phase);
        cityView = findViewById(R.id.tv_moon_city);
        dayView = findViewById(R.id.tv_moon_day);
        riseSetView = findViewById(R.id.tv_moon_rise_set);
        findViewById(R.id.tv_moon_prev).setOnClickListener(this);
        findViewById(R.id.tv_moon_next).setOnClickListener(this);
        viewModel = new ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory.getInstance(getApplication()))
                .get(MoonDatePickerViewModel.class);
        viewModel.getCurrentCityLatLng().observe(this, new Observer<SimpleCityInfo>() {
            @Override
            public void onChanged(SimpleCityInfo info) {
                // A null city info clears the name and shows no data.
                cityView.setText(info == null ? "" : info.getCityName());
                if (info == null || info.getNoData()) {
                    riseSetView.setText(R.string.moon_no_data);
                }
            }
        });
        viewModel.getRiseAndSetLiveData().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean ready) {
                if (Boolean.TRUE.equals(ready)) {
                    // Only the first ready signal sets today's index; later signals keep the day
                    // the user moved to.
                    if (day < 0) {
                        // Whole days since the start time, rounded down: now equal to start plus
                        // 2.5 days gives day 2.
                        day = (int) ((System.currentTimeMillis() - viewModel.getStartTime()) / DAY_MILLIS);
                    }
                    showDay();
                }
            }
        });
        viewModel.getMNewRiseAndSetDataFinishedLiveData().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean finished) {
                // Redraws once a day is set, so data that finishes loading after a click replaces
                // what showDay found at first.
                if (day >= 0) {
                    showDay();
                }
            }
        });
        viewModel.loadCityInfo();
    }

    @Override
    public void onClick(View v) {
        // Day 0 is the earliest; prev is ignored there, while next has no upper bound here.
        if (day < 0 || (day == 0 && v.getId() == R.id.tv_moon_prev)) {
            return;
        }
        day += v.getId() == R.id.tv_moon_prev ? -1 : 1;
        // The new index is handed to the view model before showDay, which shows what is already
        // known; the finished observer redraws when more arrives.
        viewModel.proLoadRiseAndSet(day, false);
        showDay();
    }

    /**
     * The rise and set pair in which the moon is up at noon of the shown day, else the next one.
     */
    private void showDay() {
        // Noon of the shown day: with day 2 this is the start plus 2.5 days.
        long noon = viewModel.getStartTime() + day * DAY_MILLIS + DAY_MILLIS / 2;
        dayView.setText(DateFormatTool.format(noon, "yyyy-MM-dd"));
        Pair<Long, Long> riseAndSet = viewModel.findCurrentOrAfterRiseAndSet(noon, day);
        if (riseAndSet == null) {
            riseSetView.setText(R.string.moon_no_data);
        } else {
            riseSetView.setText(getString(R.string.moon_rise_set,
                    DateFormatTool.format(riseAndSet.getFirst(), "MM-dd HH:mm"),
                    DateFormatTool.format(riseAndSet.getSecond(), "MM-dd HH:mm")));
        }
    }
}
