/*
 * Typed accessors over the app's default private preference file, named by DEFAULT and opened on
 * the application context. Each getter supplies its own default when a key was never written.
 * Callers can also watch the file for changes through the listener methods at the end, which go
 * straight to the underlying SharedPreferences.
 */
package com.dradenix.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.preferences.core.BasePreferences;
import com.dradenix.tool.preferences.core.IPreferKey;

/**
 * The app's default preference file.
 */
public class DefaultPrefer extends BasePreferences {

    public DefaultPrefer() {
        super(AppDelegate.getAppContext());
    }

    @Override
    public String getPreferenceName() {
        return PreferenceNameEnum.DEFAULT.toString();
    }

    @Override
    public int getFileMode() {
        return Context.MODE_PRIVATE;
    }

    public enum KeyConstant implements IPreferKey {
        TIME_FORE_TO_BACKGROUND,
        IS_APP_IN_BACKGROUND,
        TEMP_KEY_IS_FIRST_RUN,
        PERMISSION_STORAGE,
        PERMISSION_REPORT_TIME,
        PERMISSION_PHONE,
        PERMISSION_MAC,
        PERMISSION_LOCATION,
        NEW_CARD_FORCE_SHOW,
        NEED_SHOW_NEW_CARD,
        LOGIN_TYPE,
        FLOOR_PERCENT,
        MAIN_DIALOG_AGREEMENT_AGREED,
        SHOULD_SHOW_MAIN_DIALOG_AGREEMENT,
        SHOW_TAB_MEMBER,
        PARENT_CITY_SHOW,
        USER_CONTROL_FPS,
        UPGRADE_USER_DB_SUCCESS,
        TAB_HEIGHT,
        SHOW_TABME_PERMISSION_GUIDE,
    }

    /**
     * True once the user agreed to the given agreement version or a later one.
     */
    public boolean getHasMainDialogAgreementAgreed(long version) {
        // The stored value is the highest version agreed, with a default of 0. If 3 is stored,
        // version 3 reads true and version 4 false; with nothing stored, any version above 0 reads
        // false.
        return getLong(KeyConstant.MAIN_DIALOG_AGREEMENT_AGREED, 0L) >= version;
    }

    public void setHasMainDialogAgreementAgreed(long version) {
        // The given version replaces the stored one even when it is lower, so a lower value makes
        // later checks of higher versions false.
        setLong(KeyConstant.MAIN_DIALOG_AGREEMENT_AGREED, version);
    }

    public boolean getShouldShowMainDialogAgreement() {
        // Defaults to true, so the dialog counts as due until a caller stores false.
        return getBoolean(KeyConstant.SHOULD_SHOW_MAIN_DIALOG_AGREEMENT, true);
    }

    public void setShouldShowMainDialogAgreement(boolean show) {
        setBoolean(KeyConstant.SHOULD_SHOW_MAIN_DIALOG_AGREEMENT, show);
    }

    public void setShowTabMember(boolean show) {
        setBoolean(KeyConstant.SHOW_TAB_MEMBER, show);
    }

    public boolean getParentCityShow() {
        // Defaults to false, as do the getters of USER_CONTROL_FPS, UPGRADE_USER_DB_SUCCESS and
        // SHOW_TABME_PERMISSION_GUIDE below.
        return getBoolean(KeyConstant.PARENT_CITY_SHOW, false);
    }

    public boolean getUserControlFPS() {
        return getBoolean(KeyConstant.USER_CONTROL_FPS, false);
    }

    public boolean isUpgradeUserDbSuccess() {
        return getBoolean(KeyConstant.UPGRADE_USER_DB_SUCCESS, false);
    }

    public void setIsUpgradeUserDbSuccess(boolean success) {
        setBoolean(KeyConstant.UPGRADE_USER_DB_SUCCESS, success);
    }

    public void setTabHeight(int height) {
        setInt(KeyConstant.TAB_HEIGHT, height);
    }

    public boolean getShowTabmePermissionGuide() {
        return getBoolean(KeyConstant.SHOW_TABME_PERMISSION_GUIDE, false);
    }

    /**
     * The floor (personal page) shows unless its stored share is 0 percent; by default it shows.
     */
    public boolean needShowFloor() {
        // Stored 0 or a negative value hides it, 30 shows it, and a missing value reads as 100.
        return getInt(KeyConstant.FLOOR_PERCENT, 100) > 0;
    }

    public void registerOnSharedPreferenceChangeListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        // SharedPreferences does not keep a strong reference to the listener, so the caller must
        // hold one for as long as it wants callbacks.
        prefs().registerOnSharedPreferenceChangeListener(listener);
    }

    public void unregisterOnSharedPreferenceChangeListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        // Pass the same listener object that was registered.
        prefs().unregisterOnSharedPreferenceChangeListener(listener);
    }
}
