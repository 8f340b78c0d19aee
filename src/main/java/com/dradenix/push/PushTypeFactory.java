package com.dradenix.push;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.dradenix.webview.BrowserActivity;

/**
 * Picks what opening a push does, by its type.
 */
public class PushTypeFactory {

    public static AbsPushType buildPushType(PushData data) {
        if (data != null && "web".equals(data.type) && !TextUtils.isEmpty(data.url)) {
            return new WebPushType(data.url);
        }
        return new WeatherPushType();
    }

    /**
     * What a push opens.
     */
    public abstract static class AbsPushType {
        /**
         * The intent that opens the push's page from the lock screen.
         */
        public abstract Intent getLockPendingIntent(Context context);
    }

    /**
     * Opens a page in the app's browser.
     */
    static class WebPushType extends AbsPushType {
        private final String url;

        WebPushType(String url) {
            this.url = url;
        }

        @Override
        public Intent getLockPendingIntent(Context context) {
            Intent intent = BrowserActivity.intent(context, url);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            return intent;
        }
    }

    /**
     * Opens the app on its weather page.
     */
    static class WeatherPushType extends AbsPushType {
        @Override
        public Intent getLockPendingIntent(Context context) {
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            if (intent == null) {
                intent = new Intent();
            }
            intent.putExtra("where", "lock_screen");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            return intent;
        }
    }
}
