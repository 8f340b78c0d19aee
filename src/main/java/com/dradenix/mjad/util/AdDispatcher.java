package com.dradenix.mjad.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.dradenix.mjad.base.AdDialogActivity;
import com.dradenix.mjad.base.adskip.LinkNode;
import com.dradenix.mjad.base.data.AdBaseInfo;
import com.dradenix.mjad.base.data.AdSkipParams;
import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.mjad.enumdata.MojiAdOpenType;
import com.dradenix.router.MJRouter;
import com.dradenix.tool.log.MJLogger;

/**
 * Opens what an ad click leads to: a web page in the app, the browser, a page of the app (its
 * route) or an app download (after the download dialog).
 */
public class AdDispatcher {

    private static final String TAG = "AdDispatcher";

    /**
     * A way of opening is usable when it says how to open and what.
     */
    public static boolean isVilidOpenTypeParam(AdSkipParams params) {
        return params != null && params.openType != null
                && (!TextUtils.isEmpty(params.clickUrl) || params.weChatMiniProgram != null);
    }

    /**
     * The ad's own click url as a way of opening (in the app's web page unless it says otherwise).
     */
    public static AdSkipParams getSkipParamsFromAd(AdBaseInfo ad) {
        AdSkipParams params = new AdSkipParams();
        params.clickUrl = ad.clickUrl;
        params.openType = ad.openType != null ? ad.openType : MojiAdOpenType.OPEN_WEBVIEW;
        params.sdkType = ad.sdkType;
        params.skipType = ad.skipType;
        params.position = ad.position;
        params.weChatMiniProgram = ad.weChatMiniProgram;
        return params;
    }

    public static String getHolderImgUrlByAdCommon(AdCommon adCommon) {
        return adCommon.imageInfo != null ? adCommon.imageInfo.imageUrl : null;
    }

    /**
     * Opens the first way of the chain that works; false when none does.
     */
    public static boolean dispatch(Context context, LinkNode<AdSkipParams> chain, String appName) {
        for (LinkNode<AdSkipParams> node = chain; node != null; node = node.next) {
            if (isVilidOpenTypeParam(node.data) && open(context, node.data, appName)) {
                return true;
            }
        }
        return false;
    }

    private static boolean open(Context context, AdSkipParams params, String appName) {
        if (TextUtils.isEmpty(params.clickUrl)) {
            return false;
        }
        try {
            switch (params.openType) {
                case OPEN_NATIVE:
                    return MJRouter.getInstance().build(params.clickUrl).start(context);
                case OPEN_BROWSER:
                    Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(params.clickUrl));
                    view.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(view);
                    return true;
                case OPEN_DOWNLOAD:
                    Intent download = new Intent(context, AdDialogActivity.class);
                    download.putExtra("moji_ad_app_download_url", params.clickUrl);
                    download.putExtra("moji_ad_app_download_name", TextUtils.isEmpty(appName) ? "app" : appName);
                    download.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(download);
                    return true;
                default:
                    return MJRouter.getInstance().build("web/activity").withString("target_url", params.clickUrl).start(context);
            }
        } catch (RuntimeException e) {
            MJLogger.e(TAG, e);
            return false;
        }
    }
}
