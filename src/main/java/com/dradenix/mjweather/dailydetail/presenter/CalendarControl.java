/*
 * Fills the almanac block of a daily-detail page from a CalendarBean: day number, lunar month and
 * year text, suitable and unsuitable activities, and an optional festival line. createCalendaView
 * must be the entry point, because initViews stores the child views in fields that bindData then
 * writes. A null bean hides the whole block. The lunar_day text is split into a year part and a
 * month-day part at the year marker character.
 */
package com.dradenix.mjweather.dailydetail.presenter;

import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradenix.AutoResizeTextView;
import com.dradenix.http.sch.DailyDetailEntity;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.DeviceTool;

import moji.com.mjweather.R;

public class CalendarControl {
    private LinearLayout lunarLayout;
    private TextView festivalView;
    private AutoResizeTextView suitableView;
    private AutoResizeTextView unsuitableView;
    private TextView dayView;
    private TextView monthView;
    private TextView yearView;
    /**
     * Loaded once per instance, and getWeekDayName indexes it with 0 to 6.
     */
    private String[] weekDayNames = AppDelegate.getAppContext().getResources().getStringArray(R.array.day_week_format1);

    private void initViews(View view) {
        lunarLayout = (LinearLayout) view.findViewById(R.id.daily_detail_lunar_calendar_lay);
        // A click on the block only reports a statistics event.
        lunarLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventManager.getInstance().notifEvent(EVENT_TAG.WEATHER_FORCAST_ALMANAC_CLICK);
            }
        });
        festivalView = (TextView) view.findViewById(R.id.daily_detail_lunar_calendar_festival);
        suitableView = (AutoResizeTextView) view.findViewById(R.id.daily_detail_lunar_calendar_suitable);
        unsuitableView = (AutoResizeTextView) view.findViewById(R.id.daily_detail_lunar_calendar_unsuitable);
        dayView = (TextView) view.findViewById(R.id.tv_canlendar_data);
        monthView = (TextView) view.findViewById(R.id.data_month);
        yearView = (TextView) view.findViewById(R.id.data_year);
    }

    public void createCalendaView(View view, DailyDetailEntity.CalendarBean calendarBean) {
        initViews(view);
        bindData(calendarBean);
    }

    private void bindData(DailyDetailEntity.CalendarBean value) {
        // Narrow screens, meaning a width below 720 as DeviceTool reports it, get smaller fixed
        // dip sizes. This runs before the null check, so it applies even when the block is then
        // hidden.
        if (DeviceTool.getScreenWidth() < 720) {
            dayView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 40f);
            monthView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f);
            yearView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9f);
        }
        if (value == null) {
            lunarLayout.setVisibility(View.GONE);
            return;
        }
        suitableView.setText(value.suitable);
        unsuitableView.setText(value.bogey);
        String lunarDayString = value.lunar_day;
        String lunarString = "", yearString = "";
        String weekDayString = null;
        if (!TextUtils.isEmpty(lunarDayString)) {
            // Drops everything before the two-character prefix marker and the marker itself, which
            // is why 2 is added to its index.
            if (lunarDayString.contains("农历")) {
                lunarDayString = lunarDayString.substring(lunarDayString.indexOf("农历") + 2);
            }
            if (lunarDayString.contains("年")) {
                int length = 0;
                //分割年份
                length = lunarDayString.indexOf("年");
                // The year text keeps the marker when more text follows it. For example, with the
                // marker at index 4 of a 7-character string, yearString is characters 0 to 4 and
                // the last two characters become lunarString. If the marker is the final
                // character, the year text leaves it out and lunarString stays empty.
                yearString = lunarDayString.substring(0, lunarDayString.length() > length + 1 ? length + 1 : length);
                if (lunarDayString.length() > length + 1) {
                    lunarDayString = lunarDayString.substring(lunarDayString.indexOf("年") + 1);
                    lunarString = lunarDayString;
                }
            }
        }
        int dayOfWeek = value.week_day;
        weekDayString = getWeekDayName(dayOfWeek);
        monthView.setText(lunarString);
        yearView.setText(yearString);
        dayView.setText(value.day);
        if (!TextUtils.isEmpty(value.special_day)) {
            festivalView.setVisibility(View.VISIBLE);
            festivalView.setText(value.special_day);
        } else {
            festivalView.setVisibility(View.GONE);
        }
        // Set to visible explicitly because a null bean sets this layout to GONE.
        lunarLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 根据周几的数字返回对应名称
     */
    private String getWeekDayName(int day_week) {
        // Values out of range, including negatives, give an empty string instead of throwing.
        if (day_week >= 0 && day_week < 7) {
            return weekDayNames[day_week];
        }
        return "";
    }
}
