/*
 * Fills a white-styled 5x2 home-screen widget with the current area's weather and the next days'
 * forecasts, and attaches its tap targets. setHotspotAction builds one intent per tap area for
 * HotSpotService, each tagged with a hotspot action and a "widgetsize" of 52. updateView reads
 * weather through WeatherRepeater and resets the refresh spinner first. It then either fills the
 * city, icon, temperature, description and three forecast slots, or shows a first-use layout or an
 * error line. Which it does depends on checkData, the city count and connectivity.
 */
package com.dradenix.appwidget.original;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.dradenix.appwidget.R;
import com.dradenix.appwidget.WeatherRepeater;
import com.dradenix.appwidget.hotspot.EHotspotPosition;
import com.dradenix.appwidget.service.HotSpotService;
import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.base.WeatherDrawable;
import com.dradenix.base.WeatherTemperature;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.mjweather.CMojiWidget5x2;
import com.dradenix.tool.DateFormatTool;
import com.dradenix.tool.DeviceTool;
import com.dradenix.weatherprovider.data.Condition;
import com.dradenix.weatherprovider.data.Detail;
import com.dradenix.weatherprovider.data.ForecastDayList;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.provider.WeatherProvider;

import java.util.List;

public class WhiteViewRemoteViews5X2 extends ViewRemoteViews {

    /**
     * Hands the base class the white 5x2 layout and CMojiWidget5x2 as the widget provider class
     * this view belongs to.
     */
    public WhiteViewRemoteViews5X2(Context context) {
        super(context, R.layout.widget5x2_view_white, CMojiWidget5x2.class);
    }

    //天气背景图片
    @Override
    protected void updateBackgraoundLayer(Context context) {
    }

    /**
     * Every intent targets HotSpotService; the hotspot it stands for is encoded only in the
     * action, which is the package name plus an EHotspotPosition suffix.
     */
    @Override
    public void setHotspotAction(Context context) {
        // Sent as the "widgetsize" extra on every intent so the service can tell which widget size
        // was tapped.
        final int mWidgetSuffix = 52;
        final String packageName = context.getPackageName();
        Intent intent = new Intent(context, HotSpotService.class);
        Intent intentForecast1 = new Intent(context, HotSpotService.class);
        Intent intentForecast2 = new Intent(context, HotSpotService.class);
        Intent intentForecast3 = new Intent(context, HotSpotService.class);
        Intent intentShort = new Intent(context, HotSpotService.class);
        Intent intentUpdate = new Intent(context, HotSpotService.class);
        Intent intentCity = new Intent(context, HotSpotService.class);

        intent.setAction(packageName + EHotspotPosition.OPEN_APP.mActionSuffix);
        intent.putExtra("widgetsize", mWidgetSuffix);
        intentForecast1.setAction(packageName + EHotspotPosition.DAILY_DETAIL.mActionSuffix);
        intentForecast1.putExtra("widgetsize", mWidgetSuffix);
        intentForecast2.setAction(packageName + EHotspotPosition.DAILY_DETAIL.mActionSuffix);
        intentForecast2.putExtra("widgetsize", mWidgetSuffix);
        intentForecast3.setAction(packageName + EHotspotPosition.DAILY_DETAIL.mActionSuffix);
        intentForecast3.putExtra("widgetsize", mWidgetSuffix);
        intentShort.setAction(packageName + EHotspotPosition.SHORT_FORECAST.mActionSuffix);
        intentShort.putExtra("widgetsize", mWidgetSuffix);
        intentUpdate.setAction(packageName + EHotspotPosition.UPDATE_WEATHER.mActionSuffix);
        intentUpdate.putExtra("widgetsize", mWidgetSuffix);
        intentCity.setAction(packageName + EHotspotPosition.CHANGE_CITY.mActionSuffix);
        intentCity.putExtra("widgetsize", mWidgetSuffix);

        // The app, short-forecast, city and update intents share this request code but carry
        // different actions, so they still yield distinct PendingIntents.
        int requestCode = 52;
        PendingIntent pendingIntentApp = getSupportPendingIntent(context, requestCode,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // The weather icon, the weather block and the first-use layout all lead to the same
        // open-app action.
        setOnClickPendingIntent(R.id.iv_weather_icon, pendingIntentApp);
        setOnClickPendingIntent(R.id.rl_weather, pendingIntentApp);
        setOnClickPendingIntent(R.id.il_first_white_5x2, pendingIntentApp);

        PendingIntent pendingIntentShort = getSupportPendingIntent(context, requestCode, intentShort,
                PendingIntent.FLAG_UPDATE_CURRENT);
        setOnClickPendingIntent(R.id.tv_short_weather, pendingIntentShort);
        PendingIntent pendingIntentCity = getSupportPendingIntent(context, requestCode, intentCity,
                PendingIntent.FLAG_UPDATE_CURRENT);
        setOnClickPendingIntent(R.id.rl_widget_city, pendingIntentCity);

        // The three forecast intents have identical actions, so only the separate request codes
        // 522, 523 and 524 keep them apart. With a shared code, FLAG_UPDATE_CURRENT would
        // overwrite the "index" extra and every slot would open the same day. The indexes 2, 3 and
        // 4 line up with the first, second and third forecast slots.
        intentForecast1.putExtra("index", 2);
        PendingIntent pendingIntent1 = getSupportPendingIntent(context, 522, intentForecast1,
                PendingIntent.FLAG_UPDATE_CURRENT);
        setOnClickPendingIntent(R.id.rl_first_forecast, pendingIntent1);
        intentForecast2.putExtra("index", 3);
        PendingIntent pendingIntent2 = getSupportPendingIntent(context, 523, intentForecast2,
                PendingIntent.FLAG_UPDATE_CURRENT);
        setOnClickPendingIntent(R.id.rl_second_forecast, pendingIntent2);
        intentForecast3.putExtra("index", 4);
        PendingIntent pendingIntent3 = getSupportPendingIntent(context, 524, intentForecast3,
                PendingIntent.FLAG_UPDATE_CURRENT);
        setOnClickPendingIntent(R.id.rl_third_forecast, pendingIntent3);
        PendingIntent pendingIntentUpdate = getSupportPendingIntent(context, requestCode, intentUpdate,
                PendingIntent.FLAG_UPDATE_CURRENT);
        setOnClickPendingIntent(R.id.rl_widget_update, pendingIntentUpdate);
    }

    /**
     * Rebuilds all dynamic views from the current area's Weather, so it must run after
     * setHotspotAction if the widget is to be both filled and clickable.
     */
    @Override
    public void updateView(Context context) {
        WeatherRepeater weatherRepeter = new WeatherRepeater();
        Weather weather = weatherRepeter.getCurrAreaWeather();
        // Runs before the data check, so the refresh spinner is replaced on every update, whether
        // or not weather is available.
        refreshRotate(context);
        // checkData comes from the base class and alone decides between the weather branch and the
        // no-weather branch below.
        if (checkData(context, weather)) {//有天气
            setViewVisibility(R.id.il_first_white_5x2, View.GONE);
            Detail detail = weather.mDetail;
            // A missing detail returns early, leaving every remaining view with whatever the
            // previous update set.
            if (detail == null)
                return;
            Condition cond = detail.mCondition;
            if (weather.isLocation()) {
                setViewVisibility(R.id.iv_city_icon, View.VISIBLE);
                setImageViewResource(R.id.iv_city_icon,
                        R.drawable.widget_local_icon_black);
            } else {
                setViewVisibility(R.id.iv_city_icon, View.GONE);
            }
            // When offline, the warning icon and network-error text replace the city line,
            // overriding the location icon set just above.
            if (DeviceTool.isConnected()) {
                // An empty city name leaves the previously shown name in place rather than
                // blanking it.
                if (!TextUtils.isEmpty(detail.mCityName)) {
                    setTextViewText(R.id.tv_city_name, detail.mCityName);
                }
            } else {
                setViewVisibility(R.id.iv_city_icon, View.VISIBLE);
                setImageViewResource(R.id.iv_city_icon, R.drawable.widget_warn);
                setTextViewText(R.id.tv_city_name,
                        context.getString(R.string.widget_network_error));
            }
            // 设置天气天气图标
             if (cond == null)
                return;
            int iconID = cond.mIcon;
            // For an icon code of 44 the current icon view is kept unchanged.
            if (iconID != 44) {
                // Day or night artwork is chosen by whether the current time falls between the
                // condition's sunrise and sunset.
                boolean isInDay = DateFormatTool.isTimeBetween(cond.mSunRise, cond.mSunSet, System.currentTimeMillis());
                int drawable = new WeatherDrawable(iconID).getWeatherDrawable(isInDay);
                setImageViewResource(R.id.iv_weather_icon, drawable);
            }
            // 设置天气温度
            int temp = cond.mTemperature;
            // -100 skips the temperature update, leaving the old text in place.
            if (temp != -100){
                WeatherTemperature temperature = new WeatherTemperature(temp);
                setTextViewText(R.id.tv_temp , (temperature.getValue()) + "°");
            }
            // 设置天气文字状态
            if (!TextUtils.isEmpty(cond.mCondition)) {
                // Reads the same condition object as cond, through the full path from weather.
                setTextViewText(R.id.tv_weather_des, weather.mDetail.mCondition.mCondition);
            }
            // 设置其他三日的天气
            {
                // The three forecast slots show days todayIndex+1, +2 and +3. For example, with
                // todayIndex 1 and four days in the list, the first two slots fill (indexes 2 and
                // 3), while the third needs a size above 4 and keeps its old content.
                int todayIndex = WeatherProvider.getInstance().getTodayIndex(weather);
                List<ForecastDayList.ForecastDay> forecastDays = weather.mDetail.mForecastDayList.mForecastDay;

                if (forecastDays.size() > todayIndex + 1) {
                    ForecastDayList.ForecastDay forecastDay = forecastDays.get(todayIndex + 1);
                    if (forecastDay != null) {
                        WeatherTemperature lowTemp = new WeatherTemperature(forecastDay.mTemperatureLow);
                        WeatherTemperature highTemp = new WeatherTemperature(forecastDay.mTemperatureHigh);
                        // Produces text such as "12°/20°", with the low first.
                        setTextViewText(R.id.tv_first_temp , lowTemp.getValue() + "°" +"/"+ highTemp.getValue() + "°");
                        WeatherDrawable mWeatherDrawable = new WeatherDrawable(forecastDay.mIconDay);
                        // Forecast slots always use the daytime icon, whatever the current time.
                        int drawable_day = mWeatherDrawable.getWeatherDrawable(true);
                        setImageViewResource(R.id.iv_first_icon,drawable_day);
                    }
                }

                if (forecastDays.size() > todayIndex + 2) {
                    ForecastDayList.ForecastDay forecastDay = forecastDays.get(todayIndex + 2);
                    if (forecastDay != null) {
                        WeatherTemperature lowTemp = new WeatherTemperature(forecastDay.mTemperatureLow);
                        WeatherTemperature highTemp = new WeatherTemperature(forecastDay.mTemperatureHigh);
                        setTextViewText(R.id.tv_second_temp , lowTemp.getValue() + "°" + "/"+highTemp.getValue() + "°");
                        WeatherDrawable mWeatherDrawable = new WeatherDrawable(forecastDay.mIconDay);
                        int drawable_day = mWeatherDrawable.getWeatherDrawable(true);
                        setImageViewResource(R.id.iv_second_icon,drawable_day);
                        // Only the second and third slots get a weekday label; the value indexes
                        // into the day_week string array.
                        int dateIndex = DateFormatTool.getDateIndexInWeek(2);
                        setTextViewText(R.id.tv_second_time , context.getResources().getStringArray(R.array.day_week)[dateIndex]);
                    }
                }

                if (forecastDays.size() > todayIndex + 3) {
                    ForecastDayList.ForecastDay forecastDay = forecastDays.get(todayIndex + 3);
                    if (forecastDay != null) {
                        WeatherTemperature lowTemp = new WeatherTemperature(forecastDay.mTemperatureLow);
                        WeatherTemperature highTemp = new WeatherTemperature(forecastDay.mTemperatureHigh);
                        setTextViewText(R.id.tv_third_temp , lowTemp.getValue() + "°" + "/"+highTemp.getValue() + "°");
                        WeatherDrawable mWeatherDrawable = new WeatherDrawable(forecastDay.mIconDay);
                        int drawable_day = mWeatherDrawable.getWeatherDrawable(true);
                        setImageViewResource(R.id.iv_third_icon,drawable_day);
                        int dateIndex = DateFormatTool.getDateIndexInWeek(3);
                        setTextViewText(R.id.tv_third_time , context.getResources().getStringArray(R.array.day_week)[dateIndex]);
                    }
                }
            }
            // updateShortDesp is inherited and fills the short-forecast line before the visibility
            // decision below.
            updateShortDesp(context, weather);
            // The short-forecast line stays visible only for a location-based city whose detail
            // reports mHasShort == 1.
            boolean needShowFollowWarn = weather.isLocation() && detail.mHasShort == 1;
            if (!needShowFollowWarn) {
                // INVISIBLE rather than GONE keeps the line's space in the layout.
                setViewVisibility(R.id.tv_short_weather, View.INVISIBLE);
            }
        } else {//无天气
            // No usable weather: with zero cities the first-use layout is shown, otherwise the
            // weather layout with an error message.
            int cityCount = weatherRepeter.getCityCount();
            if (cityCount == 0) {
                setViewVisibility(R.id.il_first_white_5x2, View.VISIBLE);
            } else {
                // Weekday labels are still set so the forecast row has headings even without data.
                updateDate(context);
                setViewVisibility(R.id.rl_weather_widget, View.VISIBLE);
                setViewVisibility(R.id.il_first_white_5x2, View.GONE);
                if (DeviceTool.isConnected()) {
                    // While online, a location-based area shows a location error and any other
                    // area shows a server error.
                    AreaInfo currentArea = MJAreaManager.getCurrentArea();
                    if (null != currentArea && currentArea.isLocation) {
                        setViewVisibility(R.id.iv_city_icon, View.VISIBLE);
                        setImageViewResource(R.id.iv_city_icon, R.drawable.widget_warn);
                        setTextViewText(R.id.tv_city_name, context.getString(R.string.location_error));
                    }else{
                        setViewVisibility(R.id.iv_city_icon, View.VISIBLE);
                        setImageViewResource(R.id.iv_city_icon, R.drawable.widget_warn);
                        setTextViewText(R.id.tv_city_name,
                                context.getString(R.string.widget_server_error));
                    }
                } else {
                    setViewVisibility(R.id.iv_city_icon, View.VISIBLE);
                    setImageViewResource(R.id.iv_city_icon, R.drawable.widget_warn);
                    setTextViewText(R.id.tv_city_name,
                            context.getString(R.string.widget_network_error));
                }
            }
        }
    }

    /**
     * The old spinner is removed before the new one is added, so repeated updates do not stack
     * copies inside rl_refersh.
     */
    private void refreshRotate(Context context) {
        removeAllViews(R.id.rl_refersh);
        RemoteViews refershViews = new RemoteViews(context.getPackageName(), R.layout.refersh_white_rotate_white);
        addView(R.id.rl_refersh, refershViews);
    }

    /**
     * Sets only the second and third weekday labels, using the same day offsets updateView uses.
     */
    private void updateDate(Context context) {
        int timeIndex = DateFormatTool.getDateIndexInWeek(3);
        setTextViewText(R.id.tv_third_time, context.getResources().getStringArray(R.array.day_week)[timeIndex]);
        timeIndex = DateFormatTool.getDateIndexInWeek(2);
        setTextViewText(R.id.tv_second_time, context.getResources().getStringArray(R.array.day_week)[timeIndex]);
    }

    @Override
    public String getName() {
        // Returns a fixed identifier for this view style.
        return "WhiteViewRemoteViews5X2";
    }

}
