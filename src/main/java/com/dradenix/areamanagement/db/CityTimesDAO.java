/*
 * SQLite helper, shared as one instance on the application context, that keeps one times string
 * per city_id in the table city_times. Reads return that string, inserts replace it, and updates
 * change only an existing row.
 */
package com.dradenix.areamanagement.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The days on which each located city was seen, as the caller writes them (a comma-separated
 * list), in the database city_times.
 */
public class CityTimesDAO extends SQLiteOpenHelper {

    private static final String TABLE = "city_times";
    private static CityTimesDAO sInstance;

    private CityTimesDAO(Context context) {
        // Database file city_times, schema version 1.
        super(context, "city_times", null, 1);
    }

    public static synchronized CityTimesDAO getInstance(Context context) {
        if (sInstance == null) {
            // Holding the application context keeps the shared helper from keeping a caller's
            // shorter-lived context; later calls ignore the context they pass.
            sInstance = new CityTimesDAO(context.getApplicationContext());
        }
        return sInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // city_id is the primary key, so each city has at most one row.
        db.execSQL("create table city_times (city_id text primary key, times text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * The stored days of the city, null when it was never seen.
     */
    public String getCurrentCityTimes(String cityId) {
        try (Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"times"}, "city_id = ?",
                new String[]{cityId}, null, null, null)) {
            // Only the first row is read; a stored null also comes back as null.
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    public void insertCityTime(String cityId, String times) {
        ContentValues values = new ContentValues();
        values.put("city_id", cityId);
        values.put("times", times);
        // With CONFLICT_REPLACE, an existing row for the city is replaced, so this call both adds
        // and overwrites.
        getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void upgradeTime(String cityId, String times) {
        ContentValues values = new ContentValues();
        values.put("times", times);
        // Changes only an existing row; for an unknown city nothing is written.
        getWritableDatabase().update(TABLE, values, "city_id = ?", new String[]{cityId});
    }
}
