/*
 * Lazily created singleton over a private SharedPreferences file named by PERSONAL_PREFERENCE,
 * holding first-show guide flags, the list and expansion modes, and the MD5 of the last data. Each
 * guide flag reads false until its setter stores true, and no method stores false again.
 * getInstance is synchronized, so concurrent first calls still build one instance.
 */
package com.dradenix.mjpersonalmodule;

import android.content.Context;

import com.dradenix.preferences.PreferenceNameEnum;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.preferences.core.BasePreferences;
import com.dradenix.tool.preferences.core.IPreferKey;

public class PersonalServicePrefer extends BasePreferences {

    private PersonalServicePrefer() {
        // appContext is a static field, set when the class is initialized, which happens before
        // getInstance can run this constructor.
        super(appContext);
    }

    public synchronized static PersonalServicePrefer getInstance() {
        if (instance == null) {
            instance = new PersonalServicePrefer();
        }
        return instance;
    }

    @Override
    public String getPreferenceName() {
        return PreferenceNameEnum.PERSONAL_PREFERENCE.name();
    }

    @Override
    public int getFileMode() {
        return Context.MODE_PRIVATE;
    }

    /**
     * Enum names serve as the stored keys, so renaming a constant loses its saved value.
     */
    public enum KeyConstant implements IPreferKey {
        CURRENTMODE_LIST_MODE,
        LAST_DATA_MD5,
        LAST_EXPANSION_MODE,
        FIRST_SHOW_CLOSE,
        FIRST_SHOW_ADD,
        FIRST_SHOW_EDIT
    }

    private static Context appContext = AppDelegate.getAppContext();
    private static PersonalServicePrefer instance;

    /**
     * Package-private: only PersonalMainFragment in this package reads and sets the close guide
     * flag.
     */
    boolean isCloseGuideShow() {
        return getBoolean(KeyConstant.FIRST_SHOW_CLOSE, false);
    }

    void setCloseGuideShow() {
        setBoolean(KeyConstant.FIRST_SHOW_CLOSE, true);
    }

    public boolean isAddGuideShow() {
        return getBoolean(KeyConstant.FIRST_SHOW_ADD, false);
    }

    public void setAddGuideShow() {
        setBoolean(KeyConstant.FIRST_SHOW_ADD, true);
    }

    public boolean isEditGuideShow() {
        return getBoolean(KeyConstant.FIRST_SHOW_EDIT, false);
    }

    public void setEditGuideShow() {
        setBoolean(KeyConstant.FIRST_SHOW_EDIT, true);
    }


    public int getCurrentMode() {
        // Returns 2 when no mode has been stored yet.
        return getInt(KeyConstant.CURRENTMODE_LIST_MODE, 2);
    }

    public void setCurrentMode(int mode) {
        setInt(KeyConstant.CURRENTMODE_LIST_MODE, mode);
    }

    public int getExpansionMode() {
        // Returns 0 when no expansion mode has been stored yet.
        return getInt(KeyConstant.LAST_EXPANSION_MODE, 0);
    }

    public void setExpansionMode(int expansion) {
        setInt(KeyConstant.LAST_EXPANSION_MODE, expansion);
    }

    public String getLastMd5() {
        // Returns an empty string when no MD5 is stored, which is what the fragment sends on its
        // first request.
        return getString(KeyConstant.LAST_DATA_MD5, "");
    }

    public void setLastMd5(String md5) {
        setString(KeyConstant.LAST_DATA_MD5, md5);
    }


}
