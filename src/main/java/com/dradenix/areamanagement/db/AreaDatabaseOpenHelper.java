/*
 * Owns the SQLite database that stores the city list in table_city and migrates its schema up to
 * version 5. onCreate calls onUpgrade from 0, which calls migrateVersion once per version. Because
 * the switch falls through, each call runs its own step and every later step. The column-adding
 * steps check the stored CREATE statement first, so running them again returns early. A downgrade
 * to version 5 from any version but 2 rebuilds the table and renumbers city_index by read order.
 */
package com.dradenix.areamanagement.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;

import com.dradenix.common.area.AreaInfo;
import com.dradenix.tool.log.MJLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * 城市管理数据库管理
 */
public class AreaDatabaseOpenHelper extends SQLiteOpenHelper {
    /**
     * Database file name passed to SQLiteOpenHelper.
     */
    public static final String DB_NAME = "garvenia";

    /**
     * A new version needs a matching case in migrateVersion; onUpgrade only walks versions up to
     * this value.
     */
    public static final int DB_VERSION = 5;


    public AreaDatabaseOpenHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * For example, migrateVersion(3) runs addFootstepColumn and addMapNotLocationColumn, then
     * stops at case 5.
     */
    private void migrateVersion(SQLiteDatabase db, int version) {

        // each case falls through to the later migration steps
        switch (version) {
            // The new table already holds is_footstep and is_map_not_location, so on a fresh
            // install the later add-column steps find them and return.
            case 1:
                createCityTable(db);
            case 2:
                reindexCities(db);
            case 3:
                addFootstepColumn(db);
            case 4:
                addMapNotLocationColumn(db);
            case 5:
                break;
        }
    }

    /**
     * The rows are read fully into memory before the drop, since the cursor's data would be gone
     * afterwards. They are then reinserted with city_index set to each row's position in that
     * read. The query has no ORDER BY, so positions follow SQLite's return order.
     */
    private void rebuildCityTable(SQLiteDatabase db) {
        List<AreaInfo> cityList = new ArrayList<>();
        Cursor cursor = null;
        try {
            SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
            queryBuilder.setTables("table_city");
            cursor = queryBuilder.query(db, new String[]{"city_id", "city_name",
                    "is_location", "is_footstep", "is_map_not_location", "street_name",
                    "timestamp"}, null, null, null, null, null);
            while (cursor.moveToNext()) {
                AreaInfo cityEntity = new AreaInfo();
                cityEntity.cityName = cursor.getString(cursor.getColumnIndexOrThrow("city_name"));
                cityEntity.cityId = cursor.getInt(cursor.getColumnIndexOrThrow("city_id"));
                cityEntity.isLocation = cursor.getInt(cursor.getColumnIndexOrThrow("is_location")) == 1;
                cityEntity.isFootStep = cursor.getInt(cursor.getColumnIndexOrThrow("is_footstep")) == 1;
                cityEntity.streetName = cursor.getString(cursor.getColumnIndexOrThrow("street_name"));
                cityEntity.timestamp = cursor.getString(cursor.getColumnIndexOrThrow("timestamp"));
                cityEntity.isMapNotLocation = cursor.getInt(cursor.getColumnIndexOrThrow(
                        "is_map_not_location")) == 1;
                cityList.add(cityEntity);
            }
            // The recreated table has the same columns as createCityTable, but _id values are
            // newly assigned.
            db.execSQL("DROP TABLE table_city;");
            db.execSQL("create table table_city (_id integer primary key autoincrement, city_id integer, "
                    + "city_index integer, city_name text, is_location integer, is_footstep integer, "
                    + "is_map_not_location integer,street_name text, timestamp text); ");
            if (!cityList.isEmpty()) {
                for (int i = 0; i < cityList.size(); i++) {
                    AreaInfo cityEntity = cityList.get(i);
                    // Bound arguments carry the text fields, so city or street names containing
                    // quotes insert as plain values.
                    db.execSQL("insert into table_city (city_id,city_index,city_name,is_location,is_footstep,"
                                    + "is_map_not_location,street_name,timestamp) VALUES (?,?,?,?,?,?,?,?)",
                            new Object[]{cityEntity.cityId, i, cityEntity.cityName,
                                    cityEntity.isLocation ? 1 : 0, cityEntity.isFootStep ? 1 : 0,
                                    cityEntity.isMapNotLocation ? 1 : 0, cityEntity.streetName,
                                    cityEntity.timestamp});
                }
            }
        } catch (Exception e) {
            // Errors are logged and swallowed, so the caller cannot tell whether the rebuild
            // completed.
            MJLogger.e("AreaDatabaseOpenHelper", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Numbers cities 0, 1, 2… in query order, keyed by city_id. For example, ids 10, 20 and 30 get
     * indexes 0, 1 and 2. If two rows share a city_id, both end up with the later index.
     */
    private void reindexCities(SQLiteDatabase db) {
        Cursor cursor = null;
        try {
            SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
            queryBuilder.setTables("table_city");
            cursor = queryBuilder.query(db, new String[]{"city_id"}, null, null, null, null, null);
            int counter = 0;
            while (cursor.moveToNext()) {
                db.execSQL("update table_city set city_index=" + counter++ + " where city_id="
                        + cursor.getInt(cursor.getColumnIndexOrThrow("city_id")) + ";");
            }
        } catch (Exception e) {
            MJLogger.e("AreaDatabaseOpenHelper", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Existing rows get is_footstep = 0 instead of NULL, so they read as false like any other
     * non-1 value.
     */
    private void addFootstepColumn(SQLiteDatabase db) {
        Cursor cursor = null;
        try {
            // The hasColumn check makes the step harmless when it runs again from later versions
            // or after createCityTable.
            if (hasColumn(db, "table_city", "is_footstep"))
                return;
            String addFootstepSql = "alter table table_city add column is_footstep integer;";
            db.execSQL(addFootstepSql);
            SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
            queryBuilder.setTables("table_city");
            cursor = queryBuilder.query(db, new String[]{"is_footstep", "city_id"}, null, null, null, null, null);
            while (cursor.moveToNext()) {
                db.execSQL("update table_city set is_footstep= 0 where city_id="
                        + cursor.getInt(cursor.getColumnIndexOrThrow("city_id")) + ";");
            }
        } catch (Exception e) {
            MJLogger.e("AreaDatabaseOpenHelper", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Mirrors addFootstepColumn for is_map_not_location: add the column once, then set 0 on every
     * existing row.
     */
    private void addMapNotLocationColumn(SQLiteDatabase db) {
        Cursor cursor = null;
        try {
            if (hasColumn(db, "table_city", "is_map_not_location"))
                return;
            String addFootstepSql = "alter table table_city add column is_map_not_location integer;";
            db.execSQL(addFootstepSql);
            SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
            queryBuilder.setTables("table_city");
            cursor = queryBuilder.query(db, new String[]{"is_map_not_location", "city_id"}, null, null, null, null,
                    null);
            while (cursor.moveToNext()) {
                db.execSQL("update table_city set is_map_not_location= 0 where city_id="
                        + cursor.getInt(cursor.getColumnIndexOrThrow("city_id")) + ";");
            }
        } catch (Exception e) {
            MJLogger.e("AreaDatabaseOpenHelper", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * A new database is built by replaying every migration from version 0.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        MJLogger.d("AreaDatabaseOpenHelper", "populating new database");
        onUpgrade(db, 0, DB_VERSION);
    }

    /**
     * Acts only when the target is version 5. Coming from version 2 it just logs; from any other
     * version it rebuilds table_city.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (newVersion == 5) {
            // 如果要降级到最大的版本，最简单的就是从头开始重建
            if (oldVersion == 2) {
                MJLogger.i("AreaDatabaseOpenHelper", "downgradeTo:" + newVersion + " do nothing");
            } else {
                rebuildCityTable(db);
            }
        }
    }

    /**
     * For example, going from 3 to 5 calls migrateVersion(4), which adds is_map_not_location, then
     * migrateVersion(5), which does nothing.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        for (int version = oldVersion + 1; version <= newVersion; version++) {
            migrateVersion(db, version);
        }
    }

    private void createCityTable(SQLiteDatabase db) {
        String cityTable = "create table table_city ("
                + "_id integer primary key autoincrement, "
                + "city_id integer, "
                + "city_index integer, "
                + "city_name text, "
                + "is_location integer, "
                + "is_footstep integer, "
                + "is_map_not_location integer,"
                + "street_name text, "
                + "timestamp text)";
        db.execSQL(cityTable);
    }

    /**
     * Reads the table's CREATE statement from sqlite_master and tests it for the column name. A
     * missing table gives false. This is a substring test, so any column or text that contains the
     * name also counts as a match.
     */
    @SuppressWarnings("SameParameterValue")
    private boolean hasColumn(SQLiteDatabase db, String tablename, String columnname) {
        Cursor cursor = null;
        String tableDefinition = null;
        try {
            cursor = db.rawQuery(String.format(
                    "select sql from sqlite_master where type = 'table' and name = '%s'", tablename), null);
            if (cursor != null && cursor.moveToFirst()) {
                tableDefinition = cursor.getString(cursor.getColumnIndex("sql"));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return tableDefinition != null && tableDefinition.contains(columnname);
    }
}
