package com.dradenix.mjweather.typhoon.newversion.presenter;

import android.content.Context;

import androidx.core.content.ContextCompat;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import com.dradenix.mjweather.typhoon.R;

/**
 * Words and colours for a typhoon's data: its type (TD, TS, STS, TY, STY, SuperTY), winds (m/s),
 * pressure (hPa), move speed (km/h) and times.
 */
public class TyphoonDataPresenter {

    /**
     * Upper wind speed (m/s) of Beaufort levels 0 to 16; faster is level 17.
     */
    private static final double[] BEAUFORT = {0.2, 1.5, 3.3, 5.4, 7.9, 10.7, 13.8, 17.1, 20.7, 24.4, 28.4, 32.6, 36.9, 41.4, 46.1, 50.9, 56.0};

    private final Context context;

    public TyphoonDataPresenter(Context context) {
        this.context = context;
    }

    /**
     * The colour of a typhoon type; grey for an unknown or missing type.
     */
    public int getTyphoonColor(String type) {
        int color;
        if ("TD".equalsIgnoreCase(type)) {
            color = R.color.typhoon_td;
        } else if ("TS".equalsIgnoreCase(type)) {
            color = R.color.typhoon_ts;
        } else if ("STS".equalsIgnoreCase(type)) {
            color = R.color.typhoon_sts;
        } else if ("TY".equalsIgnoreCase(type)) {
            color = R.color.typhoon_ty;
        } else if ("STY".equalsIgnoreCase(type)) {
            color = R.color.typhoon_sty;
        } else if ("SuperTY".equalsIgnoreCase(type)) {
            color = R.color.typhoon_super_ty;
        } else {
            color = R.color.typhoon_unknown;
        }
        return ContextCompat.getColor(context, color);
    }

    /**
     * A time given in seconds or milliseconds, e.g. "8月3日 14:00".
     */
    public String getTyphoonTime(long time) {
        long millis = time < 100000000000L ? time * 1000 : time;
        return new SimpleDateFormat("M月d日 HH:mm", Locale.CHINA).format(new Date(millis));
    }

    /**
     * The Beaufort level of a wind speed, e.g. 33 m/s is "12级".
     */
    public String getTyphoonLevel(double speed) {
        int level = 0;
        while (level < BEAUFORT.length && speed > BEAUFORT[level]) {
            level++;
        }
        return level + "级";
    }

    public String getCenterWindDes(double speed) {
        return new DecimalFormat("0.#").format(speed) + "米/秒";
    }

    public String getCenterPressureDes(int pressure) {
        return pressure + "百帕";
    }

    public String gettWindSpeed(double speed) {
        return new DecimalFormat("0.#").format(speed) + "公里/小时";
    }
}
