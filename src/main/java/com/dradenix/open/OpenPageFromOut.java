package com.dradenix.open;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.dradenix.router.MJRouter;
import com.dradenix.tool.log.MJLogger;

/**
 * Opens the page a link from outside names. Its query carries "ids", the page's router path
 * (e.g. "ids=setting/main"); every other parameter goes to the page as an extra (a whole number
 * as an int, other values as a string).
 */
public class OpenPageFromOut {
    private final Context context;

    public OpenPageFromOut(Context context) {
        this.context = context;
    }

    /**
     * @return whether a page was opened
     */
    public boolean jumpToNewPageFromOut(String query) {
        if (TextUtils.isEmpty(query)) {
            return false;
        }
        Uri uri = Uri.parse("page://open?" + query);
        String path = uri.getQueryParameter("ids");
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        MJRouter.Postcard postcard = MJRouter.getInstance().build(path);
        for (String key : uri.getQueryParameterNames()) {
            if (!"ids".equals(key)) {
                postcard.withParam(key, uri.getQueryParameter(key));
            }
        }
        boolean opened = postcard.start(context);
        MJLogger.i("OpenPageFromOut", path + " opened " + opened);
        return opened;
    }
}
