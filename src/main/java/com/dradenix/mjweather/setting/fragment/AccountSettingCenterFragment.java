/*
 * Shows the signed-in account's nickname and mobile number, read from AccountProvider. It is
 * registered on the Bus from onCreate to onDestroy, so a phone-binding event during that time
 * fills the values again on the UI thread.
 */
package com.dradenix.mjweather.setting.fragment;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.dradenix.account.data.AccountProvider;
import com.dradenix.account.data.UserInfo;
import com.dradenix.bus.Bus;
import com.dradenix.bus.event.BusEventCommon;
import com.dradenix.mjweather.settingpreference.pref.MJPreferenceWithValue;
import com.dradenix.mvpframe.MJPreferenceFragment;

import org.greenrobot.eventbus.Subscribe;

import moji.com.mjweather.R;

/**
 * The account page of the settings (shown to a signed-in user): the nickname and the mobile
 * number, shown again when a phone is bound.
 */
public class AccountSettingCenterFragment extends MJPreferenceFragment {

    @Override
    protected int xmlPreferences() {
        return R.xml.setting_account_center;
    }

    @NonNull
    @Override
    protected String titleText() {
        return getString(R.string.setting_account_manage);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and removed in onDestroy, matching the fragment's life, so no
        // event reaches a destroyed fragment.
        Bus.getInstance().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Bus.getInstance().unRegister(this);
    }

    @Override
    protected void setUpView() {
        // With no current user, both values are set to empty strings.
        UserInfo user = AccountProvider.getInstance().getCurrentUserInfo();
        ((MJPreferenceWithValue) findPreference("pref_key_account_nick")).setValue(user == null ? "" : user.nick);
        ((MJPreferenceWithValue) findPreference("pref_key_account_mobile")).setValue(user == null ? "" : user.mobile);
    }

    @Subscribe
    public void eventUpdateBindPhoneSuccess(BusEventCommon.BindPhoneSuccessEvent event) {
        if (getActivity() != null) {
            // The event may arrive on another thread, so the views are refreshed on the UI thread;
            // it is skipped when the fragment is detached.
            getActivity().runOnUiThread(this::setUpView);
        }
    }
}
