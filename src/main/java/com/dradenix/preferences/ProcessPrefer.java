/*
 * Values shared by every process of the app, read and written through BaseProcessSafePreference on
 * the application context. Getters fall back to defaults when a key was never written: false for
 * flags, "" for strings, and true for the short-data update status. getCurrentLanguage is the only
 * accessor not backed by this file; it reads SettingCenter. Several KeyConstant keys have no
 * accessor here.
 */
package com.dradenix.preferences;

import com.dradenix.preferences.units.SettingCenter;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.preferences.core.BaseProcessSafePreference;
import com.dradenix.tool.preferences.core.IPreferKey;

/**
 * Values every process of the app reads: channel, device, account and membership state.
 * Membership is unpaid until the member module stores otherwise.
 */
public class ProcessPrefer extends BaseProcessSafePreference {

    public ProcessPrefer() {
        super(AppDelegate.getAppContext(), false, true);
    }

    @Override
    public String getPreferenceName() {
        return PreferenceNameEnum.DEFAULT_PROCESS_SAFE.toString();
    }

    @Override
    public int getFileMode() {
        // 0 is the value of Context.MODE_PRIVATE.
        return 0;
    }

    public enum KeyConstant implements IPreferKey {
        CHANNEL,
        MJB_AD_OPEN,
        DEVELOP_SPLASH_TIME,
        VERSION,
        IMEI,
        IS_VIP,
        IS_FREE_AD,
        ACCESS_TOKEN,
        USER_ID,
        IS_LOGIN,
        VIP_FRAME_STATS,
        VIP_FRAME_URL,
        SHORT_DATA_UPDATE_STATUS,
        IS_SCROLL_WEATHER,
        EGUAN_STATUS,
        DISABLE_XPOSED,
    }

    public boolean getIsVip() {
        return getBoolean(KeyConstant.IS_VIP, false);
    }

    public boolean getIsFreeAd() {
        return getBoolean(KeyConstant.IS_FREE_AD, false);
    }

    public boolean isLogin() {
        return getBoolean(KeyConstant.IS_LOGIN, false);
    }

    public String getAccessToken() {
        // Returns "" when no token is stored, so callers test for emptiness, not null.
        return getString(KeyConstant.ACCESS_TOKEN, "");
    }

    public void setVipFrameStats(boolean show) {
        setBoolean(KeyConstant.VIP_FRAME_STATS, show);
    }

    public void setVipFrameUrl(String url) {
        setString(KeyConstant.VIP_FRAME_URL, url);
    }

    public boolean getShortDataUpdateStatus() {
        // Defaults to true, unlike the other flags here.
        return getBoolean(KeyConstant.SHORT_DATA_UPDATE_STATUS, true);
    }

    public void setIsScrollWeather(int value) {
        // Stored as an int under IS_SCROLL_WEATHER; this class has no getter for it.
        setInt(KeyConstant.IS_SCROLL_WEATHER, value);
    }

    public boolean getEguanStatus() {
        return getBoolean(KeyConstant.EGUAN_STATUS, false);
    }

    public void setEguanStatus(boolean started) {
        setBoolean(KeyConstant.EGUAN_STATUS, started);
    }

    public boolean disableXposed() {
        return getBoolean(KeyConstant.DISABLE_XPOSED, false);
    }

    public void setIsVip(boolean vip) {
        setBoolean(KeyConstant.IS_VIP, vip);
    }

    public void setIsFreeAd(boolean freeAd) {
        setBoolean(KeyConstant.IS_FREE_AD, freeAd);
    }

    public void setIsLogin(boolean login) {
        setBoolean(KeyConstant.IS_LOGIN, login);
    }

    public void setAccessToken(String token) {
        setString(KeyConstant.ACCESS_TOKEN, token);
    }

    public String getUserId() {
        return getString(KeyConstant.USER_ID, "");
    }

    /**
     * The value is stored under USER_ID, which getUserId and getUserID both read.
     */
    public void setUserId(String snsId) {
        setString(KeyConstant.USER_ID, snsId);
    }

    public String getUserID() {
        // Returns exactly what getUserId returns.
        return getUserId();
    }

    /**
     * The app language the user chose, e.g. "CN"; "DEFAULT" follows the system.
     */
    public String getCurrentLanguage() {
        // Returns the enum constant's name() from SettingCenter, so the text matches the
        // constant's spelling exactly.
        return SettingCenter.getInstance().getCurrentLanguage().name();
    }
}
