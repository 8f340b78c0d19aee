/*
 * Writes one forecast day into the weather card of a daily-detail scroll view: condition icon,
 * high and low temperature in the current unit, day and night condition text, wind, the AQI value
 * with its level text, and small icons in front of three titles. getDetailWeather looks up every
 * view by id on each call and keeps no state, so it can be run again on the same view to refresh
 * it. joinRange merges paired day and night strings so that a missing half or two identical halves
 * show only once.
 */
package com.dradenix.mjweather.dailydetail.presenter;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dradenix.base.AqiValueProvider;
import com.dradenix.base.WeatherDrawable;
import com.dradenix.mjweather.common.view.ObservableScrollView;
import com.dradenix.preferences.units.UNIT_SPEED;
import com.dradenix.preferences.units.UNIT_TEMP;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.Utils;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.weatherprovider.data.ForecastDayList;

import moji.com.mjweather.R;

public class DetailWeatherControl {

    /**
     * Joins both parts with the localized "to" string only when both are non-empty and differ.
     * Otherwise it returns the non-empty one, returns left when the two are equal, and returns an
     * empty string when both are empty. For example, Sunny and Cloudy give Sunny, then the "to"
     * text, then Cloudy, while Sunny and Sunny give just Sunny.
     */
    private String joinRange(String left, String right) {
        String temperature = "";
        if (TextUtils.isEmpty(left) || TextUtils.isEmpty(right) || TextUtils.equals(left, right)) {
            if (TextUtils.isEmpty(left)) {
                if (TextUtils.isEmpty(right)) {
                    temperature = "";
                } else {
                    temperature = right;
                }
            } else {
                temperature = left;
            }
        } else {
            temperature = left + AppDelegate.getAppContext().getString(R.string.to) + right;
        }
        return temperature;
    }

    public void getDetailWeather(ForecastDayList.ForecastDay value, ObservableScrollView scrollView) {
        TextView mTvDetailTempToday = scrollView.findViewById(R.id.daily_detail_temp_today);
        TextView mTvAqiNumToday = scrollView.findViewById(R.id.tv_aqi_num_today);
        TextView mTvDetailWind = scrollView.findViewById(R.id.tv_detail_wind);
        TextView mTvDetailWindValue = scrollView.findViewById(R.id.tv_detail_wind_title);
        TextView mTvAqiTitle = scrollView.findViewById(R.id.tv_aqi_title);
        TextView mTvDetailPressureTitle = scrollView.findViewById(R.id.daily_detail_temp_title);
        TextView mTvDetailWeather = scrollView.findViewById(R.id.tv_detail_weather);
        ImageView imageView = scrollView.findViewById(R.id.daily_detail_pic);
        WeatherDrawable mWeatherDrawable = new WeatherDrawable(value.mIconDay);
        imageView.setImageResource(mWeatherDrawable.getWeatherDrawable(true));

        String temperature = "";
        String tempMin = UNIT_TEMP.getValueStringByCurrentUnitTemp(value.mTemperatureLow, false);
        String tempMax = UNIT_TEMP.getValueStringByCurrentUnitTemp(value.mTemperatureHigh, false);
        // The high comes first and the unit symbol is added once at the end, so a high of 30 and a
        // low of 20 read 30/20 followed by the symbol.
        temperature = tempMax + "/" + tempMin + UNIT_TEMP.getSymbolByCurrentUnitTemp();
        mTvDetailTempToday.setText(temperature);

        // 天气描述
        mTvDetailWeather.setText(joinRange(value.mConditionDay, value.mConditionNight));

        // 计算风向风速
        String windDesc = UNIT_SPEED.getWindDescription(value.mWindLevelDay, value.mWindSpeedDays);
        // Shows the day wind direction, a space, then the description that UNIT_SPEED builds from
        // the wind level and speed.
        mTvDetailWind.setText(value.mWindDirDay + " " + windDesc);

        /// 加上空气指数title前图标
        Drawable drawableAirIcon = ContextCompat.getDrawable(AppDelegate.getAppContext(), R.drawable.icon_index_air);
        // setCompoundDrawables draws with the drawable's own bounds, which start out empty, so
        // each icon gets explicit 16dp square bounds or it would draw at zero size.
        drawableAirIcon.setBounds(0, 0, DeviceTool.dp2px(16f), DeviceTool.dp2px(16f));
        mTvAqiTitle.setCompoundDrawables(drawableAirIcon, null, null, null);
        mTvAqiTitle.setCompoundDrawablePadding(DeviceTool.dp2px(3f));

        /// 加上风向title前风图标
        Drawable drawableWindIcon = ContextCompat.getDrawable(AppDelegate.getAppContext(), R.drawable.icon_index_wind);
        drawableWindIcon.setBounds(0, 0, DeviceTool.dp2px(16f), DeviceTool.dp2px(16f));
        mTvDetailWindValue.setCompoundDrawables(drawableWindIcon, null, null, null);
        mTvDetailWindValue.setCompoundDrawablePadding(DeviceTool.dp2px(3f));

        /// 加上气压title前icon
        Drawable drawableLowTempe = ContextCompat.getDrawable(AppDelegate.getAppContext(), R.drawable.icon_index_pressure);
        drawableLowTempe.setBounds(0, 0, DeviceTool.dp2px(16f), DeviceTool.dp2px(16f));
        mTvDetailPressureTitle.setCompoundDrawables(drawableLowTempe, null, null, null);
        mTvDetailPressureTitle.setCompoundDrawablePadding(DeviceTool.dp2px(3f));

        // Logs the combined wind text, and the result never reaches a view.
        MJLogger.i("aotuman:", joinRange(value.mWindDirDesc + value.mWindLevelDay, value.mWindDirNight + value.mWindLevelNight) + "---" + value.mWindDirDesc + "==" + value.mWindLevelDesc);
        // 空气环境提示
        String prompt = value.mAqiDescription;
        // Shows the numeric AQI, a space, then the description string for its level, such as a
        // value of 85 followed by that level's text.
        mTvAqiNumToday.setText(String.format("%s %s", String.valueOf(value.mAqiValue), Utils.getString(AqiValueProvider.getIndexDescription(value.mAqiLevel))));
    }
}
