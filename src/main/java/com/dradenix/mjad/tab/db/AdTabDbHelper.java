/*
 * Opens mjtabad.db at version 1 with two tables. TabAd holds rows of an id and JSON text.
 * BlockingShow holds one row per ad id. The helper takes the application context itself, so
 * callers create it without a Context.
 */
package com.dradenix.mjad.tab.db;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dradenix.tool.AppDelegate;

/**
 * mjtabad.db: the last tab ad (as JSON) and the blocking ads whose popup has been shown.
 */
public class AdTabDbHelper extends SQLiteOpenHelper {

    public static final String TABLE_TAB = "TabAd";
    public static final String TABLE_BLOCKING_SHOW = "BlockingShow";
    public static final String ID = "id";
    public static final String DATA = "data";
    public static final String AD_ID = "adId";

    public AdTabDbHelper() {
        super(AppDelegate.getAppContext(), "mjtabad.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_TAB + "(" + ID + " INTEGER PRIMARY KEY, " + DATA + " TEXT);");
        // Making adId the primary key keeps each id in the table at most once.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_BLOCKING_SHOW + "(" + AD_ID + " INTEGER PRIMARY KEY);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops both tables and creates them again, discarding the saved tab ad
        // and the ids of shown popups.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_TAB + ";");
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_BLOCKING_SHOW + ";");
        onCreate(db);
    }
}
