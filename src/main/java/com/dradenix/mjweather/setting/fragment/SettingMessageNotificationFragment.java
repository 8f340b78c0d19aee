/*
 * Builds the message-push settings screen from R.xml.setting_message_notification and reacts to
 * its switches. setUpView looks up every preference by key into fields and seeds the video
 * auto-play switch and whether the sub-items are shown. addOnClickListener then attaches this
 * fragment as the click or change listener on those fields. Each switch change goes through
 * onPreferenceChange, which runs key-specific work, reports a statistics event and resyncs push
 * info. The master new-message switch detaches or reattaches the sub-items in the two categories,
 * and onResume rewrites the daily reminder summary each time the screen returns.
 */
package com.dradenix.mjweather.setting.fragment;

import android.preference.Preference;

import androidx.annotation.NonNull;

import com.dradenix.mjweather.NavigationManager;
import com.dradenix.mjweather.setting.MessagePushKey;
import com.dradenix.mjweather.settingpreference.pref.MJPreferenceCategory;
import com.dradenix.mjweather.settingpreference.pref.MJPreferenceWithSwitchButton;
import com.dradenix.mjweather.settingpreference.pref.MJPreferenceWithValue;
import com.dradenix.mvpframe.MJPreferenceFragment;
import com.dradenix.preferences.DefaultPrefer;
import com.dradenix.preferences.SettingNotificationPrefer;
import com.dradenix.push.MJPushManager;
import com.dradenix.push.info.PushInfoSynchronous;
import com.dradenix.redpoint.RedPointManager;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EVENT_TAG2;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.log.MJLogger;

import moji.com.mjweather.R;

/**
 * 消息推送设置页面
 */
public class SettingMessageNotificationFragment extends MJPreferenceFragment implements Preference.OnPreferenceClickListener, Preference.OnPreferenceChangeListener {
    /**
     * Master push switch; its state decides whether hideSubItems empties the two categories below
     * or showSubItems fills them.
     */
    private MJPreferenceWithSwitchButton newMessageSwitch;
    /**
     * Entry that opens the weather alert screen on click instead of toggling; its value text is
     * either the reminder times or the close label.
     */
    private MJPreferenceWithValue dayRemind;

    private MJPreferenceWithSwitchButton rainRemind;
    private MJPreferenceWithSwitchButton disasterRemind;

    private MJPreferenceWithSwitchButton commentRemind;
    private MJPreferenceWithSwitchButton friendUpdate;
    private MJPreferenceWithSwitchButton informationRemind;

    private MJPreferenceWithSwitchButton notDisturb;

    private MJPreferenceWithSwitchButton liveviewPush;

    private MJPreferenceWithSwitchButton lockScreenShow;
    private MJPreferenceWithSwitchButton desktopRedpoint;
    private MJPreferenceWithSwitchButton videoRedpoint;
    private MJPreferenceWithSwitchButton liveviewRedpoint;
    private MJPreferenceWithSwitchButton xiaomoRedpoint;
    private MJPreferenceWithSwitchButton videoAutoPlay;

    /**
     * Containers that hideSubItems empties and showSubItems refills; the sub-item fields must stay
     * set after removal because showSubItems reattaches those same instances.
     */
    private MJPreferenceCategory alertCategory;
    private MJPreferenceCategory notDisturbCategory;

    @Override
    protected int xmlPreferences() {
        // Every key passed to findPreference in setUpView must exist in this resource; otherwise
        // the lookup leaves a null field and the listener setup in addOnClickListener throws a
        // NullPointerException.
        return R.xml.setting_message_notification;
    }

    @NonNull
    @Override
    protected String titleText() {
        return getString(R.string.setting_item_message);
    }

    @Override
    protected void addOnClickListener() {
        super.addOnClickListener();
        // Only dayRemind gets a click listener, since it navigates rather than toggles. Every
        // other field gets the change listener, so every value reaching onPreferenceChange comes
        // from a switch preference.
        dayRemind.setOnPreferenceClickListener(this);
        rainRemind.setOnPreferenceChangeListener(this);
        disasterRemind.setOnPreferenceChangeListener(this);
        commentRemind.setOnPreferenceChangeListener(this);
        friendUpdate.setOnPreferenceChangeListener(this);
        informationRemind.setOnPreferenceChangeListener(this);
        notDisturb.setOnPreferenceChangeListener(this);
        newMessageSwitch.setOnPreferenceChangeListener(this);
        liveviewPush.setOnPreferenceChangeListener(this);
        lockScreenShow.setOnPreferenceChangeListener(this);
        desktopRedpoint.setOnPreferenceChangeListener(this);
        videoRedpoint.setOnPreferenceChangeListener(this);
        liveviewRedpoint.setOnPreferenceChangeListener(this);
        xiaomoRedpoint.setOnPreferenceChangeListener(this);
        videoAutoPlay.setOnPreferenceChangeListener(this);
        newMessageSwitch.setOnPreferenceChangeListener(this);
        friendUpdate.setOnPreferenceChangeListener(this);
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        MJLogger.i("SettMsgNotificationFrag", "key -> " + preference.getKey() + " new value " + newValue);

        // Key-specific side effects run first; the event report and push sync after the switch
        // apply to every key, including keys that fall to default.
        switch (preference.getKey()) {
            // The friend update key, the desktop key and the three subscription red point keys all
            // end in the same loadUnRedPoint call; only their event tags differ in
            // reportSettingEvent.
            case "pref_key_mn_friend_update":
                RedPointManager.getInstance().loadUnRedPoint();
                break;
            case "pref_key_mn_destop_redpoint":
                RedPointManager.getInstance().loadUnRedPoint();
                break;
            case "pref_key_mn_video_redpoint":
            case "pref_key_mn_liveview_redpoint":
            case "pref_key_mn_xiaomo_redpoint":
                RedPointManager.getInstance().loadUnRedPoint();
                break;
            case "pref_key_mn_new_message":
                // Turning the master switch off stops push through MJPushManager and hides the
                // sub-items; turning it on initializes push again and shows them. In both cases
                // the new state is then stored under MessagePushKey in DefaultPrefer.
                boolean isChecked = (Boolean) newValue;
                if (!isChecked) {
                    MJPushManager.stopGeiTui();
                    hideSubItems();
                } else {
                    MJPushManager.initGeitui();
                    showSubItems();
                }
                boolean isNewMessageChecked = (boolean) newValue;
                new DefaultPrefer().setBoolean(new MessagePushKey(), isNewMessageChecked);
                break;
            case "pref_key_mn_not_disturb":
                // The do-not-disturb switch only re-runs push initialization here; any storing of
                // its value is left to the preference itself once true is returned.
                MJPushManager.initGeitui();
                break;
            case "pref_key_mn_video_auto_play":
                // Mirrors the auto-play switch into SettingNotificationPrefer under the same key
                // that setUpView reads at start-up, so the switch shows this value next time.
                SettingNotificationPrefer.getInstance().setBoolean(SettingNotificationPrefer.KeyConstant.PREF_KEY_MN_VIDEO_AUTO_PLAY, (Boolean) newValue);
                break;
            default:
                break;
        }
        // The cast assumes newValue is a Boolean, because every key registered for changes is a
        // switch preference; any other type would throw ClassCastException here.
        reportSettingEvent(preference.getKey(), (Boolean) newValue);
        // Every accepted change, including red point and auto-play ones, triggers a full push info
        // sync.
        syncPushInfo();
        // Returning true accepts the new value, so the switch keeps its toggled state.
        return true;
    }

    /**
     * Maps a preference key to its statistics tag and sends "1" for on and "0" for off. Among the
     * registered keys, pref_key_mn_rain_remind has no case and reports nothing.
     */
    private void reportSettingEvent(String key, boolean value) {
        switch (key) {
            case "pref_key_mn_information":
                EventManager.getInstance().notifEvent(EVENT_TAG.SET_ARTICLE_CLICK, toFlagValue(value));
                break;
            case "pref_key_mn_comment":
                EventManager.getInstance().notifEvent(EVENT_TAG.SET_MESSAGE_COMMENT_CLICK, toFlagValue(value));
                break;
            case "pref_key_mn_friend_update":
                EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_SET_MOVES_CLICK, value ? "1" : "0");
                break;
            case "pref_key_lock_screen_show":
                EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_APP_LOCKPUSH_SET_CK, value ? "1" : "0");
                break;
            case "pref_key_mn_liveview_psuh":
                EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_SET_PUSH_CLICK, value ? "1" : "0");
                break;
            case "pref_key_mn_video_auto_play":
                EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_SET_VIDEO_CLICK, value ? "1" : "0");
                break;
            case "pref_key_mn_destop_redpoint":
                EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_SET_DESKTOP_CLICK, value ? "1" : "0");
                break;
            case "pref_key_mn_video_redpoint":
                EventManager.getInstance().notifEvent(EVENT_TAG2.SET_SUBSCRIBE_VIDEO_REDDOT, value ? "1" : "0");
                break;
            case "pref_key_mn_liveview_redpoint":
                EventManager.getInstance().notifEvent(EVENT_TAG2.SET_SUBSCRIBE_LIVEVIEW_REDDOT, value ? "1" : "0");
                break;
            case "pref_key_mn_xiaomo_redpoint":
                EventManager.getInstance().notifEvent(EVENT_TAG2.SET_SUBSCRIBE_NOTICE_REDDOT, value ? "1" : "0");
                break;
            case "pref_key_mn_new_message":
                EventManager.getInstance().notifEvent(EVENT_TAG.SET_PUSH_TOTAL_CLICK, toFlagValue(value));
                break;
            case "pref_key_mn_not_disturb":
                EventManager.getInstance().notifEvent(EVENT_TAG.SET_MESSAGE_DND_CLICK, toFlagValue(value));
                break;
            case "pref_key_mn_disaster_remind":
                EventManager.getInstance().notifEvent(EVENT_TAG.SET_MESSAGE_ALERT_CLICK, toFlagValue(value));
                break;
            default:
                break;
        }
    }

    private String toFlagValue(boolean value) {
        return value ? "1" : "0";
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        switch (preference.getKey()) {
            // Opens the weather alert settings; the new times show up when onResume refreshes the
            // summary. Returning false leaves the click unmarked as handled.
            case "pref_key_mn_day_remind":
                NavigationManager.gotoSettingWeatherAlertFragment(getActivity());
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Recomputed on every resume, so times edited in the weather alert screen opened from
        // dayRemind appear on return.
        updateDayRemindSummary();
    }

    @Override
    protected void setUpView() {
        super.setUpView();
        // These lookups fill the fields that addOnClickListener registers listeners on, so they
        // must be done before it runs.
        newMessageSwitch = (MJPreferenceWithSwitchButton) this
                .findPreference("pref_key_mn_new_message");
        dayRemind = (MJPreferenceWithValue) this.findPreference("pref_key_mn_day_remind");
        rainRemind = (MJPreferenceWithSwitchButton) this
                .findPreference("pref_key_mn_rain_remind");
        disasterRemind = (MJPreferenceWithSwitchButton) this
                .findPreference("pref_key_mn_disaster_remind");
        commentRemind = (MJPreferenceWithSwitchButton) this
                .findPreference("pref_key_mn_comment");
        friendUpdate = (MJPreferenceWithSwitchButton) this
                .findPreference("pref_key_mn_friend_update");
        informationRemind = (MJPreferenceWithSwitchButton) this
                .findPreference("pref_key_mn_information");
        notDisturb = (MJPreferenceWithSwitchButton) this
                .findPreference("pref_key_mn_not_disturb");
        liveviewPush = (MJPreferenceWithSwitchButton) this
                .findPreference("pref_key_mn_liveview_psuh");
        lockScreenShow = (MJPreferenceWithSwitchButton) this
                .findPreference("pref_key_lock_screen_show");
        desktopRedpoint = (MJPreferenceWithSwitchButton) this
                .findPreference("pref_key_mn_destop_redpoint");
        videoRedpoint = (MJPreferenceWithSwitchButton) this
                .findPreference("pref_key_mn_video_redpoint");
        liveviewRedpoint = (MJPreferenceWithSwitchButton) this
                .findPreference("pref_key_mn_liveview_redpoint");
        xiaomoRedpoint = (MJPreferenceWithSwitchButton) this
                .findPreference("pref_key_mn_xiaomo_redpoint");
        videoAutoPlay = (MJPreferenceWithSwitchButton) this
                .findPreference("pref_key_mn_video_auto_play");
        // Seeds the auto-play switch from the same key that onPreferenceChange writes, defaulting
        // to off when nothing is stored.
        boolean videoAutoPaly = SettingNotificationPrefer.getInstance().getBoolean(SettingNotificationPrefer.KeyConstant.PREF_KEY_MN_VIDEO_AUTO_PLAY, false);
        videoAutoPlay.setChecked(videoAutoPaly);
        notDisturbCategory = (MJPreferenceCategory) this.findPreference("category_key_mn_not_disturb");
        alertCategory = (MJPreferenceCategory) this.findPreference("category_key_mn_alert");

        //判断消息推送switch，若关 几个子项隐藏
        boolean newMessageStat = SettingNotificationPrefer.getInstance().getNewMessageStat();
        if (!newMessageStat) {
            hideSubItems();
        }
    }

    /**
     * When weather alerts are on, formats both times as zero-padded hour:minute joined by a slash;
     * for example 7:5 and 20:30 give "07:05/20:30". When they are off, shows the close string
     * instead.
     */
    private void updateDayRemindSummary() {
        SettingNotificationPrefer settingNotifyPref = SettingNotificationPrefer.getInstance();
        boolean weatherAlertStat = settingNotifyPref.getWeatherAlertStat();
        if (weatherAlertStat) {
            int amHour = settingNotifyPref.getMorningAlertHour();
            int amMinutes = settingNotifyPref.getMorningAlertMintures();
            int pmHour = settingNotifyPref.getNightAlertHour();
            int pmMinutes = settingNotifyPref.getNightAlertMintures();
            // Padding only prefixes "0" below 10, so values of 10 or more are concatenated
            // unchanged.
            String amString = (amHour < 10 ? "0" + amHour : amHour) + ":" + (amMinutes < 10 ? "0" + amMinutes : amMinutes);
            String pmString = (pmHour < 10 ? "0" + pmHour : pmHour) + ":" + (pmMinutes < 10 ? "0" + pmMinutes : pmMinutes);
            dayRemind.setValue(amString + "/" + pmString);
        } else {
            dayRemind.setValue(AppDelegate.getAppContext().getString(R.string.close));
        }
    }

    /**
     * Clears the gone flag, then re-adds the preferences that hideSubItems removed; the fields
     * hold the references used to reattach them.
     */
    private void showSubItems() {
        alertCategory.setThisCategoryGone(false);
        notDisturbCategory.setThisCategoryGone(false);

        notDisturbCategory.addPreference(friendUpdate);
        notDisturbCategory.addPreference(commentRemind);
        notDisturbCategory.addPreference(informationRemind);
        notDisturbCategory.addPreference(liveviewPush);

        alertCategory.addPreference(notDisturb);
        alertCategory.addPreference(disasterRemind);
        alertCategory.addPreference(rainRemind);
        alertCategory.addPreference(dayRemind);
    }

    /**
     * Detaches every child of both categories, including dayRemind, then marks both categories
     * gone. showSubItems re-adds only the eight preferences it names.
     */
    private void hideSubItems() {
        alertCategory.removeAll();
        notDisturbCategory.removeAll();

        alertCategory.setThisCategoryGone(true);
        notDisturbCategory.setThisCategoryGone(true);
    }

    private void syncPushInfo() {
        // A new PushInfoSynchronous is created on each call; no instance is kept between changes.
        PushInfoSynchronous syn = new PushInfoSynchronous();
        syn.syncAllPushInfo();
    }
}
