/*
 * Opens the splash ad SQLite database at version 19, which holds one table, SplashAdInfo, whose
 * column names are the constants below. onCreate builds the table with all its columns. On first
 * open, SQLiteOpenHelper compares the stored version with 19 to choose onCreate, onUpgrade or
 * onDowngrade. Any version change, up or down, drops the table and rebuilds it empty, so cached
 * splash rows are discarded rather than migrated. Code that reads or writes rows should use these
 * constants so the names match the CREATE statement.
 */
package com.dradenix.mjad.splash.db;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.log.MJLogger;

public class SplashDbHelper extends SQLiteOpenHelper {

    public SplashDbHelper() {
        // The application context keeps the helper free of any activity. The file name and version
        // are fixed, and because onCreate runs only for a new database, raising the version is
        // what makes onUpgrade rebuild the table after a column changes.
        super(AppDelegate.getAppContext(), "mjsplashad.db", null, 19);
    }

    public static final String TABLE_NAME = "SplashAdInfo";

    /**
     * id is INTEGER PRIMARY KEY, so SQLite makes it the rowid alias and assigns a value when an
     * insert leaves it out.
     */
    public static final String ID = "id";
    public static final String SHOW_TIME = "showTime";
    public static final String CLICK_AREA = "clickArea";
    public static final String IMAGE_URL = "imageUrl";
    public static final String IMAGE_ID = "imageId";
    public static final String WIDTH = "width";
    public static final String HEIGHT = "height";
    public static final String ADD_COORDINATE = "addCoordinate";
    public static final String START_TIME = "startTime";
    public static final String END_TIME = "endTime";
    public static final String TYPE = "type";
    public static final String SHOW_TYPE = "showType";
    public static final String CLICK_URL = "clickUrl";
    public static final String FILE_PATH = "filePath";
    public static final String CLOSE_STATICS_URL = "closeStaticsUrl";
    public static final String SHOW_STATICS_URL = "showStaticsUrl";
    public static final String CLICK_STATICS_URL = "clickStaticsUrl";
    public static final String AD_CLICK_PARAMS = "adClickParams";
    public static final String AD_SHOW_PARAMS = "adShowParams";
    /**
     * The constant MD5 names the column mdPsw, so queries must use the constant rather than a
     * literal "md5".
     */
    public static final String MD5 = "mdPsw";
    public final static String SPLASH_SHOW_TYPE = "splashShowType";
    public final static String PAGE_TYPE = "pageType";
    public final static String APP_STAR = "appStar";
    public final static String DESC = "desc";
    public final static String IS_SHOW_AD_SIGN = "isShowAdSign";
    public final static String OPEN_TYPE = "openType";
    public final static String SDK_TYPE = "sdkType";
    /**
     * This column is written in snake case (session_id), unlike the camel-case names around it.
     */
    public final static String SESSION_ID = "session_id";
    public final static String LOCATION_RULE_TYPE = "locationRuleType";
    public final static String SHOW_ALERT = "showAlert";
    public final static String ADVERTISER = "advertiser";
    //转化效果监测
    public final static String CONVERSION_URL = "conversionUrl";

    // 跳过规则
    public final static String SKIP_MODE = "skipMode";

    // 参数监测
    public final static String SKIP_LIST_SHOW_MONITORING = "skipListShowMonitoring";

    //AD_STAT
    public final static String AD_STAT_ACTIVE_PARAMS = "AdStatActiveParams";
    public final static String AD_STAT_ACTIVE_URL = "AdStatActiveUrl";
    public final static String AD_STAT_OPEN_PARAMS = "AdStatOpenParams";
    public final static String AD_STAT_OPEN_URL = "AdStatOpenUrl";

    /**
     * The column name keeps its mixed case, adSPlashShakeInfo; as a TEXT column it needs the shake
     * list in a serialized string form.
     */
    public final static String AD_SPLASH_SHAKE_INFO = "adSPlashShakeInfo";

    public final static String AD_STAT_DOWN_START_URL = "adStatDownStartUrl";
    public final static String AD_STAT_DOWN_FINISH_URL = "adStatDownFinishUrl";
    public final static String AD_STAT_INSTALL_FINISH_URL = "adStatInstallFinishUrl";

    //漏斗监测 参数
    public final static String AD_STAT_DOWN_START_PARAMS = "adStatDownStartParams";
    public final static String AD_STAT_DOWN_FINISH_PARAMS = "adStatDownFinishParams";
    public final static String AD_STAT_INSTALL_FINISH_PARAMS = "adStatInstallFinishParams";
    // 小程序信息
    public final static String MINI_PROGRAM_USERNAME = "miniProgramUserName";
    public final static String MINI_PROGRAM_PATH = "miniProgramPath";
    public final static String MINI_PROGRAM_TYPE = "miniProgramType";
    //logo 信息
    public final static String LOGO_URL = "logoUrl";
    public final static String LOGO_IMAGE_ID = "logoImageId";
    public final static String LOGO_WIDTH = "logoWidth";
    public final static String LOGO_HEIGHT = "logoHeight";
    public final static String IS_SHOW_LOGO = "isShowLogo";

    //监测发送方式与点位地址信息
    public final static String MONITOR_SEND_TYPE = "monitorSendType";
    public final static String LOCATION_INFOS = "locationInfos";

    @Override
    public void onCreate(SQLiteDatabase db) {
        // IF NOT EXISTS also lets this run right after the DROP in onUpgrade and onDowngrade.
        // Flag-like fields such as isShowAdSign and showAlert are INTEGER because SQLite has no
        // boolean type. A new column has to be added both as a constant and here, together with a
        // version bump.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(" +
                ID + " INTEGER PRIMARY KEY, " +
                SHOW_TIME + " INTEGER, " +
                CLICK_AREA + " TEXT, " +
                IMAGE_URL + " TEXT, " +
                IMAGE_ID + " INTEGER, " +
                WIDTH + " INTEGER, " +
                HEIGHT + " INTEGER, " +
                ADD_COORDINATE + " INTEGER, " +
                START_TIME + " INTEGER, " +
                END_TIME + " INTEGER, " +
                TYPE + " INTEGER, " +
                SHOW_TYPE + " INTEGER, " +
                CLICK_URL + " TEXT, " +
                FILE_PATH + " TEXT, " +
                CLOSE_STATICS_URL + " TEXT, " +
                SHOW_STATICS_URL + " TEXT, " +
                CLICK_STATICS_URL + " TEXT, " +
                AD_CLICK_PARAMS + " TEXT, " +
                AD_SHOW_PARAMS + " TEXT, " +
                MD5 + " TEXT, " +
                SPLASH_SHOW_TYPE + " INTEGER, " +
                PAGE_TYPE + " INTEGER, " +
                APP_STAR + " INTEGER, " +
                DESC + " TEXT, " +
                IS_SHOW_AD_SIGN + " INTEGER, " +
                OPEN_TYPE + " INTEGER, " +
                SDK_TYPE + " INTEGER, " +
                SESSION_ID + " TEXT, " +
                LOCATION_RULE_TYPE + " INTEGER, " +
                SHOW_ALERT + " INTEGER, " +
                ADVERTISER + " TEXT, "+
                CONVERSION_URL + " TEXT, " +
                SKIP_MODE + " TEXT, " +
                SKIP_LIST_SHOW_MONITORING + " TEXT, " +
                AD_STAT_ACTIVE_PARAMS + " TEXT, " +
                AD_STAT_ACTIVE_URL + " TEXT, " +
                AD_STAT_OPEN_PARAMS + " TEXT, " +
                AD_STAT_OPEN_URL + " TEXT, " +
                AD_SPLASH_SHAKE_INFO + " TEXT, " +
                AD_STAT_DOWN_START_URL + " TEXT, " +
                AD_STAT_DOWN_FINISH_URL + " TEXT, " +
                AD_STAT_INSTALL_FINISH_URL + " TEXT, " +
                AD_STAT_DOWN_START_PARAMS + " TEXT, " +
                AD_STAT_DOWN_FINISH_PARAMS + " TEXT, " +
                AD_STAT_INSTALL_FINISH_PARAMS + " TEXT, " +
                MINI_PROGRAM_USERNAME + " TEXT, " +
                MINI_PROGRAM_PATH + " TEXT, " +
                MINI_PROGRAM_TYPE + " INTEGER, " +
                LOGO_URL + " TEXT, " +
                LOGO_IMAGE_ID + " INTEGER, " +
                LOGO_WIDTH + " INTEGER, " +
                LOGO_HEIGHT + " INTEGER, " +
                IS_SHOW_LOGO + " INTEGER, " +
                MONITOR_SEND_TYPE + " INTEGER, " +
                LOCATION_INFOS + " TEXT" + ");");
    }

    /**
     * SQLiteOpenHelper calls this when the stored version is above 19. Its default implementation
     * throws, so this override lets an older build open the file by dropping and recreating the
     * table.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion > newVersion) {
            MJLogger.i("addb", "onDowngrade: -------------------------");
            // Failures are logged and swallowed, so a failed drop or create does not stop the
            // database from opening.
            try {
                db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME + ";");
                onCreate(db);
            } catch (Exception e) {
                MJLogger.e("addb", e);
            }
        }
    }

    /**
     * Runs when the stored version is below 19, and every lower version is handled alike with no
     * per-version migration, so existing rows are lost. Exceptions here are not caught and reach
     * whoever opens the database.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion != newVersion) {
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME + ";");
            onCreate(db);
            // Also deletes a separate database file named mjad.db through the app context. The
            // result is only logged, and the splash table has already been rebuilt either way.
            if (AppDelegate.getAppContext().deleteDatabase("mjad.db")) {
                MJLogger.d("sea", "sea mjad.db deleteDatabase scuess");
            } else {
                MJLogger.d("sea", "sea mjad.db deleteDatabase fail");
            }
        }
    }
}
