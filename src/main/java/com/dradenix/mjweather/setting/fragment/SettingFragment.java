/*
 * A preference-screen fragment for the settings index, built from an XML resource, that sends each
 * item click to a screen chosen by the preference key. The target is an activity, a settings page
 * named by the key, a router path or a web page, and most targets also report a statistics event.
 * One timestamp throttles both preference clicks and view clicks to one per 500 ms. A footer view
 * is added unless the stored channel matches one value. DeskTipsSpan draws a span of text as a
 * badge, centred inside a drawable.
 */
package com.dradenix.mjweather.setting.fragment;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.Preference;
import android.text.style.ReplacementSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dradenix.account.data.AccountProvider;
import com.dradenix.forum.ui.TopicListActivity;
import com.dradenix.mjweather.NavigationManager;
import com.dradenix.mjweather.me.activity.MojiAboutActivity;
import com.dradenix.mjweather.me.activity.MojiTeamIntroduceActivity;
import com.dradenix.mjweather.setting.activity.FeedBackActivity;
import com.dradenix.mjweather.setting.activity.InternalTestApplicationActivity;
import com.dradenix.mjweather.setting.activity.SettingVoiceAlarmActivity;
import com.dradenix.mvpframe.MJPreferenceFragment;
import com.dradenix.preferences.ProcessPrefer;
import com.dradenix.router.MJRouter;
import com.dradenix.router.SecurityDialogActivity;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EVENT_TAG2;
import com.dradenix.statistics.EventManager;
import com.dradenix.toast.ResUtil;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.webview.BrowserActivity;
import com.dradenix.webview.EventJumpTool;

import moji.com.mjweather.R;

public class SettingFragment extends MJPreferenceFragment implements Preference.OnPreferenceClickListener, View.OnClickListener {
    /**
     * Tag for the debug log of each clicked preference key.
     */
    private String logTag = "SettingFragment";
    private String cooperationUrl = "";

    @Override
    protected int xmlPreferences() {
        return R.xml.setting_index;
    }

    @NonNull
    @Override
    protected String titleText() {
        return getString(R.string.title_setting);
    }

    @Override
    protected void setUpView() {
        super.setUpView();
    }
    /**
     * 打开与偏好键（去掉前缀）对应的设置页面
     *
     */
    private void openSettingPage(final Preference preference) {
        // Every "pref_key_" occurrence is removed, not only a leading one. For example,
        // "pref_key_setting_item_message" becomes "setting_item_message", which is passed as the
        // page data.
        NavigationManager.gotoSettingActivityWithData(getActivity(), preference.getKey().replace("pref_key_", ""));
    }
    @Override
    protected void addFootView(ListView listView) {
        super.addFootView(listView);
        // "4999" is the fallback when no channel is stored. The footer is left out only when the
        // channel equals "5029".
        String channel = new ProcessPrefer().getString(ProcessPrefer.KeyConstant.CHANNEL, "4999");
        if (!"5029".equals(channel)) {
            listView.addFooterView(createFooterView());
        }
    }

    @Override
    protected void addOnClickListener() {
        super.addOnClickListener();
        // findPreference returns null for a key that is not in the XML, so both keys must exist
        // there or this line throws.
        findPreference("pref_key_about_moji").setOnPreferenceClickListener(this);
        findPreference("pref_key_setting_item_units").setOnPreferenceClickListener(this);
    }

    private View createFooterView() {
        // Inflated with no parent, so the root's XML layout params are not applied.
        return LayoutInflater.from(getActivity()).inflate(R.layout.setting_layout_footer_index, null);
    }

    /**
     * Shared by onClick and onPreferenceClick, so a click on either blocks the other for the
     * interval. It starts at 0, so the first click always passes.
     */
    private long lastClickTime;

    /**
     * 时间差值大于interval，可以执行
     */
    private boolean isClickAllowed(long interval) {
        // For example, with lastClickTime 10000 and interval 500, a click at 10300 gives 300 and
        // is refused. A click at 10600 gives 600, passes and sets lastClickTime to 10600. Math.abs
        // also lets a click through if the clock has moved back by more than the interval.
        long diffTime = System.currentTimeMillis() - lastClickTime;
        if (Math.abs(diffTime) > interval) {
            lastClickTime = System.currentTimeMillis();
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        if (!isClickAllowed(500)) {
            return;
        }
        // The shortcut-clock view is the only one handled. Other views only use up the throttle
        // window.
        if (v.getId() == R.id.tv_shortcut_clock) {
            EventManager.getInstance().notifEvent(EVENT_TAG.SET_VOICE_CLOCK_CLICK);
            startActivity(new Intent(getActivity(), SettingVoiceAlarmActivity.class));
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


    @Override
    public boolean onPreferenceClick(Preference preference) {
        // A throttled click returns true, which marks it handled, so the preference's default
        // action is skipped too.
        if (!isClickAllowed(500)) {
            return true;
        }
        // The switch needs a non-null key: a preference with no key makes switch on a String
        // throw.
        MJLogger.d(logTag, preference.getKey());
        switch (preference.getKey()) {
            case "pref_key_internal_test":
                EventManager.getInstance().notifEvent(EVENT_TAG2.ME_SET_ALPHA_APPLICATION_ENTRANCE_CLICK);
                Intent testIntent = new Intent();
                testIntent.setClass(getActivity().getApplicationContext(), InternalTestApplicationActivity.class);
                startActivity(testIntent);
                break;
            case "pref_key_help_feed_back":
                // start FeedBackActivity
                EventManager.getInstance().notifEvent(EVENT_TAG.SET_FEEDBACK_CLICK);
                Intent intent = new Intent();
                intent.setClass(getActivity().getApplicationContext(), FeedBackActivity.class);
                startActivity(intent);
                break;
            case "pref_key_product_feed_back":
                // 产品反馈贴
                EventManager.getInstance().notifEvent(EVENT_TAG.SET_PFZ_CLICK);
                Intent feedintent = new Intent(getActivity().getApplicationContext(), TopicListActivity.class);
                // Fixed extras choose which topic list opens and its title and colour. The colour
                // is a hex string with no leading '#'.
                feedintent.putExtra("coterie_id", "17");
                feedintent.putExtra("coterie_name", "产品讨论");
                feedintent.putExtra("coterie_color", "ff8e5b");
                getActivity().startActivity(feedintent);
                break;
            case "pref_key_about_moji_team":
                EventManager.getInstance().notifEvent(EVENT_TAG.SET_TP_CLICK);
                Intent introduce = new Intent();
                introduce.setClass(getActivity().getApplicationContext(), MojiTeamIntroduceActivity.class);
                startActivity(introduce);
                break;
            case "pref_key_setting_item_account_manage":
                EventManager.getInstance().notifEvent(EVENT_TAG.SET_ACCOUNT_CLICK);
                // Users who are not logged in get the login screen instead of the account page.
                if (AccountProvider.getInstance().isLogin()) {
                    openSettingPage(preference);
                } else {
                    AccountProvider.getInstance().openDynamicLoginActivity(getActivity());
                }
                break;
            case "pref_key_setting_item_message":
                EventManager.getInstance().notifEvent(EVENT_TAG.SET_PUSH_CLICK);
                openSettingPage(preference);
                break;
            case "pref_key_setting_personality_widget":
                openSettingPage(preference);
                break;
            case "pref_key_setting_item_personality_assist":
                EventManager.getInstance().notifEvent(EVENT_TAG.SET_ASSISTANT_CLICK);
                openSettingPage(preference);
                break;
            case "pref_key_setting_item_foot_print":
                EventManager.getInstance().notifEvent(EVENT_TAG.SET_FOOTPRINT_CLICK);
                openSettingPage(preference);
                break;
            // Keys that share a body go straight to the key-named settings page with no event.
            case "pref_key_setting_item_desktop_helper":
            case "pref_key_setting_item_launcher_widget":
                openSettingPage(preference);
                break;
            case "pref_key_setting_item_language":
                EventManager.getInstance().notifEvent(EVENT_TAG.SET_LANGUAGE);
                startActivity(new Intent(getActivity(), SettingCommonLanguageActivity.class));
                break;
            case "pref_key_setting_item_units":
                EventManager.getInstance().notifEvent(EVENT_TAG.SET_UNIT);
                startActivity(new Intent(getActivity(), SettingCommonUnitsActivity.class));
                break;
            case "pref_key_setting_weather_auto_update":
            case "pref_key_setting_weather_background":
                openSettingPage(preference);
                break;
            case "pref_key_about_moji":
                // 关于页面
                EventManager.getInstance().notifEvent(EVENT_TAG.SET_ABOUTMOJI_CLICK);
                Intent aboutintent = new Intent();
                aboutintent.setClass(getActivity().getApplicationContext(), MojiAboutActivity.class);
                startActivity(aboutintent);
                break;
            case "pref_key_user_help":
                // 用户帮助中心
                Intent newintent = new Intent(getActivity(), BrowserActivity.class);
                newintent.putExtra("title", ResUtil.getStringById(R.string.pref_key_user_help));
                // The app version code is added as a query parameter. The page is opened through
                // SecurityDialogActivity instead of a direct startActivity.
                newintent.putExtra("target_url", "http://weather-help.example/waphelp/index_new.php?Version=" + DeviceTool.getAppVersionCode() + "&appshare=0");
                SecurityDialogActivity.open(getActivity(), newintent);
                break;
            case "pref_key_cooperation":
                EventManager.getInstance().notifEvent(EVENT_TAG.SET_COOPERATION_CLICK);
                EventJumpTool.processJump(EventJumpTool.LINK_TYPE_WEB, 1, cooperationUrl);
                break;
            // 关闭广告CK open
            case "pref_key_setting_item_close_ad":
                // Logged-in users with free-ad status go to the paid-success route, and everyone
                // else goes to the close-ad home. Both paths report the same event.
                if (AccountProvider.getInstance().isLogin() && AccountProvider.getInstance().getIsFreeAd()) {
                    MJRouter.getInstance().build("member/closeAdPaySuccess").start();
                    EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_VIP_SET_FREEAD_CK);
                } else {
                    MJRouter.getInstance().build("member/closeAdHome").start();
                    EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_VIP_SET_FREEAD_CK);
                }
                break;
            default:
                break;
        }
        // Returning false after the handling above lets the Preference run its own default action
        // as well, such as starting an intent set in the XML.
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Replaces its character range with a drawable badge that has white text centred in it. icon
     * and textBounds must be set before the span is measured or drawn, since both are used without
     * null checks. textBounds is reused by getSize and draw instead of allocating a Rect each
     * call.
     */
    static class DeskTipsSpan extends ReplacementSpan {
        int textSize;
        int paddingHorizontal;
        int paddingLeft;
        int height;
        Drawable icon;
        Rect textBounds; //Cached for optimize

        @Override
        public void draw(@NonNull Canvas canvas, CharSequence text, @IntRange(from = 0) int start, @IntRange(from = 0) int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
            // These setters change the Paint passed in, so its size, colour and alignment stay set
            // after this span draws.
            paint.setTextSize(textSize);
            paint.setColor(Color.WHITE);
            paint.getTextBounds(text.toString(), start, end, textBounds);
            // Example: x=0, paddingLeft=4, textBounds.left=1, text width 20, paddingHorizontal=6
            // gives left=5 and right=5+20+12=37.
            int left = (int) (x + paddingLeft + textBounds.left);
            int right = left + textBounds.width() + paddingHorizontal * 2;

            // Centres a box of fixed height in the line. With top=0, bottom=40 and height=24 the
            // box runs from 8 to 32.
            textBounds.top = (top + bottom - height) / 2;
            textBounds.bottom = textBounds.top + height;

            textBounds.left = left;
            textBounds.right = right;

            int centerX = textBounds.centerX();
            icon.setBounds(textBounds);
            icon.draw(canvas);
            // Places the baseline so the glyphs' vertical middle sits on the box centre. With
            // centerY=20, ascent=-10 and descent=3 this gives 20+3.5, cast to 23.
            int baseline = (int) (textBounds.centerY() - (paint.ascent() + paint.descent()) / 2F);
            // CENTER alignment makes drawText treat centerX as the middle of the text, not its
            // left edge.
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(text, start, end, centerX, baseline, paint);
        }

        @Override
        public int getSize(@NonNull Paint paint, CharSequence text, @IntRange(from = 0) int start, @IntRange(from = 0) int end, @Nullable Paint.FontMetricsInt fontMetrics) {
            paint.setTextSize(textSize);
            paint.getTextBounds(text.toString(), start, end, textBounds);
            // The reserved width is the text width plus the left padding and both horizontal
            // paddings. draw places the badge using the same terms.
            return textBounds.width() + paddingLeft + paddingHorizontal * 2;
        }
    }

}
