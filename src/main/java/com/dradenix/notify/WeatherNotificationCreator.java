/*
 * Template for the weather notification. createNotification reads the city and its weather from
 * the repository and returns null when there is no current condition. Otherwise it builds the
 * common parts of the notification. Subclasses supply the visible content through fill and can use
 * temperature and closeIntent as shared helpers.
 */
package com.dradenix.notify;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.dradenix.base.notify.MJNotificationChannel;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.preferences.units.UNIT_TEMP;
import com.dradenix.weatherprovider.data.Detail;
import com.dradenix.weatherprovider.data.Weather;

/**
 * Builds the weather notification of the notification bar from the repository's city and
 * weather; null while that city has no weather yet.
 */
public abstract class WeatherNotificationCreator {

    protected final DefaultNotifyRepository repository;

    protected WeatherNotificationCreator(DefaultNotifyRepository repository) {
        this.repository = repository;
    }

    public Notification createNotification(Context context) {
        AreaInfo area = repository.getArea();
        Weather weather = repository.getWeather(area);
        // The check runs before any channel or builder work, so a city without data creates
        // nothing. fill and temperature rely on mCondition being non-null.
        if (weather == null || weather.mDetail == null || weather.mDetail.mCondition == null) {
            return null;
        }
        // The channel is created before building, because from Android O a notification posted to
        // a channel that does not exist is not shown.
        NotifyUtil.createChannel(context, MJNotificationChannel.WEATHER);
        // Ongoing keeps the user from swiping the notification away, and only-alert-once keeps
        // later updates of the same notification silent.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, MJNotificationChannel.WEATHER.getChannelId())
                .setSmallIcon(R.drawable.moji_icon_transparent)
                .setOngoing(true)
                .setOnlyAlertOnce(true)
                .setContentIntent(NotifyService.createContentIntent(context));
        fill(context, builder, cityName(area, weather.mDetail), weather.mDetail);
        return builder.build();
    }

    protected abstract void fill(Context context, NotificationCompat.Builder builder, String city, Detail detail);

    protected static String temperature(Detail detail) {
        // Formats the condition's current temperature in the unit the user chose.
        return UNIT_TEMP.getValueStringByCurrentUnitTemp(detail.mCondition.mTemperature, true);
    }

    /**
     * The tap on the close button goes to NotifyService, which turns the notification off.
     */
    protected static PendingIntent closeIntent(Context context) {
        Intent intent = new Intent(context, NotifyService.class);
        intent.setAction(context.getPackageName() + ".action.close");
        // The fixed request code 1003 and the action keep this PendingIntent apart from others
        // aimed at the same service. From Android 12, a PendingIntent has to state its mutability,
        // which FLAG_IMMUTABLE does.
        return PendingIntent.getService(context, 1003, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * area is non-null here, because a null area gives null weather and createNotification returns
     * before this call. The detail's own city name is used whenever it is present.
     */
    private static String cityName(AreaInfo area, Detail detail) {
        if (!TextUtils.isEmpty(detail.mCityName)) {
            return detail.mCityName;
        }
        return area.cityName;
    }
}
