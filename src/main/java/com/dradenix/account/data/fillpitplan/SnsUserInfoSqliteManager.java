package com.dradenix.account.data.fillpitplan;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

/**
 * The sign-in store of older app versions (database sns_user_info.db, table sns_user_info). A
 * device that still has a signed-in user there gets its profile moved into UserInfoSQLiteManager.
 */
public class SnsUserInfoSqliteManager {
    private static final String DB_NAME = "sns_user_info.db";

    public static boolean isSnsLogin(Context context) {
        if (context == null) {
            return false;
        }
        File file = context.getDatabasePath(DB_NAME);
        if (!file.exists()) {
            return false;
        }
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
             Cursor c = db.rawQuery("SELECT COUNT(*) FROM sns_user_info", null)) {
            return c.moveToFirst() && c.getInt(0) > 0;
        } catch (RuntimeException e) {
            return false;
        }
    }
}
