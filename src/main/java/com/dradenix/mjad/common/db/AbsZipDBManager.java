/*
 * Keeps a table of unzipped ad material paths and their deadlines. Each call opens a fresh helper
 * on the shared mjadzip.db file, works in the subclass's table and closes the helper. updateZipDB
 * records a path and its deadline. clearExpired deletes the files whose deadline has passed, then
 * their rows. Methods are synchronized per instance only, so subclasses may use the file at the
 * same time.
 */
package com.dradenix.mjad.common.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dradenix.mjad.util.AdFileUtil;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.log.MJLogger;

import java.io.File;

/**
 * Remembers the unzipped ad materials on disk and until when they are wanted, so those past their
 * time can be deleted. Each kind of material keeps its own table (getTableName).
 */
public abstract class AbsZipDBManager {

    private static final String PATH = "path";
    private static final String DEADLINE = "deadline";

    protected abstract String getTableName();

    private SQLiteOpenHelper helper() {
        final String table = getTableName();
        // All subclasses share this file at version 1. Because the table name depends on the
        // subclass, onCreate is left empty and onOpen creates the table each time a helper opens,
        // whichever subclass created the file.
        return new SQLiteOpenHelper(AppDelegate.getAppContext(), "mjadzip.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onOpen(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE IF NOT EXISTS " + table + "(" + PATH + " TEXT PRIMARY KEY, " + DEADLINE + " INTEGER);");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public synchronized void updateZipDB(String path, long deadline) {
        SQLiteOpenHelper helper = helper();
        try {
            ContentValues values = new ContentValues();
            values.put(PATH, path);
            values.put(DEADLINE, deadline);
            // Paths are unique, so recording the same path again replaces its deadline; a path
            // recorded with deadline A and then B keeps B.
            helper.getWritableDatabase().insertWithOnConflict(getTableName(), null, values, SQLiteDatabase.CONFLICT_REPLACE);
        } catch (RuntimeException e) {
            MJLogger.e("AbsZipDBManager", e);
        } finally {
            helper.close();
        }
    }

    /**
     * Deletes the materials whose time has passed, and forgets them.
     */
    public synchronized void clearExpired() {
        SQLiteOpenHelper helper = helper();
        try {
            SQLiteDatabase db = helper.getWritableDatabase();
            // Deadlines are compared in milliseconds against this single now; a row whose deadline
            // equals now is kept.
            String now = String.valueOf(System.currentTimeMillis());
            try (Cursor cursor = db.query(getTableName(), new String[]{PATH}, DEADLINE + "<?", new String[]{now}, null, null, null)) {
                while (cursor.moveToNext()) {
                    AdFileUtil.deleteFile(new File(cursor.getString(0)));
                }
            }
            // Uses the same now and condition as the query, so the rows removed are those whose
            // files were just deleted.
            db.delete(getTableName(), DEADLINE + "<?", new String[]{now});
        } catch (RuntimeException e) {
            MJLogger.e("AbsZipDBManager", e);
        } finally {
            helper.close();
        }
    }
}
