/*
 * Stores at most one tab ad as Gson JSON in the TabAd table and reads it back. saveData empties
 * the table before inserting, so getData's first row is the last ad saved. Both methods open a
 * fresh helper per call and close it when done. Database or parse failures are logged rather than
 * thrown.
 */
package com.dradenix.mjad.tab.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.dradenix.mjad.tab.data.AdTab;
import com.dradenix.tool.log.MJLogger;
import com.google.gson.Gson;

/**
 * Keeps the last tab ad, so its top picture can show before the ad server answers.
 */
public class TabDbManager {

    private static final String TAG = "TabDbManager";

    public AdTab getData() {
        AdTabDbHelper helper = new AdTabDbHelper();
        try (Cursor cursor = helper.getReadableDatabase().query(AdTabDbHelper.TABLE_TAB, new String[]{AdTabDbHelper.DATA},
                null, null, null, null, null)) {
            if (cursor.moveToFirst()) {
                // Gson rebuilds the AdTab from the stored JSON, including its image infos and tab
                // icons.
                return new Gson().fromJson(cursor.getString(0), AdTab.class);
            }
        } catch (RuntimeException e) {
            MJLogger.e(TAG, e);
        } finally {
            helper.close();
        }
        // Reached when the table is empty or reading or parsing failed.
        return null;
    }

    /**
     * Keeps this tab ad in place of the last; null forgets it.
     */
    public void saveData(AdTab tab) {
        AdTabDbHelper helper = new AdTabDbHelper();
        try {
            // Deleting first keeps the table to a single row. If the insert then fails, the old ad
            // is already gone and getData returns null.
            helper.getWritableDatabase().delete(AdTabDbHelper.TABLE_TAB, null, null);
            if (tab != null) {
                ContentValues values = new ContentValues();
                values.put(AdTabDbHelper.ID, tab.id);
                values.put(AdTabDbHelper.DATA, new Gson().toJson(tab));
                helper.getWritableDatabase().insert(AdTabDbHelper.TABLE_TAB, null, values);
            }
        } catch (RuntimeException e) {
            MJLogger.e(TAG, e);
        } finally {
            helper.close();
        }
    }
}
