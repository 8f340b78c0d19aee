/*
 * Records which ad ids have shown their live-page popup and answers whether an id is recorded.
 * Each call opens its own AdTabDbHelper and closes it in finally, so no connection is held between
 * calls.
 */
package com.dradenix.mjad.tab.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dradenix.tool.log.MJLogger;

/**
 * Which blocking ads of the live page have shown their popup (they show it once, then only their
 * icon).
 */
public class BlockingDbManager {

    public BlockingDbManager(Context context) {
    }

    public boolean isBlockingLiveShow(long adId) {
        AdTabDbHelper helper = new AdTabDbHelper();
        try (Cursor cursor = helper.getReadableDatabase().query(AdTabDbHelper.TABLE_BLOCKING_SHOW, new String[]{AdTabDbHelper.AD_ID},
                AdTabDbHelper.AD_ID + "=?", new String[]{String.valueOf(adId)}, null, null, null)) {
            // True only when a row with this id exists.
            return cursor.moveToFirst();
        } catch (RuntimeException e) {
            MJLogger.e("BlockingDbManager", e);
            // A database failure reads as not shown, so the popup may show again.
            return false;
        } finally {
            helper.close();
        }
    }

    public void setBlockingLiveShow(long adId) {
        AdTabDbHelper helper = new AdTabDbHelper();
        try {
            ContentValues values = new ContentValues();
            values.put(AdTabDbHelper.AD_ID, adId);
            // CONFLICT_IGNORE keeps an already recorded id instead of failing on the primary key,
            // so calling this twice is harmless.
            helper.getWritableDatabase().insertWithOnConflict(AdTabDbHelper.TABLE_BLOCKING_SHOW, null, values, SQLiteDatabase.CONFLICT_IGNORE);
        } catch (RuntimeException e) {
            MJLogger.e("BlockingDbManager", e);
        } finally {
            helper.close();
        }
    }
}
