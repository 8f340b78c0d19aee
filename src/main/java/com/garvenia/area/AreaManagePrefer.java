package com.garvenia.area;

import android.content.Context;

import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.preferences.core.BasePreferences;
import com.dradenix.tool.preferences.core.IPreferKey;

/**
 * What the user did to the located city in city management: deleted it, moved it.
 */
public class AreaManagePrefer extends BasePreferences {

    private static AreaManagePrefer sInstance;

    private AreaManagePrefer() {
        super(AppDelegate.getAppContext());
    }

    public static synchronized AreaManagePrefer getInstance() {
        if (sInstance == null) {
            sInstance = new AreaManagePrefer();
        }
        return sInstance;
    }

    @Override
    public String getPreferenceName() {
        return "area_manage";
    }

    @Override
    public int getFileMode() {
        return Context.MODE_PRIVATE;
    }

    public enum KeyConstant implements IPreferKey {
        HAS_DELETED_LOCATION,
        HAS_MOVED_LOCATION,
        LAST_LOCATED_CITY_ID,
        LAST_LOCATED_CITY_NAME,
        HIDE_FIRST_RUN_PERMISSION_DIALOG_FOREVER,
    }

    public void setHasDeletedLocation(boolean deleted) {
        setBoolean(KeyConstant.HAS_DELETED_LOCATION, deleted);
    }

    public void setHasMovedLocation(boolean moved) {
        setBoolean(KeyConstant.HAS_MOVED_LOCATION, moved);
    }

    /**
     * The city the user was last located in, for FootStepManager; 0 before the first location.
     */
    public int getLastLocatedCityId() {
        return getInt(KeyConstant.LAST_LOCATED_CITY_ID, 0);
    }

    public String getLastLocatedCityName() {
        return getString(KeyConstant.LAST_LOCATED_CITY_NAME, "");
    }

    public void setLastLocatedCity(int cityId, String cityName) {
        setInt(KeyConstant.LAST_LOCATED_CITY_ID, cityId);
        setString(KeyConstant.LAST_LOCATED_CITY_NAME, cityName);
    }

    /**
     * 0 until the first-run permission panel was accepted; then 1 and it is not shown again.
     */
    public int getIsHideFirstRunPermissionDialogForever() {
        return getInt(KeyConstant.HIDE_FIRST_RUN_PERMISSION_DIALOG_FOREVER, 0);
    }

    public void saveIsHideFirstRunPermissionDialogForever(int hide) {
        setInt(KeyConstant.HIDE_FIRST_RUN_PERMISSION_DIALOG_FOREVER, hide);
    }
}
