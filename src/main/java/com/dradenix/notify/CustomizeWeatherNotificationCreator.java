/*
 * Fills the notification builder with a custom RemoteViews layout built from the weather detail
 * and the notification settings. fill sets the icon, city, temperature and condition, shows or
 * hides the extended line, applies the chosen colours and wires the close button, then hands the
 * view to the builder. The color helper maps a stored index to a colour, and extendText builds the
 * extended line.
 */
package com.dradenix.notify;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.dradenix.base.WeatherDrawable;
import com.dradenix.preferences.units.UNIT_TEMP;
import com.dradenix.weatherprovider.data.Detail;
import com.dradenix.weatherprovider.data.ForecastDayList;
import com.dradenix.weatherprovider.provider.WeatherProvider;

import java.util.List;

/**
 * The app's own notification layout: weather icon, city, temperature and condition, with today's range and
 * the AQI when the extended notification is on, in the text and background colours chosen in the
 * settings (index 0 keeps the system's, 1 is white, 2 black), and a close button.
 */
public class CustomizeWeatherNotificationCreator extends WeatherNotificationCreator {

    /**
     * Slot 0 holds 0, the value the callers read as no colour chosen.
     */
    private static final int[] COLORS = {0, Color.WHITE, Color.BLACK};

    public CustomizeWeatherNotificationCreator(DefaultNotifyRepository repository) {
        super(repository);
    }

    @Override
    protected void fill(Context context, NotificationCompat.Builder builder, String city, Detail detail) {
        NotifyPreference preference = NotifyPreference.getInstance(context);
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.notify_weather_custom);
        // The icon depends on the condition's icon code and on whether it is day at the detail's
        // place.
        views.setImageViewResource(R.id.iv_notify_weather,
                new WeatherDrawable(detail.mCondition.mIcon).getWeatherDrawable(detail.isDay()));
        views.setTextViewText(R.id.tv_notify_city, city);
        views.setTextViewText(R.id.tv_notify_temp, temperature(detail));
        views.setTextViewText(R.id.tv_notify_condition, detail.mCondition.mCondition);
        // With no preference or the extended switch off, extend is null, and extendText can also
        // return an empty string. Both cases hide the line instead of showing a blank one.
        String extend = preference != null && preference.getExtendEnable() ? extendText(detail) : null;
        if (TextUtils.isEmpty(extend)) {
            views.setViewVisibility(R.id.tv_notify_extend, View.GONE);
        } else {
            views.setViewVisibility(R.id.tv_notify_extend, View.VISIBLE);
            views.setTextViewText(R.id.tv_notify_extend, extend);
        }
        if (preference != null) {
            // A result of 0 leaves the layout's colour alone. For example, a stored index of 2
            // gives Color.BLACK for all four text views, including the extended one when it is
            // hidden.
            int text = color(preference.getTextColor());
            if (text != 0) {
                for (int id : new int[]{R.id.tv_notify_city, R.id.tv_notify_temp, R.id.tv_notify_condition, R.id.tv_notify_extend}) {
                    views.setTextColor(id, text);
                }
            }
            int background = color(preference.getBackgroundColor());
            if (background != 0) {
                // RemoteViews reaches a view's setter by its method name, so the background colour
                // goes through setInt with setBackgroundColor.
                views.setInt(R.id.notify_root, "setBackgroundColor", background);
            }
        }
        // Without a preference, the colours and the extended line are skipped, but the close
        // button is still wired.
        views.setOnClickPendingIntent(R.id.iv_notify_close, closeIntent(context));
        builder.setCustomContentView(views);
    }

    private static int color(int index) {
        // Indexes out of range, negative or 3 and above, give 0 just as index 0 does, so a bad
        // stored value keeps the default colours instead of throwing.
        return index > 0 && index < COLORS.length ? COLORS[index] : 0;
    }

    /**
     * Today's low and high, then the AQI, e.g. "3° / 12°  AQI 45 Good".
     */
    private static String extendText(Detail detail) {
        StringBuilder text = new StringBuilder();
        if (detail.mForecastDayList != null && detail.mForecastDayList.mForecastDay != null) {
            List<ForecastDayList.ForecastDay> days = detail.mForecastDayList.mForecastDay;
            // The bounds check covers an index that points at no day in the list; in that case the
            // range is left out.
            int today = WeatherProvider.getInstance().getTodayIndex(detail.getTimeZone(), days);
            if (today >= 0 && today < days.size()) {
                ForecastDayList.ForecastDay day = days.get(today);
                text.append(UNIT_TEMP.getValueStringByCurrentUnitTemp(day.mTemperatureLow, false)).append("° / ")
                        .append(UNIT_TEMP.getValueStringByCurrentUnitTemp(day.mTemperatureHigh, false)).append('°');
            }
        }
        if (detail.mAqi != null && !TextUtils.isEmpty(detail.mAqi.mDescription)) {
            text.append("  AQI ").append(detail.mAqi.mValue).append(' ').append(detail.mAqi.mDescription);
        }
        // Trimming removes the two leading spaces when only the AQI part was added, giving for
        // example "AQI 45 Good". With neither part, the result is empty.
        return text.toString().trim();
    }
}
