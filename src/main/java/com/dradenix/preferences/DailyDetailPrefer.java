package com.dradenix.preferences;

import android.content.Context;
import android.text.TextUtils;

import com.dradenix.mjweather.dailydetail.entity.ConstellationEntity;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.preferences.core.BasePreferences;
import com.dradenix.tool.preferences.core.IPreferKey;
import com.google.gson.Gson;

/**
 * Choices of the daily detail page: the user's star sign, kept as JSON.
 */
public class DailyDetailPrefer extends BasePreferences {

    public DailyDetailPrefer() {
        super(AppDelegate.getAppContext());
    }

    @Override
    public String getPreferenceName() {
        return "daily_detail";
    }

    @Override
    public int getFileMode() {
        return Context.MODE_PRIVATE;
    }

    /**
     * The chosen star sign as JSON, or "" when none was chosen.
     */
    public String getConstellation() {
        return getString(KeyConstant.CONSTELLATION, "");
    }

    /**
     * The chosen star sign's id, or -1 when none was chosen.
     */
    public int getConstellationID() {
        String json = getConstellation();
        if (TextUtils.isEmpty(json)) {
            return -1;
        }
        try {
            ConstellationEntity entity = new Gson().fromJson(json, ConstellationEntity.class);
            return entity == null ? -1 : entity.id;
        } catch (RuntimeException e) {
            return -1;
        }
    }

    private enum KeyConstant implements IPreferKey {
        CONSTELLATION
    }
}
