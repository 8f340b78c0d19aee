/*
 * Builds the links to the privacy and service agreement pages and opens them in BrowserActivity
 * with a title. Each URL is the server address that RequestManagerCenter resolves for a fixed
 * path, plus ".html" and an optional share query. It also supplies a clickable span base whose
 * colour and underline are fixed when it is built. CURRENT_AGREEMENT_VERSION is the number
 * NoviceTutorialManager checks against the stored agreement state.
 */
package com.dradenix.novice.tutorial;

import android.app.Activity;
import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;

import com.dradenix.novice.R;
import com.dradenix.preferences.units.SettingCenter;
import com.dradenix.tool.DeviceTool;
import com.dradenix.webview.BrowserActivity;
import com.dradenix.requestcore.RequestManagerCenter;

public final class AgreementHelper {

    /**
     * 当前协议版本
     */
    public static final long CURRENT_AGREEMENT_VERSION = 1;

    /**
     * Subclasses supply onClick, and this base only styles the text. A null color falls back to
     * the paint's link colour, so new AgreementSpan(null, false) draws in the link colour with no
     * underline.
     */
    public static abstract class AgreementSpan extends ClickableSpan {
        final Integer color;

        final boolean underlined;

        public AgreementSpan(final Integer color, final boolean underlined) {
            this.color = color;
            this.underlined = underlined;
        }

        @Override
        public void updateDrawState(TextPaint tp) {
            if (color == null) {
                tp.setColor(tp.linkColor);
            } else {
                tp.setColor(color);
            }
            tp.setUnderlineText(underlined);
        }
    }

    /**
     * Throwing keeps the class static-only, even if the constructor is reached through reflection.
     */
    private AgreementHelper() {
        throw new AssertionError("No instance.");
    }

    /**
     * BrowserActivity receives the URL, the title and a no_need_check flag that is always true,
     * each stored under its own extra key.
     */
    private static void openInBrowser(Activity activity, String title,
            String url) {
        Intent intent = new Intent(activity, BrowserActivity.class);
        intent.putExtra("target_url", url);
        intent.putExtra("title", title);
        intent.putExtra("no_need_check", true);
        activity.startActivity(intent);
    }

    /**
     * With needShare true the URL ends in "index.html?appshare=0"; otherwise it ends in
     * "index.html" with no query string. Both open*Page methods pass true.
     */
    public static String getPrivacyAgreementUrl(boolean needShare) {
        SettingCenter.getInstance().getCurrentLanguage();
        StringBuilder builder = new StringBuilder(64);
        builder.append(RequestManagerCenter.getInstance().getServerUrl("tpd/moh5/tqdsybyszc/index"));
        builder.append(".html");
        if (needShare) {
            builder.append("?appshare=0");
        }
        return builder.toString();
    }

    /**
     * Built the same way as the privacy URL; only the path differs.
     */
    public static String getServiceAgreementUrl(boolean needShare) {
        SettingCenter.getInstance().getCurrentLanguage();
        StringBuilder builder = new StringBuilder(64);
        builder.append(RequestManagerCenter.getInstance().getServerUrl("tpd/moh5/tqdsybsytk/index"));
        builder.append(".html");
        if (needShare) {
            builder.append("?appshare=0");
        }
        return builder.toString();
    }

    public static void openPrivacyAgreementPage(Activity activity) {
        openInBrowser(activity, DeviceTool.getStringById(R.string.moji_user_agree_title_privacy), getPrivacyAgreementUrl(true));
    }

    public static void openServiceAgreementPage(Activity activity) {
        openInBrowser(activity, DeviceTool.getStringById(R.string.moji_user_agree_title_service), getServiceAgreementUrl(true));
    }
}
