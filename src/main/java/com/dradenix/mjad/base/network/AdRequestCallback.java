/*
 * Carries one ad request from start to a single answer. AdBaseRequest.getAdInfo calls
 * onRequestStart with the session id, which arms the timeout. AdSocketManager then calls
 * onRequestSucceed or onRequestErr on its IO thread, where a subclass builds T with fill,
 * getThirdAdCommon and the enum helpers. Both the result and the timeout are posted to the main
 * looper and meet in deliver, so only the first of them reaches onSuccess or onFailed.
 * setTotalTime has to be called before the request is sent, because onRequestStart reads it only
 * once.
 */
package com.dradenix.mjad.base.network;

import android.os.Handler;
import android.os.Looper;

import com.dradenix.launchserver.AdCommonInterface;
import com.dradenix.mjad.base.adskip.LinkNode;
import com.dradenix.mjad.base.data.AdBaseInfo;
import com.dradenix.mjad.base.data.AdImageInfo;
import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.mjad.enumdata.ERROR_CODE;
import com.dradenix.mjad.enumdata.MojiAdMonitorType;
import com.dradenix.mjad.enumdata.MojiAdOpenType;
import com.dradenix.mjad.enumdata.MojiAdPosition;
import com.dradenix.mjad.enumdata.MojiAdPositionStat;
import com.dradenix.mjad.enumdata.MojiAdSdkType;
import com.dradenix.mjad.enumdata.MojiAdShowType;
import com.dradenix.mjad.enumdata.MojiAdSkipType;
import com.dradenix.mjad.enumdata.ThirdAdPartener;
import com.dradenix.mjad.util.AdDispatcher;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hears one ad request. The request hands the ad server's answer to onRequestSucceed (or the
 * failure to onRequestErr) on a worker thread; the subclass turns it into T and delivers it with
 * onHandlerSuccess / onHandlerFailed, which the caller hears once, on the main thread, through
 * onSuccess / onFailed. A request that is not delivered within the total time (setTotalTime)
 * fails with TIMEOUT, and a later delivery is dropped.
 */
public abstract class AdRequestCallback<T> {

    /**
     * One handler on the main looper serves all callbacks, so the timeout and the result both run
     * deliver on the same thread, and the delivered flag needs no lock.
     */
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    /**
     * Set by onRequestStart and copied into every ad that fill and getThirdAdCommon build, so an
     * ad's statistics go under the session that fetched it.
     */
    protected String sessionId = "";
    /**
     * Milliseconds, as passed to postDelayed; zero or a negative value arms no timeout.
     */
    private long totalTime;
    private boolean delivered;

    public abstract void onSuccess(T result, String sessionId);

    public abstract void onFailed(ERROR_CODE errorCode, String sessionId);

    public abstract void onRequestSucceed(AdCommonInterface.AdResponse adResponse);

    public abstract void onRequestErr(ERROR_CODE errorCode);

    /**
     * Takes effect only if called before getAdInfo, since onRequestStart reads totalTime once when
     * the request starts.
     */
    public void setTotalTime(long totalTime) {
        this.totalTime = totalTime;
    }

    /**
     * Called by the request as it starts.
     */
    public void onRequestStart(String sessionId) {
        this.sessionId = sessionId;
        // Example: with setTotalTime(3000), if the answer is posted after 3500 ms, the timeout
        // runs deliver first and onFailed gets TIMEOUT; the late result returns at the delivered
        // check. The timeout runnable is never removed, so after an early success it still runs
        // but is dropped there.
        if (totalTime > 0) {
            sMainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    deliver(null, ERROR_CODE.TIMEOUT);
                }
            }, totalTime);
        }
    }

    protected void onHandlerSuccess(final T result) {
        // Moves the result from the worker thread to the main thread, so onSuccess always runs on
        // main.
        sMainHandler.post(new Runnable() {
            @Override
            public void run() {
                deliver(result, null);
            }
        });
    }

    protected void onHandlerFailed(final ERROR_CODE errorCode) {
        sMainHandler.post(new Runnable() {
            @Override
            public void run() {
                deliver(null, errorCode);
            }
        });
    }

    private void deliver(T result, ERROR_CODE errorCode) {
        // First delivery wins; the flag is never reset, so this callback serves one request only.
        if (delivered) {
            return;
        }
        delivered = true;
        if (errorCode == null) {
            onSuccess(result, sessionId);
        } else {
            onFailed(errorCode, sessionId);
        }
    }

    protected MojiAdShowType getMojiAdShowType(AdCommonInterface.ShowType showType) {
        // A missing show type maps to null rather than a default type.
        return showType == null ? null : MojiAdShowType.getTypeById(showType.getNumber());
    }

    protected AdImageInfo getAdImageInfo(AdCommonInterface.ImageInfo info) {
        if (info == null) {
            return null;
        }
        AdImageInfo imageInfo = new AdImageInfo();
        imageInfo.imageUrl = info.getImageUrl();
        imageInfo.imageId = info.getImageId();
        imageInfo.width = info.getWidth();
        imageInfo.height = info.getHeight();
        return imageInfo;
    }

    protected MojiAdOpenType getOpenTypeById(int id) {
        return MojiAdOpenType.getTypeById(id);
    }

    protected MojiAdSdkType getSdkTypeById(int id) {
        return MojiAdSdkType.getTypeById(id);
    }

    /**
     * 1 means the app sends the ad's monitor urls itself.
     */
    protected MojiAdMonitorType getMojiAdMonitorType(int monitorSend) {
        // Example: 1 gives CLIENT; 0 or any other value gives SERVER.
        return monitorSend == 1 ? MojiAdMonitorType.CLIENT : MojiAdMonitorType.SERVER;
    }

    protected MojiAdSkipType getAdCommonSkipType(AdCommonInterface.SkipType skipType) {
        // Any value other than SKIPOUT, including null, maps to SKIPIN.
        return skipType == AdCommonInterface.SkipType.SKIPOUT ? MojiAdSkipType.SKIPOUT : MojiAdSkipType.SKIPIN;
    }

    protected MojiAdPosition getMojiAdPosition(AdCommonInterface.AdPosition position) {
        // The two enums are matched by constant name, so Enum.valueOf throws
        // IllegalArgumentException if MojiAdPosition lacks a name the server sends.
        return position == null ? null : MojiAdPosition.valueOf(position.name());
    }

    protected MojiAdPositionStat getMojiAdPositionStat(AdCommonInterface.AdPositionStat stat) {
        // A missing stat counts as no ad; otherwise the names are matched as for positions.
        return stat == null ? MojiAdPositionStat.AD_UNAVAILABLE : MojiAdPositionStat.valueOf(stat.name());
    }

    /**
     * Fills what every ad carries from its description; a click url may be a JSON object with
     * open_type, sdk_type and url.
     */
    protected void fill(AdBaseInfo ad, AdCommonInterface.AdDescription description) {
        ad.id = description.getAdId();
        ad.sessionId = sessionId;
        ad.showType = getMojiAdShowType(description.getShowType());
        ad.imageInfo = getAdImageInfo(description.getImageInfo());
        ad.showStaticsUrl = description.getShowStaticsUrl();
        ad.clickStaticsUrl = description.getClickStaticsUrl();
        ad.closeStaticsUrl = description.getCloseStaticsUrl();
        ad.adShowParams = description.getAdStatShowParams();
        ad.adClickParams = description.getAdStatClickParams();
        ad.monitorSendType = getMojiAdMonitorType(description.getMonitorSend());
        ad.isShowAdSign = description.getIsShowAdSign();
        ad.addCoordinate = description.getAddCoordinate();
        ad.desc = description.getDesc();
        ad.title = description.getDesc();
        // Example: a click url of {"open_type":1,"url":"..."} sets openType from 1 and replaces
        // clickUrl with the inner url. A plain url string fails to parse as JSON and is kept as it
        // is.
        if (description.hasClickUrl()) {
            String clickUrl = description.getClickUrl();
            ad.clickUrl = clickUrl;
            try {
                JSONObject json = new JSONObject(clickUrl);
                if (json.has("open_type")) {
                    ad.openType = getOpenTypeById(json.getInt("open_type"));
                }
                if (json.has("sdk_type")) {
                    ad.sdkType = getSdkTypeById(json.getInt("sdk_type"));
                }
                if (json.has("url")) {
                    ad.clickUrl = json.getString("url");
                }
            } catch (JSONException e) {
                // a plain url
            }
            // The fallback link is built only after clickUrl, openType and sdkType have been
            // settled, and only for ads that have a click url; ads without one keep no default
            // link node.
            ad.defaultLinkNode = new LinkNode<>(AdDispatcher.getSkipParamsFromAd(ad));
        }
    }

    /**
     * The ad of a position that a third-party SDK fills, as the SDK is to be asked for it.
     */
    protected AdCommon getThirdAdCommon(AdCommonInterface.ThirdAdControl control, MojiAdPosition position) {
        AdCommon adCommon = new AdCommon();
        adCommon.sessionId = sessionId;
        adCommon.id = control.getAdId();
        adCommon.position = position;
        // A third-party ad carries no image or click data of its own, only what the SDK needs to
        // be asked: partner, partner id and app id.
        adCommon.adPositionStat = MojiAdPositionStat.AD_THIRD_SDK_PRIORITY;
        adCommon.partener = ThirdAdPartener.getThirdPartener(control.getPartener());
        adCommon.adRequeestId = control.getPartenerId();
        adCommon.appId = control.getAppId();
        adCommon.adShowParams = control.getAdStatShowParams();
        adCommon.adClickParams = control.getAdStatClickParams();
        adCommon.isShowAdSign = control.getIsShowAdSign();
        adCommon.addCoordinate = control.getAddCoordinate();
        return adCommon;
    }
}
