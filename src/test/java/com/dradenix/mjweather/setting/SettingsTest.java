/*
 * Exercises the settings screens through Robolectric activities. It covers the home page's units
 * entry, the unit choices that are stored on pause and reset to defaults, and the morning reminder
 * set through wheel dialogs. It also covers the message page's push switch, which hides its
 * reminder items and posts to push/setting, and the widget font colour chosen from a list dialog.
 * Pages open by starting SettingActivity with a page name extra and taking the PreferenceFragment
 * placed in android.R.id.content. The rule answers push/setting from a stub file and exposes what
 * the page posted there.
 */
package com.dradenix.mjweather.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceGroup;
import android.widget.ListView;

import com.dradenix.account.ServerRule;
import com.dradenix.mjweather.NavigationManager;
import com.dradenix.mjweather.setting.activity.SettingActivity;
import com.dradenix.mjweather.setting.fragment.SettingCommonUnitsActivity;
import com.dradenix.mjweather.setting.fragment.SettingFragment;
import com.dradenix.notify.NotifyPreference;
import com.dradenix.pickerview.lib.WheelView;
import com.dradenix.preferences.SettingNotificationPrefer;
import com.dradenix.preferences.units.SettingCenter;
import com.dradenix.preferences.units.UNIT_PRESSURE;
import com.dradenix.preferences.units.UNIT_SPEED;
import com.dradenix.preferences.units.UNIT_TEMP;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import moji.com.mjweather.R;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Rule
    public ServerRule data = new ServerRule("push/setting.json");

    /**
     * Runs SettingActivity through setup with the page name in the extra and returns the fragment
     * in the content view; a null name gives the settings home, which the first test casts to
     * SettingFragment.
     */
    private static PreferenceFragment page(String name) {
        Intent intent = new Intent().putExtra(NavigationManager.EXTRA_SETTING_PAGE, name);
        // setup carries the activity through create, start and resume, so the fragment is attached
        // when it is looked up.
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
        return (PreferenceFragment) activity.getFragmentManager().findFragmentById(android.R.id.content);
    }

    @Test
    public void settingsHomeOpensTheUnitsScreen() {
        SettingFragment home = (SettingFragment) page(null);
        // Calls the click handler directly with the units item instead of tapping a view, then
        // reads the intent it started.
        home.onPreferenceClick(home.findPreference("pref_key_setting_item_units"));
        Intent next = shadowOf(home.getActivity()).getNextStartedActivity();
        assertEquals(SettingCommonUnitsActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void chosenUnitsAreStoredWhenLeavingAndResetRestoresDefaults() {
        // Built with a controller instead of page(), so the test can pause and resume the same
        // activity.
        ActivityController<SettingCommonUnitsActivity> units = Robolectric.buildActivity(SettingCommonUnitsActivity.class).setup();
        SettingCommonUnitsActivity activity = units.get();
        // Reset starts disabled while the units are at their defaults, and is expected to be
        // enabled after the choices below differ from them.
        assertFalse(activity.findViewById(R.id.reset).isEnabled());
        activity.findViewById(R.id.unit_rg_temp_f).performClick();
        activity.findViewById(R.id.unit_rg_wind_km).performClick();
        activity.findViewById(R.id.unit_rg_pressure_inHg).performClick();
        assertTrue(activity.findViewById(R.id.reset).isEnabled());
        // The stored units are read only after pause, because leaving the screen is when the test
        // expects them written.
        units.pause();
        SettingCenter center = SettingCenter.getInstance();
        assertEquals(UNIT_TEMP.FAHRENHEIT, center.getCurrentUnitTemperature());
        assertEquals(UNIT_SPEED.KILOMETERS_PER_HOUR, center.getCurrentUnitSpeed());
        assertEquals(UNIT_PRESSURE.INCHES_OF_MERCURY, center.getCurrentUnitPressure());

        // Resumes before the reset click so it acts on a resumed activity, then pauses again to
        // store the defaults: centigrade, Beaufort and hectopascal.
        units.resume();
        activity.findViewById(R.id.reset).performClick();
        units.pause();
        assertEquals(UNIT_TEMP.CENTIGRADE, center.getCurrentUnitTemperature());
        assertEquals(UNIT_SPEED.BEAUFORT_SCALE, center.getCurrentUnitSpeed());
        assertEquals(UNIT_PRESSURE.HECTOPASCAL, center.getCurrentUnitPressure());
    }

    @Test
    public void reminderTimeIsPickedWithTheWheels() {
        // The weather alert fragment itself serves as the click listener, hence the cast of the
        // fragment.
        PreferenceFragment alert = page(NavigationManager.SETTING_PAGE_WEATHER_ALERT);
        ((android.preference.Preference.OnPreferenceClickListener) alert)
                .onPreferenceClick(alert.findPreference("pref_key_weather_alert_morning"));
        // The click shows a dialog whose hour and minute wheels are set directly to 6 and 30
        // before confirming.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((WheelView) dialog.findViewById(com.dradenix.widget.R.id.hour)).setCurrentItem(6);
        ((WheelView) dialog.findViewById(com.dradenix.widget.R.id.min)).setCurrentItem(30);
        dialog.findViewById(com.dradenix.widget.R.id.mj_dialog_positive).performClick();
        // Idles the main looper so work queued by the confirm runs before the stored time and the
        // summary are read; the summary pads the hour to 06:30.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(6, SettingNotificationPrefer.getInstance().getMorningAlertHour());
        assertEquals(30, SettingNotificationPrefer.getInstance().getMorningAlertMintures());
        assertEquals("06:30", alert.findPreference("pref_key_weather_alert_morning").getSummary().toString());
    }

    @Test
    public void turningPushOffHidesItsItemsAndTellsThePushServer() {
        // Morning 7:05 and night 21:30 are stored before the page opens, so the combined summary
        // reads 07:05/21:30, zero-padded with a slash between.
        SettingNotificationPrefer.getInstance().setMorningAlert(7, 5);
        SettingNotificationPrefer.getInstance().setNightAlert(21, 30);
        PreferenceFragment page = page("setting_item_message");
        assertEquals("07:05/21:30", page.findPreference("pref_key_mn_day_remind").getSummary().toString());
        Preference push = page.findPreference("pref_key_mn_new_message");
        // Calling the change listener with false acts as switching push off; it must accept the
        // change, empty the alert category and store the off state.
        assertTrue(push.getOnPreferenceChangeListener().onPreferenceChange(push, false));
        assertEquals(0, ((PreferenceGroup) page.findPreference("category_key_mn_alert")).getPreferenceCount());
        assertFalse(SettingNotificationPrefer.getInstance().getNewMessageStat());
        // The post to push/setting is expected to carry the push key with 0 for off.
        ServerRule.await(() -> data.posted("push/setting").contains("\"pref_key_mn_new_message\":0"));
    }

    @Test
    @Config(qualifiers = "fa")
    public void reminderTimesReachThePushServerInLatinDigits() {
        SettingNotificationPrefer.getInstance().setMorningAlert(7, 5);
        Preference push = page("setting_item_message").findPreference("pref_key_mn_new_message");
        push.getOnPreferenceChangeListener().onPreferenceChange(push, false);
        ServerRule.await(() -> data.posted("push/setting").contains("\"morning_time\":\"07:05\""));
    }

    @Test
    public void widgetTextColourIsPickedFromTheList() {
        PreferenceFragment page = page("setting_personality_widget");
        Preference font = page.findPreference("setting_personality_widget_font_color");
        // The font colour item opens a list dialog; a click at position 1 chooses the second
        // colour.
        font.getOnPreferenceClickListener().onPreferenceClick(font);
        ListView list = ShadowDialog.getLatestDialog().findViewById(com.dradenix.widget.R.id.mj_dialog_list);
        list.performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        // The summary must equal entry 1 of the notify_color_type array, and the stored text
        // colour must be that same index, 1.
        assertEquals(page.getResources().getStringArray(R.array.notify_color_type)[1], font.getSummary().toString());
        assertEquals(1, NotifyPreference.getInstance(page.getActivity()).getTextColor());
    }
}
