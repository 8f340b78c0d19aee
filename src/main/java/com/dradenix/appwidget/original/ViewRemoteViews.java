package com.dradenix.appwidget.original;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.dradenix.appwidget.R;
import com.dradenix.appwidget.core.MJAppWidgetProvider;
import com.dradenix.http.sfc.forecast.ShortDataResp;
import com.dradenix.tool.DateFormatTool;
import com.dradenix.weatherprovider.data.Weather;

import java.util.Date;

/**
 * The views of one widget style for the provider clz: MJWidgetManager draws the background
 * layer, the weather views and the hotspots into it and hands it to the widget host.
 */
public abstract class ViewRemoteViews extends RemoteViews {

    public ViewRemoteViews(Context context, int layoutId, Class<? extends MJAppWidgetProvider> clz) {
        super(context.getPackageName(), layoutId);
    }

    protected abstract void updateBackgraoundLayer(Context context);

    public abstract void setHotspotAction(Context context);

    public abstract void updateView(Context context);

    /**
     * Fills all layers: background, weather views and hotspots.
     */
    public void draw(Context context) {
        updateBackgraoundLayer(context);
        updateView(context);
        setHotspotAction(context);
    }

    public String getName() {
        return getClass().getSimpleName();
    }

    /**
     * Whether there is weather to show.
     */
    protected boolean checkData(Context context, Weather weather) {
        return weather != null && weather.mDetail != null;
    }

    /**
     * "5 min ago updated" from the time the server made the weather.
     */
    protected void updateWeatherTime(Context context, Weather weather) {
        long time = weather.mDetail.mTimeStamp > 0 ? weather.mDetail.mTimeStamp : weather.mLocalUpdatetime;
        if (time > 0) {
            setTextViewText(R.id.tv_update_time,
                    DateFormatTool.formatTimeForAppWidget(new Date(time)) + context.getString(R.string.update));
        }
    }

    /**
     * The short-time precipitation line: its content, else its banner; hidden without either.
     */
    protected void updateShortDesp(Context context, Weather weather) {
        ShortDataResp.RadarData data = weather.mDetail.mShortData;
        String text = data == null ? null : (!TextUtils.isEmpty(data.content) ? data.content : data.banner);
        if (TextUtils.isEmpty(text)) {
            setViewVisibility(R.id.tv_short_weather, View.INVISIBLE);
        } else {
            setViewVisibility(R.id.tv_short_weather, View.VISIBLE);
            setTextViewText(R.id.tv_short_weather, text);
        }
    }

    /**
     * A PendingIntent that starts HotSpotService, immutable where the system asks for it.
     */
    protected PendingIntent getSupportPendingIntent(Context context, int requestCode, Intent intent, int flags) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        return PendingIntent.getService(context, requestCode, intent, flags);
    }
}
