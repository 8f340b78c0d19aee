/*
 * A single SQLiteOpenHelper that keeps UserInfo rows keyed by sns_id. saveUserInfo writes a whole
 * row by replacement, getUserInfoBySnsId rebuilds a UserInfo by reading the columns in COLUMNS
 * order, and deleteUserInfoBySnsId removes a row. These three methods are synchronized on the one
 * instance, so calls from different threads run one after another.
 * AccountProvider.getCurrentUserInfo reads through getUserInfoBySnsId with the stored sns id.
 */
package com.dradenix.account.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.Date;

/**
 * The users signed in on this device, one row per sns id, in the database user_info.db.
 */
public class UserInfoSQLiteManager extends SQLiteOpenHelper {
    private static final String TABLE = "user_info";
    /**
     * The order matters: getUserInfoBySnsId reads the cursor by position 0 to 15, so moving an
     * entry here shifts every read after it.
     */
    private static final String[] COLUMNS = {"sns_id", "nick", "mobile", "email", "secret", "gender", "birthday",
            "pregnancy", "icon_url", "sns_type", "grade", "star", "inkrity", "ink_shell", "is_vip", "vip_end_time"};
    private static UserInfoSQLiteManager sInstance;

    private UserInfoSQLiteManager(Context context) {
        // The table is built by onCreate the first time a readable or writable database is asked
        // for.
        super(context, "user_info.db", null, 1);
    }

    public static synchronized UserInfoSQLiteManager getInstance(Context context) {
        if (sInstance == null) {
            // The application context is kept so the singleton holds no activity; the context of
            // the first call serves every later call, and later arguments are ignored.
            sInstance = new UserInfoSQLiteManager(context.getApplicationContext());
        }
        return sInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // sns_id as PRIMARY KEY gives the one row per user that CONFLICT_REPLACE in saveUserInfo
        // relies on; birthday holds epoch milliseconds.
        db.execSQL("CREATE TABLE " + TABLE + " (sns_id TEXT PRIMARY KEY, nick TEXT, mobile TEXT, email TEXT, secret TEXT,"
                + " gender INTEGER, birthday INTEGER, pregnancy INTEGER, icon_url TEXT, sns_type INTEGER, grade INTEGER,"
                + " star INTEGER, inkrity INTEGER, ink_shell INTEGER, is_vip INTEGER, vip_end_time INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Inserts the user or replaces the row of the same sns id.
     */
    public synchronized boolean saveUserInfo(UserInfo info) {
        // Without an sns_id there is no key, so false is returned and the database is not touched.
        if (info == null || info.sns_id == null) {
            return false;
        }
        ContentValues values = new ContentValues();
        values.put("sns_id", info.sns_id);
        values.put("nick", info.nick);
        values.put("mobile", info.mobile);
        values.put("email", info.email);
        values.put("secret", info.secret);
        values.put("gender", info.gender);
        // A null birthday is stored as 0; the read side turns 0 back into null, so a birthday of
        // exactly epoch 0 also comes back as null.
        values.put("birthday", info.birthday == null ? 0L : info.birthday.getTime());
        values.put("pregnancy", info.pregnancy);
        values.put("icon_url", info.icon_url);
        values.put("sns_type", info.sns_type);
        values.put("grade", info.grade);
        values.put("star", info.star);
        values.put("inkrity", info.inkrity);
        values.put("ink_shell", info.ink_shell);
        values.put("is_vip", info.is_vip);
        values.put("vip_end_time", info.vip_end_time);
        // CONFLICT_REPLACE drops an existing row of the same sns_id and inserts this one, so every
        // column is overwritten, nulls included; insertWithOnConflict returns -1 on failure, hence
        // false.
        return getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE) != -1;
    }

    public synchronized UserInfo getUserInfoBySnsId(String snsId) {
        if (snsId == null) {
            return null;
        }
        // try-with-resources closes the cursor on both returns; the primary key allows at most one
        // matching row, so only the first is read.
        try (Cursor c = getReadableDatabase().query(TABLE, COLUMNS, "sns_id = ?", new String[]{snsId}, null, null, null)) {
            if (!c.moveToFirst()) {
                return null;
            }
            UserInfo info = new UserInfo();
            info.sns_id = c.getString(0);
            info.nick = c.getString(1);
            info.mobile = c.getString(2);
            info.email = c.getString(3);
            info.secret = c.getString(4);
            info.gender = c.getInt(5);
            info.birthday = c.getLong(6) == 0L ? null : new Date(c.getLong(6));
            info.pregnancy = c.getInt(7);
            info.icon_url = c.getString(8);
            info.sns_type = c.getInt(9);
            info.grade = c.getInt(10);
            info.star = c.getInt(11);
            info.inkrity = c.getInt(12);
            info.ink_shell = c.getInt(13);
            info.is_vip = c.getInt(14);
            info.vip_end_time = c.getLong(15);
            return info;
        }
    }

    /**
     * @return true when the table holds no row of the sns id afterwards
     */
    public synchronized boolean deleteUserInfoBySnsId(String snsId) {
        if (snsId == null) {
            return false;
        }
        // The deleted-row count is not checked: true comes back even when no row matched, since
        // the row is absent either way.
        getWritableDatabase().delete(TABLE, "sns_id = ?", new String[]{snsId});
        return true;
    }
}
