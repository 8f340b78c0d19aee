/*
 * Drives the notification bar widget settings: an on/off switch, an extended mode, and font and
 * background color choices. addOnClickListener looks up the preferences, obtains NotifyPreference
 * and drops entries that do not apply to the system style or to the device. onResume copies state
 * from NotifyPreference into the switches, then registers a SharedPreferences listener and a
 * broadcast receiver; onPause unregisters both. Changes saved by the switches or the color dialogs
 * arrive in onSharedPreferenceChanged, which mirrors them into NotifyPreference and restarts or
 * clears the notification through NotifyService.
 */
package com.dradenix.mjweather.setting.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.preference.Preference;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationManagerCompat;

import com.dradenix.api.APIManager;
import com.dradenix.dialog.control.MJDialogListControl;
import com.dradenix.iapi.notify.INotifyAPI;
import com.dradenix.mjweather.settingpreference.pref.MJPreferenceCategory;
import com.dradenix.mjweather.settingpreference.pref.MJPreferenceWithSwitchButton;
import com.dradenix.mjweather.settingpreference.pref.MJPreferenceWithValue;
import com.dradenix.mvpframe.MJPreferenceFragment;
import com.dradenix.notify.NotifyPreference;
import com.dradenix.notify.NotifyService;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DeviceTool;
import com.dradenix.weatherprovider.update.AutoUpdateManager;

import moji.com.mjweather.R;

public class SettingPersonalityWidgetFragment extends MJPreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener, Preference.OnPreferenceClickListener {
    MJPreferenceCategory widgetCategory;
    MJPreferenceWithSwitchButton widgetSwitch;
    MJPreferenceWithSwitchButton widgetExtend;
    MJPreferenceWithValue fontColorPref;
    MJPreferenceWithValue backgroundColorPref;
    /**
     * Obtained in addOnClickListener and possibly null, so every use is guarded; the receiver
     * fetches it again from its context when it is still null.
     */
    NotifyPreference notifyPreference;
    /**
     * Created once in onResume and reused across resume and pause cycles; registered in onResume
     * and unregistered in onPause.
     */
    NotifyCloseReceiver closeReceiver;
    IntentFilter closeFilter;

    private void openAppDetailSettings() {
        // Used below API 26: opens the system app details page for this package, addressed by a
        // package URI.
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
        intent.setData(Uri.fromParts("package", getActivity().getPackageName(), null));
        startActivity(intent);
    }

    private boolean isSystemNotificationStyle() {
        // Without a local INotifyAPI implementation the style counts as non-system, so the color
        // and extend entries stay on screen.
        INotifyAPI notifyAPI = APIManager.getLocal(INotifyAPI.class);
        if (notifyAPI == null) {
            return false;
        }
        return notifyAPI.isSystemNotificationStyle();
    }

    private void openNotificationSettings() {
        Intent intent = new Intent();
        // From API 26 the app's own notification settings page opens directly, identified by
        // package name and uid extras; older releases get the app details page.
        if (Build.VERSION.SDK_INT >= 26) {
            intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
            intent.putExtra("android.provider.extra.APP_PACKAGE", getActivity().getPackageName());
            intent.putExtra("app_uid", getActivity().getApplicationInfo().uid);
            startActivity(intent);
        } else {
            openAppDetailSettings();
        }
    }

    @Override
    protected int xmlPreferences() {
        return R.xml.setting_personality_widget;
    }

    @Override
    protected void addOnClickListener() {
        super.addOnClickListener();
        // Besides setting the listeners, this fills notifyPreference and every preference field
        // that onResume and the change handler use.
        notifyPreference = NotifyPreference.getInstance(getActivity());
        widgetCategory = (MJPreferenceCategory) findPreference("setting_personality_widget_category");
        widgetSwitch = (MJPreferenceWithSwitchButton) findPreference("setting_personality_widget_switch");
        widgetExtend = (MJPreferenceWithSwitchButton) findPreference("setting_personality_widget_extend");
        fontColorPref = (MJPreferenceWithValue) findPreference("setting_personality_widget_font_color");
        backgroundColorPref = (MJPreferenceWithValue) findPreference("setting_personality_widget_background_color");
        fontColorPref.setOnPreferenceClickListener(this);
        backgroundColorPref.setOnPreferenceClickListener(this);
        // In the system notification style, the extended mode and both color pickers are taken out
        // of the category.
        if (isSystemNotificationStyle()) {
            widgetCategory.removePreference(widgetExtend);
            widgetCategory.removePreference(fontColorPref);
            widgetCategory.removePreference(backgroundColorPref);
        }
        // Devices reporting an EMUI version above 14 also lose the extended mode entry. If the
        // system style already removed it, this second removePreference finds nothing and returns
        // false.
        if (DeviceTool.getEMUIVersion() > 14) {
            widgetCategory.removePreference(widgetExtend);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the registration in onResume, so no preference change or close broadcast is
        // handled while the fragment is paused.
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(SettingPersonalityWidgetFragment.this);
        // Null only if onResume never ran; the instance itself is kept for the next resume.
        if (closeReceiver != null) {
            getActivity().unregisterReceiver(closeReceiver);
        }
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // Both color entries open a single-choice dialog; returning false leaves the click
        // unmarked as handled.
        switch (preference.getKey()) {
            case "setting_personality_widget_background_color":
                showBackgroundColorDialog();
                break;
            case "setting_personality_widget_font_color":
                showFontColorDialog();
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        SharedPreferences prefs = getPreferenceScreen().getSharedPreferences();
        // The stored preference values are only a fallback. NotifyPreference overrides them when
        // present, and a close during this start forces the switch off.
        boolean switchStat = prefs.getBoolean("setting_personality_widget_switch", true);
        boolean extendStat = prefs.getBoolean("setting_personality_widget_extend", false);
        if (notifyPreference != null) {
            switchStat = notifyPreference.getNotifySwitch();
            extendStat = notifyPreference.getExtendEnable();
            if (notifyPreference.closeDuringThisStart()) {
                switchStat = false;
            }
        }
        // These setChecked calls happen before the listener is registered below, so any preference
        // write they cause does not reach onSharedPreferenceChanged and does not restart or clear
        // the notification.
        widgetSwitch.setChecked(switchStat);
        widgetExtend.setChecked(extendStat);
        refreshColorSummary(prefs);
        prefs.registerOnSharedPreferenceChangeListener(SettingPersonalityWidgetFragment.this);
        if (closeReceiver == null) {
            closeReceiver = new NotifyCloseReceiver();
        }
        if (closeFilter == null) {
            closeFilter = new IntentFilter();
            // The action is the package name plus ".action.close.main", the suffix the receiver
            // checks for.
            closeFilter.addAction(getActivity().getPackageName() + ".action.close.main");
        }
        getActivity().registerReceiver(closeReceiver, closeFilter);
    }

    @NonNull
    @Override
    protected String titleText() {
        return getString(R.string.setting_personality_widget);
    }

    private void showBackgroundColorDialog() {
        new MJDialogListControl.Builder(getActivity())
                .setItems(R.array.notify_back_color_type, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Saves the chosen row index. While the listener is registered, this write
                        // reaches onSharedPreferenceChanged, which refreshes the summary and
                        // restarts the notification.
                        getPreferenceScreen().getSharedPreferences().edit().putInt("setting_personality_widget_background_color", which).apply();
                        dialog.dismiss();
                    }
                })
                .setSelectedItem(getPreferenceScreen().getSharedPreferences().getInt("setting_personality_widget_background_color", 0))
                .title(R.string.notify_bg_color)
                .negativeText(R.string.cancel)
                .cancelable(false)
                .build()
                .show();
    }

    /**
     * Same flow as the background dialog, but stores the chosen index under the font color key.
     * With cancelable(false), only a row or the cancel button closes the dialog.
     */
    private void showFontColorDialog() {
        new MJDialogListControl.Builder(getActivity())
                .setItems(R.array.notify_color_type, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getPreferenceScreen().getSharedPreferences().edit().putInt("setting_personality_widget_font_color", which).apply();
                        dialog.dismiss();
                    }
                })
                .setSelectedItem(getPreferenceScreen().getSharedPreferences().getInt("setting_personality_widget_font_color", 0))
                .title(R.string.notify_text_color)
                .negativeText(R.string.cancel)
                .cancelable(false)
                .build()
                .show();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Handles only the four widget keys; anything else falls to default.
        switch (key) {
            case "setting_personality_widget_switch":
                boolean enable = sharedPreferences.getBoolean(key, true);
                if (notifyPreference != null) {
                    notifyPreference.setNotifySwitch(enable);
                    if (enable) {
                        // When enabling, if the app's notifications are blocked at system level,
                        // the user is sent to the settings screen. The close-during-this-start
                        // flag is cleared either way.
                        if (!NotificationManagerCompat.from(getActivity()).areNotificationsEnabled()) {
                            openNotificationSettings();
                        }
                        notifyPreference.setCloseDuringThisStart(false);
                    } else {
                        // Disabling stores the current time through setNotifyDialogShowTime.
                        notifyPreference.setNotifyDialogShowTime(System.currentTimeMillis());
                    }
                }
                // Runs even without NotifyPreference: the notification is started or cleared, two
                // statistics events are sent with "1" or "0", and AutoUpdateManager is told the
                // new state.
                if (enable) {
                    NotifyService.startNotify(getActivity());
                } else {
                    NotifyService.clearNotification(getActivity());
                }
                EventManager.getInstance().notifEvent(EVENT_TAG.SET_NOTIFY_CLICK, enable ? "1" : "0");
                EventManager.getInstance().notifEvent(EVENT_TAG.SET_NOTIFICATION_CLICK, enable ? "1" : "0");
                AutoUpdateManager.updateNotifySetting(enable);
                break;
            case "setting_personality_widget_extend":
                boolean extendEnable = sharedPreferences.getBoolean(key, false);
                if (notifyPreference != null) {
                    notifyPreference.setExtendEnable(extendEnable);
                }
                // A change to extended mode always restarts the notification, whether it is turned
                // on or off.
                NotifyService.startNotify(getActivity());
                break;
            case "setting_personality_widget_font_color":
                refreshColorSummary(sharedPreferences);
                // The second argument is true exactly when the stored index is 0; for example,
                // index 0 passes true and index 2 passes false.
                NotifyService.startNotify(getActivity(), !(sharedPreferences.getInt(key, 0) != 0));
                break;
            case "setting_personality_widget_background_color":
                refreshColorSummary(sharedPreferences);
                NotifyService.startNotify(getActivity(), !(sharedPreferences.getInt(key, 0) != 0));
                break;
            default:
                break;
        }
    }

    /**
     * Pushes both raw indices into NotifyPreference first, then clamps them only for display. An
     * index outside its string array, such as 5 with three entries, shows entry 0 as the summary.
     */
    private void refreshColorSummary(SharedPreferences sharedPreferences) {
        int fontColorIndex = sharedPreferences.getInt("setting_personality_widget_font_color", 0);
        int backgroundColorIndex = sharedPreferences.getInt("setting_personality_widget_background_color", 0);
        if (notifyPreference != null) {
            notifyPreference.setTextColor(fontColorIndex);
            notifyPreference.setBackgroundColor(backgroundColorIndex);
        }
        String[] fontValues = getResources().getStringArray(R.array.notify_color_type);
        String[] backgroundValues = getResources().getStringArray(R.array.notify_back_color_type);
        if (fontColorIndex < 0 || fontColorIndex >= fontValues.length) {
            fontColorIndex = 0;
        }
        if (backgroundColorIndex < 0 || backgroundColorIndex >= backgroundValues.length) {
            backgroundColorIndex = 0;
        }
        fontColorPref.setValue(fontValues[fontColorIndex]);
        backgroundColorPref.setValue(backgroundValues[backgroundColorIndex]);
    }

    private class NotifyCloseReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A null context or intent, or an empty action, is ignored.
            if (context == null || intent == null) {
                return;
            }
            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) {
                return;
            }
            if (action.endsWith(".action.close.main")) {
                // Recomputes the switch state the same way onResume does, fetching
                // NotifyPreference from the receiver's context if the field is still null.
                boolean switchStat = getPreferenceScreen().getSharedPreferences().getBoolean("setting_personality_widget_switch", true);
                if (notifyPreference == null) {
                    notifyPreference = NotifyPreference.getInstance(context);
                }
                if (notifyPreference != null) {
                    switchStat = notifyPreference.getNotifySwitch();
                    if (notifyPreference.closeDuringThisStart()) {
                        switchStat = false;
                    }
                }
                SharedPreferences prefs = getPreferenceScreen().getSharedPreferences();
                // The listener is removed around setChecked, so reflecting a close from outside
                // does not run the switch handler, which would clear the notification and send
                // events again.
                prefs.unregisterOnSharedPreferenceChangeListener(SettingPersonalityWidgetFragment.this);
                widgetSwitch.setChecked(switchStat);
                prefs.registerOnSharedPreferenceChangeListener(SettingPersonalityWidgetFragment.this);
            }
        }
    }

}
