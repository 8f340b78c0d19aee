package com.dradenix.webview;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.dradenix.router.MJRouter;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.log.MJLogger;

/**
 * Follows the link of an operation entry (banner, service entry, privilege): link type 1 is a web
 * page, opened in the app's browser (sub type 1) or the system's (sub type 2); link type 2 is a
 * page of the app, its parameter a router path with an optional query of extras (whole numbers as
 * int extras, other values as strings), such as "member/main?source=3".
 */
public class EventJumpTool {
    private static final String TAG = "EventJumpTool";
    public static final int LINK_TYPE_WEB = 1;
    public static final int LINK_TYPE_NATIVE = 2;

    /**
     * As {@link #processJump(int, int, String)}; a page of the app also gets the city (extra city_id).
     */
    public static void processJump(int linkType, int linkSubType, String linkParam, String cityId) {
        if (linkType == LINK_TYPE_NATIVE && linkParam != null && cityId != null) {
            linkParam += (linkParam.contains("?") ? "&" : "?") + "city_id=" + cityId;
        }
        processJump(linkType, linkSubType, linkParam);
    }

    public static void processJump(int linkType, int linkSubType, String linkParam) {
        if (TextUtils.isEmpty(linkParam)) {
            return;
        }
        Context context = AppDelegate.getAppContext();
        try {
            if (linkType == LINK_TYPE_WEB) {
                Intent intent;
                if (linkSubType == 2) {
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(linkParam));
                } else {
                    intent = BrowserActivity.intent(context, linkParam);
                }
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else if (linkType == LINK_TYPE_NATIVE) {
                Uri uri = Uri.parse(linkParam);
                MJRouter.Postcard postcard = MJRouter.getInstance().build(uri.getPath());
                for (String key : uri.getQueryParameterNames()) {
                    postcard.withParam(key, uri.getQueryParameter(key));
                }
                postcard.start(context);
            } else {
                MJLogger.w(TAG, "unknown link type " + linkType + " for " + linkParam);
            }
        } catch (Exception e) {
            MJLogger.e(TAG, e);
        }
    }
}
