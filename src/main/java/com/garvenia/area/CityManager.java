package com.garvenia.area;

import android.content.Context;

import com.dradenix.areamanagement.db.LocalCityDBHelper;
import com.dradenix.tool.AppDelegate;


/**
 * The city list that ships with the app, read once: request() reads it in the background so
 * that adding a city opens without waiting.
 */
public class CityManager {

    private static final CityManager INSTANCE = new CityManager();

    private LocalCityDBHelper helper;

    public static CityManager instance() {
        return INSTANCE;
    }

    public void request() {
        final Context context = AppDelegate.getAppContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                getCities(context);
            }
        }, "CityManager").start();
    }

    public synchronized LocalCityDBHelper getCities(Context context) {
        if (helper == null) {
            helper = new LocalCityDBHelper(context);
        }
        return helper;
    }
}
