/*
 * Builds the reminder screen from its XML and keeps the switch and the two time rows in step with
 * SettingNotificationPrefer. setUpView must run before showTimes or onPreferenceClick, because
 * both use the morning and night rows it looks up. A switch flip or a confirmed time is first
 * written to the shared store. The rows are then redrawn from the store, and the push settings are
 * synced, so the screen and the server read back what was stored.
 */
package com.dradenix.mjweather.setting.fragment;

import android.preference.Preference;

import androidx.annotation.NonNull;

import com.dradenix.dialog.control.MJDialogPickTimeControl;
import com.dradenix.mjweather.settingpreference.pref.MJPreferenceWithSwitchButton;
import com.dradenix.mjweather.settingpreference.pref.MJPreferenceWithValue;
import com.dradenix.mvpframe.MJPreferenceFragment;
import com.dradenix.pickerview.ETypePick;
import com.dradenix.preferences.SettingNotificationPrefer;
import com.dradenix.push.info.PushInfoSynchronous;

import java.util.Calendar;

import moji.com.mjweather.R;

/**
 * The daily weather reminder (NavigationManager.SETTING_PAGE_WEATHER_ALERT): on or off, and the
 * morning and evening times, each picked with the hour and minute wheels. Every change is stored
 * in SettingNotificationPrefer and sent to the push server.
 */
public class SettingWeatherAlertFragment extends MJPreferenceFragment implements Preference.OnPreferenceClickListener {
    /**
     * The one source of the switch state and both times; showTimes redraws the rows only from what
     * it returns.
     */
    private final SettingNotificationPrefer prefer = SettingNotificationPrefer.getInstance();
    private MJPreferenceWithValue morning;
    private MJPreferenceWithValue night;

    @Override
    protected int xmlPreferences() {
        return R.xml.setting_weather_alert;
    }

    @NonNull
    @Override
    protected String titleText() {
        return getString(R.string.mn_day_remind);
    }

    @Override
    protected void setUpView() {
        MJPreferenceWithSwitchButton alert = (MJPreferenceWithSwitchButton) findPreference("pref_key_weather_alert");
        morning = (MJPreferenceWithValue) findPreference("pref_key_weather_alert_morning");
        night = (MJPreferenceWithValue) findPreference("pref_key_weather_alert_night");
        alert.setChecked(prefer.getWeatherAlertStat());
        // Stores the new state before showTimes so the rows are enabled or disabled to match it;
        // returning true lets the switch keep its new position.
        alert.setOnPreferenceChangeListener((preference, newValue) -> {
            prefer.setWeatherAlertStat((Boolean) newValue);
            showTimes();
            new PushInfoSynchronous().syncAllPushInfo();
            return true;
        });
        showTimes();
    }

    private void showTimes() {
        boolean on = prefer.getWeatherAlertStat();
        morning.setEnabled(on);
        night.setEnabled(on);
        // Zero-padded 24-hour text, e.g. hour 7 and minute 5 give 07:05.
        morning.setValue(String.format("%02d:%02d", prefer.getMorningAlertHour(), prefer.getMorningAlertMintures()));
        night.setValue(String.format("%02d:%02d", prefer.getNightAlertHour(), prefer.getNightAlertMintures()));
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // Only the two time rows open the picker; any other preference returns false and is left
        // unhandled.
        final boolean isMorning = preference == morning;
        if (!isMorning && preference != night) {
            return false;
        }
        // Today's date with the stored hour and minute, so the wheels open on the saved time; only
        // hour and minute are read back.
        Calendar shown = Calendar.getInstance();
        shown.set(Calendar.HOUR_OF_DAY, isMorning ? prefer.getMorningAlertHour() : prefer.getNightAlertHour());
        shown.set(Calendar.MINUTE, isMorning ? prefer.getMorningAlertMintures() : prefer.getNightAlertMintures());
        new MJDialogPickTimeControl.Builder(getActivity())
                .pickType(ETypePick.HOURS_MINS)
                .pickDate(shown.getTime())
                .title(preference.getTitle())
                .positiveText(R.string.ok)
                .negativeText(R.string.cancel)
                .onPositive((dialog, action) -> {
                    // The cast goes through Object to reach the picker type; a negative time is
                    // taken as no selection, and nothing is stored or synced.
                    long picked = ((MJDialogPickTimeControl) (Object) dialog.getDialogControl()).getSelectedTime();
                    if (picked < 0) {
                        return;
                    }
                    Calendar time = Calendar.getInstance();
                    time.setTimeInMillis(picked);
                    if (isMorning) {
                        prefer.setMorningAlert(time.get(Calendar.HOUR_OF_DAY), time.get(Calendar.MINUTE));
                    } else {
                        prefer.setNightAlert(time.get(Calendar.HOUR_OF_DAY), time.get(Calendar.MINUTE));
                    }
                    showTimes();
                    new PushInfoSynchronous().syncAllPushInfo();
                })
                .show();
        return true;
    }
}
