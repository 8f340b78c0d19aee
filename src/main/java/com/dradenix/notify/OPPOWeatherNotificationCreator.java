package com.dradenix.notify;

import android.content.Context;

import androidx.core.app.NotificationCompat;

import com.dradenix.weatherprovider.data.Detail;

/**
 * The notification in the system's own style, as OPPO phones want it: the city and temperature
 * as title, the condition as text.
 */
public class OPPOWeatherNotificationCreator extends WeatherNotificationCreator {

    public OPPOWeatherNotificationCreator(DefaultNotifyRepository repository) {
        super(repository);
    }

    @Override
    protected void fill(Context context, NotificationCompat.Builder builder, String city, Detail detail) {
        builder.setContentTitle(city + " " + temperature(detail))
                .setContentText(detail.mCondition.mCondition);
    }
}
