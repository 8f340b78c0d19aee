package com.dradenix.callup;

import android.content.Intent;
import android.net.Uri;

import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.statistics.EventParams;
import com.dradenix.tool.log.MJLogger;

/**
 * Counts how the app was called up from outside: a link (the intent's data) is reported as an
 * entry from its scheme and host, with the "callUpSource" the link names.
 */
public class MJCallUpManager {
    private static final MJCallUpManager INSTANCE = new MJCallUpManager();

    public static MJCallUpManager getInstance() {
        return INSTANCE;
    }

    public void eventDeepLinkCall(Intent intent) {
        Uri uri = intent == null ? null : intent.getData();
        if (uri == null) {
            return;
        }
        String where = uri.getScheme() + "://" + (uri.getHost() == null ? "" : uri.getHost());
        String source = null;
        try {
            source = uri.getQueryParameter("callUpSource");
        } catch (UnsupportedOperationException opaque) {
            MJLogger.d("MJCallUpManager", "no query in " + uri);
        }
        if (source == null) {
            EventManager.getInstance().notifEvent(EVENT_TAG.MAIN_ENTRY_FROM, where);
        } else {
            EventManager.getInstance().notifEvent(EVENT_TAG.MAIN_ENTRY_FROM, where, EventParams.getProperty(source));
        }
    }
}
