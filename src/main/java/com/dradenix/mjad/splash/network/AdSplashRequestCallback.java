/*
 * Turns a successful splash-ad response into the splash to show, then gets its image onto disk and
 * passes it on. onRequestSucceed removes invalid ad ids from storage and maps the response detail
 * into AdSplash and AdSplashThird objects through buildSplashs. buildMojiSplash then picks the ad
 * to display, starts its download through handleSplashDownload and saves the list. When the
 * third-party SDK has priority, it may also load a GDT native ad through requestThirdSplash.
 * Results reach onHandlerSuccess, often later from a download callback or the GDT listener, and
 * request errors reach onHandlerFailed. The context and background fields steer the GDT request
 * and bitmap decoding, so they must be set before a response arrives.
 */
package com.dradenix.mjad.splash.network;

import android.content.Context;
import android.text.TextUtils;

import com.dradenix.launchserver.AdCommonInterface;
import com.dradenix.mjad.base.adskip.LinkNode;
import com.dradenix.mjad.base.data.AdImageInfo;
import com.dradenix.mjad.base.data.AdSkipParams;
import com.dradenix.mjad.base.data.WeChatMiniProgram;
import com.dradenix.mjad.base.network.AdRequestCallback;
import com.dradenix.mjad.common.preload.MD5Parser;
import com.dradenix.mjad.enumdata.ERROR_CODE;
import com.dradenix.mjad.enumdata.MojiAdNetType;
import com.dradenix.mjad.enumdata.MojiAdPosition;
import com.dradenix.mjad.enumdata.MojiAdPositionStat;
import com.dradenix.mjad.enumdata.MojiAdShowType;
import com.dradenix.mjad.enumdata.MojiAdSkipType;
import com.dradenix.mjad.enumdata.ThirdAdPartener;
import com.dradenix.mjad.gdt.data.DownloadMonitors;
import com.dradenix.mjad.preferences.MojiAdPreference;
import com.dradenix.mjad.splash.data.AdMojiSplash;
import com.dradenix.mjad.splash.data.AdSplash;
import com.dradenix.mjad.splash.data.AdSplashShakeInfo;
import com.dradenix.mjad.splash.data.AdSplashThird;
import com.dradenix.mjad.splash.data.AdSplashs;
import com.dradenix.mjad.splash.data.LocationInfo;
import com.dradenix.mjad.splash.db.SplashDbManager;
import com.dradenix.mjad.statistics.AdRateOfRequestStat;
import com.dradenix.mjad.statistics.AdSDKConsumeTimeRequestStat;
import com.dradenix.mjad.statistics.AdStatistics;
import com.dradenix.mjad.util.AdDispatcher;
import com.dradenix.mjad.util.AdFileUtil;
import com.dradenix.mjad.util.AdUtil;
import com.dradenix.statistics.EVENT_TAG2;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.permission.EasyPermissions;
import com.dradenix.tool.permission.group.PermissionGroupCompat;
import com.dradenix.tool.thread.MJPools;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.ThreadType;
import com.qq.e.ads.nativ.NativeAD;
import com.qq.e.ads.nativ.NativeADDataRef;
import com.qq.e.comm.util.AdError;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 开屏获取接口请求相关的逻辑类
 */
public abstract class AdSplashRequestCallback extends AdRequestCallback<AdMojiSplash> {
    /**
     * Used only by requestThirdSplash, to check GDT permissions and build the NativeAD; set it
     * through setContext before a response is handled.
     */
    private Context context;
    /**
     * When true, buildMojiSplash skips the GDT request and reports at once, and loadSplashBitmap
     * decodes no images.
     */
    private boolean background;

    /**
     * Maps each server description into an AdSplash and returns null, not an empty list, when the
     * detail has no descriptions. Null entries are skipped. JSON parse failures are logged and
     * absorbed, so one bad click URL never drops the other ads. The loop reads sessionId, so that
     * must already hold the current request's id.
     */
    private List<AdSplash> buildSplashList(AdCommonInterface.AdSplashDetail aAdSplashDetail) {
        List<AdCommonInterface.AdSplashDescription> adDisplayDescriptions = aAdSplashDetail.getAdSplashDescriptionList();
        // Stored before the empty check, so the notification flag is updated even when the
        // response carries no ads.
        if (aAdSplashDetail.hasIsShowAd()) {
            new MojiAdPreference().setIfShowSplashFromNotification(aAdSplashDetail.getIsShowAd());
        }

        List<AdSplash> adSplashs = null;
        if (adDisplayDescriptions == null || adDisplayDescriptions.isEmpty()) {
            return adSplashs;
        }
        adSplashs = new ArrayList<AdSplash>();
        for (int i = 0, len = adDisplayDescriptions.size(); i < len; i++) {
            AdCommonInterface.AdSplashDescription adSplashDescription = adDisplayDescriptions.get(i);
            if (adSplashDescription == null) {
                continue;
            }
            AdSplash adSplashMoji = new AdSplash();
            if (adSplashDescription.hasShowAlert()) {
                adSplashMoji.showAlert = adSplashDescription.getShowAlert();
            }
            // 这里一直直为开屏广告位
            adSplashMoji.position = MojiAdPosition.POS_SPLASH;
            adSplashMoji.id = adSplashDescription.getAdId();
            adSplashMoji.showType = this.getMojiAdShowType(adSplashDescription.getShowType());
            adSplashMoji.showTime = adSplashDescription.getShowTime();
            // A frame is kept only when it has both an index and an image. A frame missing either
            // is dropped silently, so the list can end up empty even when the count was positive,
            // and isShakeSplash then rejects the ad.
            if (adSplashDescription.getSplashShakeCount() > 0) {
                adSplashMoji.adSplashShakeInfoList = new ArrayList<AdSplashShakeInfo>();
                for (AdCommonInterface.SplashShake splashShake : adSplashDescription.getSplashShakeList()) {
                    if (splashShake != null && splashShake.hasImageIndex() && splashShake.hasImageInfo()) {
                        AdSplashShakeInfo adSplashShakeInfo = new AdSplashShakeInfo();
                        adSplashShakeInfo.setImageIndex(splashShake.getImageIndex());
                        adSplashShakeInfo.setImageInfo(this.getAdImageInfo(splashShake.getImageInfo()));
                        adSplashShakeInfo.setAdStatShowParams(splashShake.getAdStatShowParams());
                        adSplashShakeInfo.setShowStaticsUrl(splashShake.getShowStaticsUrl());
                        adSplashMoji.adSplashShakeInfoList.add(adSplashShakeInfo);
                    }
                }
            }

            if (adSplashDescription.hasClickUrl()) {
                String clickUrl = adSplashDescription.getClickUrl();
                if (!TextUtils.isEmpty(clickUrl)) {
                    MJLogger.d("sea", "sea---splash--adSplashDescription.getClickUrl():" + clickUrl);
                    try {
                        // The click URL may be a JSON object with open_type, sdk_type and url
                        // keys. When url is absent, or the text is not JSON, the whole raw string
                        // becomes clickUrl. For example, {"open_type":1} sets openType from
                        // getOpenTypeById(1) but leaves clickUrl as the full JSON text.
                        JSONObject json = new JSONObject(clickUrl);
                        if (json.has("open_type")) {
                            adSplashMoji.openType = this.getOpenTypeById(json.getInt("open_type"));
                        }

                        if (json.has("sdk_type")) {
                            adSplashMoji.sdkType = this.getSdkTypeById(json.getInt("sdk_type"));
                        }

                        if (json.has("url")) {
                            adSplashMoji.clickUrl = json.getString("url");
                        } else {
                            adSplashMoji.clickUrl = clickUrl;
                        }
                    } catch (JSONException e) {
                        MJLogger.e("AdSplashRequestCallback", e);
                        adSplashMoji.clickUrl = clickUrl;
                    }
                }
            }
            if (adSplashDescription.hasWeChatMiniApps()) {
                WeChatMiniProgram weChatMiniProgram = new WeChatMiniProgram();
                // The path reuses clickUrl as resolved by the JSON step above, so this block must
                // stay after that parsing.
                weChatMiniProgram.miniProgramPath = adSplashMoji.clickUrl;
                weChatMiniProgram.miniProgramType = adSplashDescription.getWeChatMiniApps().getType();
                weChatMiniProgram.miniProgramUserName = adSplashDescription.getWeChatMiniApps().getMiniAppid();
                adSplashMoji.weChatMiniProgram = weChatMiniProgram;
            }
            adSplashMoji.clickArea = adSplashDescription.getClickArea();
            adSplashMoji.imageInfo = this.getAdImageInfo(adSplashDescription.getImageInfo());
            adSplashMoji.clickStaticsUrl = adSplashDescription.getClickStaticsUrl();
            adSplashMoji.showStaticsUrl = adSplashDescription.getShowStaticsUrl();
            adSplashMoji.closeStaticsUrl = adSplashDescription.getCloseStaticsUrl();

            // 自行监测的广告标识
            if (adSplashDescription.hasMonitorSend()) {
                // Present only when the server sends the flag; otherwise monitorSendType keeps its
                // default.
                adSplashMoji.monitorSendType = getMojiAdMonitorType(adSplashDescription.getMonitorSend());
            }
            adSplashMoji.adShowParams = adSplashDescription.getAdStatShowParams();
            adSplashMoji.adClickParams = adSplashDescription.getAdStatClickParams();
            // 标识素材下载的移动网络策略
            adSplashMoji.netType = getAdNetTypeDownload(adSplashDescription.getNetType());
            // Converted to milliseconds for the new Date(endTime) checks in isSplashReady,
            // preloadSplashs and handleSplashDownload. The 1000L operand keeps the product long,
            // so 1,700,000,000 becomes 1,700,000,000,000 without int overflow.
            adSplashMoji.startTime = adSplashDescription.getStartTime() * 1000L;
            adSplashMoji.endTime = adSplashDescription.getEndTime() * 1000L;
            adSplashMoji.type = adSplashDescription.getType();
            // A missing flag counts as false.
            adSplashMoji.uploadSDKTime = aAdSplashDetail.hasUploadSdktime() ? aAdSplashDetail.getUploadSdktime() : false;
            adSplashMoji.addCoordinate = adSplashDescription.getAddCoordinate();
            // Only type 1 ads can be shown now, because isSplashReady rejects the others; other
            // types are only downloaded ahead by preloadSplashs. A type 1 ad registers its id with
            // statistics unless the third-party SDK has priority. In that case buildThirdSplash
            // registers the SDK slot's id instead.
            if (adSplashMoji.type == 1) {
                if (aAdSplashDetail.getPosStat() != AdCommonInterface.AdPositionStat.AD_THIRD_SDK_PRIORITY) {
                    AdStatistics.getInstance().setSplashAdId(sessionId, adSplashMoji.id);
                }

                // A type 1 ad takes third-API priority from the response. Every other case,
                // including third-SDK priority and every non-type-1 ad, is marked self priority.
                if (aAdSplashDetail.getPosStat() == AdCommonInterface.AdPositionStat.AD_THIRD_API_PRIORITY) {
                    adSplashMoji.adPositionStat = MojiAdPositionStat.AD_THIRD_API_PRIORITY;
                } else {
                    adSplashMoji.adPositionStat = MojiAdPositionStat.AD_SELF_PRIORITY;
                }
            } else {
                adSplashMoji.adPositionStat = MojiAdPositionStat.AD_SELF_PRIORITY;
            }
            adSplashMoji.splashShowType = adSplashDescription.getSplashShowType();
            // The description fills both desc and title.
            if (adSplashDescription.hasDesc()) {
                adSplashMoji.desc = adSplashDescription.getDesc();
                //  新的标题信息
                adSplashMoji.title = adSplashDescription.getDesc();
            }
            adSplashMoji.appStar = adSplashDescription.getAppStar();
            adSplashMoji.pageType = adSplashDescription.getPageType();
            adSplashMoji.isShowAdSign = adSplashDescription.getIsShowAdSign();
            adSplashMoji.isShowLogo = adSplashDescription.getIsShowLogo();
            adSplashMoji.logo = getAdImageInfo(adSplashDescription.getLogo());
            adSplashMoji.sessionId = sessionId;
            adSplashMoji.property_type = adSplashDescription.getPropertyType();
            if (adSplashDescription.hasAdvertiser()) {
                adSplashMoji.advertiser = adSplashDescription.getAdvertiser();
            }

            if (adSplashDescription.hasConversionUrl()) {
                adSplashMoji.conversionUrl = adSplashDescription.getConversionUrl();
            }

            // Each monitor URL and parameter is copied only when present, so absent ones keep
            // their DownloadMonitors defaults.
            if (adSplashDescription.hasDownloadMonitors()) {
                AdCommonInterface.DownloadMonitors downloadMonitors = adSplashDescription.getDownloadMonitors();
                if (downloadMonitors != null) {
                    adSplashMoji.downloadMonitors = new DownloadMonitors();
                    if (downloadMonitors.hasAdStatDownStartUrl()) {
                        adSplashMoji.downloadMonitors.setAdStatDownStartUrl(downloadMonitors.getAdStatDownStartUrl());
                    }
                    if (downloadMonitors.hasAdStatDownFinishUrl()) {
                        adSplashMoji.downloadMonitors.setAdStatDownFinishUrl(downloadMonitors.getAdStatDownFinishUrl());
                    }
                    if (downloadMonitors.hasAdStatInstallFinishUrl()) {
                        adSplashMoji.downloadMonitors.setAdStatInstallFinishUrl(downloadMonitors.getAdStatInstallFinishUrl());
                    }
                    if (downloadMonitors.hasAdStatDownStartParams()) {
                        adSplashMoji.downloadMonitors.setAdStatDownStartParams(downloadMonitors.getAdStatDownStartParams());
                    }
                    if (downloadMonitors.hasAdStatDownFinishParams()) {
                        adSplashMoji.downloadMonitors.setAdStatDownFinishParams(downloadMonitors.getAdStatDownFinishParams());
                    }
                    if (downloadMonitors.hasAdStatInstallFinishParams()) {
                        adSplashMoji.downloadMonitors.setAdStatInstallFinishParams(downloadMonitors.getAdStatInstallFinishParams());
                    }
                    if (downloadMonitors.hasAdStatActiveParams()) {
                        adSplashMoji.downloadMonitors.setAdStatActiveParams(downloadMonitors.getAdStatActiveParams());
                    }
                    if (downloadMonitors.hasAdStatOpenUrl()) {
                        adSplashMoji.downloadMonitors.setAdStatOpenUrl(downloadMonitors.getAdStatOpenUrl());
                    }
                    if (downloadMonitors.hasAdStatOpenParams()) {
                        adSplashMoji.downloadMonitors.setAdStatOpenParams(downloadMonitors.getAdStatOpenParams());
                    }
                    if (downloadMonitors.hasAdStatActiveUrl()) {
                        adSplashMoji.downloadMonitors.setAdStatActiveUrl(downloadMonitors.getAdStatActiveUrl());
                    }
                }

            }

            // Type and city list are read independently. A rule with a type but no cities leaves
            // locationInfos unset.
            if (adSplashDescription.hasLocationRule()) {
                if (adSplashDescription.getLocationRule().hasType()) {
                    adSplashMoji.locationRuleType = adSplashDescription.getLocationRule().getType();
                }

                if (adSplashDescription.getLocationRule().getLocationInfoCount() > 0) {
                    List<LocationInfo> locationInfos = new ArrayList<LocationInfo>();
                    for (AdCommonInterface.LocationInfo locationInfo : adSplashDescription.getLocationRule().getLocationInfoList()) {
                        if (locationInfo != null) {
                            LocationInfo tempLocationInfo = new LocationInfo();
                            tempLocationInfo.cityId = locationInfo.getCityId();
                            tempLocationInfo.level = locationInfo.getLevel();
                            locationInfos.add(tempLocationInfo);
                        }
                    }

                    adSplashMoji.locationInfos = locationInfos;
                }
            }

            if (adSplashDescription.hasSkipListShowMonitoring()) {
                adSplashMoji.skipListShowMonitoring=adSplashDescription.getSkipListShowMonitoring();
            }

            // Skip modes become a chain of AdSkipParams ordered by priority and rooted at
            // paramsLinkNode.
            List<AdCommonInterface.SkipMode> skipModeList = adSplashDescription.getSkipModeList();
            if (skipModeList != null && !skipModeList.isEmpty()) {
                ArrayList<AdSkipParams> paramsList = new ArrayList<AdSkipParams>();
                for (AdCommonInterface.SkipMode mode : skipModeList) {
                    if (mode == null) {
                        continue;
                    }
                    AdSkipParams params = new AdSkipParams();
                    String clickUrl = "";
                    if (mode.hasClickUrl()) {
                        clickUrl = mode.getClickUrl();
                    }

                    // Defaults are priority -1 when absent, so unranked modes sort ahead of ranked
                    // ones, and skip type SKIPIN.
                    params.priority = mode.hasPriority() ? mode.getPriority() : -1;
                    params.skipType = mode.hasSkipType() ? getAdCommonSkipType(mode.getSkipType()) : MojiAdSkipType.SKIPIN;
                    params.clickMonitoringConnection = mode.getClickMonitoringConnection();
                    if (!TextUtils.isEmpty(clickUrl)) {
                        // Unlike the ad's own click URL, a mode whose URL is not valid JSON gets
                        // neither clickUrl nor position. Whether it is kept then depends on
                        // isVilidOpenTypeParam below.
                        try {
                            JSONObject json = new JSONObject(clickUrl);
                            if (json.has("open_type")) {
                                params.openType = this.getOpenTypeById(json.getInt("open_type"));
                            }

                            if (json.has("sdk_type")) {
                                params.sdkType = this.getSdkTypeById(json.getInt("sdk_type"));
                            }

                            if (json.has("url")) {
                                params.clickUrl = json.getString("url");
                            } else {
                                params.clickUrl = clickUrl;
                            }

                            params.position = MojiAdPosition.POS_SPLASH;
                        } catch (JSONException e) {
                            MJLogger.e("AdSplashRequestCallback", e);
                        }
                    }

                    // Set after the JSON step so that the mini program path picks up the resolved
                    // url.
                    if (mode.hasWeChatMiniApps()) {
                        params.weChatMiniProgram = buildWeChatMiniProgram(mode.getWeChatMiniApps());
                        params.weChatMiniProgram.miniProgramPath = params.clickUrl;
                    }

                    // Params rejected by AdDispatcher.isVilidOpenTypeParam are dropped before
                    // sorting.
                    if (AdDispatcher.isVilidOpenTypeParam(params)) {
                        paramsList.add(params);
                    }
                }

                if (!paramsList.isEmpty()) {
                    // Sorts by ascending priority. Priorities 3, -1 and 1 come out as -1, 1, 3, so
                    // the mode with -1 becomes the head node.
                    Collections.sort(paramsList, new Comparator<AdSkipParams>() {
                        @Override
                        public int compare(AdSkipParams lhs, AdSkipParams rhs) {
                            return lhs.priority - rhs.priority;
                        }
                    });

                    // The first node becomes the head and each later one is passed to addNode on
                    // the head. An exception from LinkNode is logged and loses only that node.
                    for (int j = 0; j < paramsList.size(); j++) {
                        try {
                            LinkNode<AdSkipParams> linkNode = new LinkNode<AdSkipParams>(paramsList.get(j));
                            if (adSplashMoji.paramsLinkNode == null) {
                                adSplashMoji.paramsLinkNode = linkNode;
                            } else {
                                adSplashMoji.paramsLinkNode.addNode(linkNode);
                            }

                        } catch (Exception e) {
                            MJLogger.e("AdSplashRequestCallback", e);
                        }

                    }
                }
            }

            // Built after every field above is filled, so getSkipParamsFromAd sees the finished
            // ad. A failure leaves defaultLinkNode unset but still keeps the ad in the list.
            try {
                adSplashMoji.defaultLinkNode = new LinkNode<AdSkipParams>(AdDispatcher.getSkipParamsFromAd(adSplashMoji));
            } catch (Exception e) {
                MJLogger.e("AdSplashRequestCallback", e);
            }

            adSplashs.add(adSplashMoji);

        }
        return adSplashs;
    }

    /**
     * Returns null for a null input. Otherwise it copies only type and app id and leaves the path
     * to the caller.
     */
    private WeChatMiniProgram buildWeChatMiniProgram(AdCommonInterface.WeChatMiniApps weChatMiniApps) {
        WeChatMiniProgram program = null;
        if (weChatMiniApps != null) {
            program = new WeChatMiniProgram();
            program.miniProgramType = weChatMiniApps.getType();
            program.miniProgramUserName = weChatMiniApps.getMiniAppid();
        }
        return program;
    }

    /**
     * Falls back to Wi-Fi only both for null and for any constant other than ALL_NETTYPE. Ads
     * built here therefore always carry one of the two values the download checks recognise.
     */
    private MojiAdNetType getAdNetTypeDownload(AdCommonInterface.NetTypeDownload aNetTypeDownload) {
        if (aNetTypeDownload != null) {
            switch (aNetTypeDownload) {
                case ONLY_WIFI:
                    return MojiAdNetType.ONLY_WIFI;
                case ALL_NETTYPE:
                    return MojiAdNetType.ALL_NETTYPE;
                default:
                    return MojiAdNetType.ONLY_WIFI;
            }
        }
        return MojiAdNetType.ONLY_WIFI;
    }

    /**
     * Builds the third-party SDK slot only when the detail has a controller, and returns null
     * otherwise. Its adPositionStat is always the third-SDK value, whatever posStat the response
     * carries. Its id goes to statistics only when the response gives third-SDK priority.
     */
    private AdSplashThird buildThirdSplash(AdCommonInterface.AdSplashDetail aAdSplashDetail) {

        AdSplashThird thirdSplash = null;
        if (aAdSplashDetail.hasController()) {
            thirdSplash = new AdSplashThird();
            AdCommonInterface.ThirdAdControl control = aAdSplashDetail.getController();
            thirdSplash.position = getMojiAdPosition(control.getAdPosition());
            thirdSplash.adPositionStat = getMojiAdPositionStat(AdCommonInterface.AdPositionStat.AD_THIRD_SDK_PRIORITY);
            thirdSplash.partener = ThirdAdPartener.getThirdPartener(control.getPartener());
            thirdSplash.showType = this.getMojiAdShowType(control.getShowType());
            thirdSplash.adRequeestId = control.getPartenerId();
            thirdSplash.appId = control.getAppId();
            thirdSplash.adShowParams = control.getAdStatShowParams();
            thirdSplash.adClickParams = control.getAdStatClickParams();
            thirdSplash.id = control.getAdId();
            thirdSplash.splashShowType = control.getSplashShowType();
            thirdSplash.isShowAdSign = control.getIsShowAdSign();
            thirdSplash.sessionId = sessionId;
            thirdSplash.addCoordinate = control.getAddCoordinate();
            if (aAdSplashDetail.getPosStat() == AdCommonInterface.AdPositionStat.AD_THIRD_SDK_PRIORITY) {
                AdStatistics.getInstance().setSplashAdId(sessionId, thirdSplash.id);
            }
        }
        return thirdSplash;
    }

    /**
     * Builds the response-wide priority, the self ad list and the SDK slot separately.
     * buildMojiSplash later uses adPositionStat to decide which of them is delivered.
     */
    private AdSplashs buildSplashs(AdCommonInterface.AdSplashDetail aAdSplashDetail) {
        AdSplashs mojiSplashs = new AdSplashs();
        mojiSplashs.adPositionStat = getMojiAdPositionStat(aAdSplashDetail.getPosStat());
        mojiSplashs.adSplashMojis = buildSplashList(aAdSplashDetail);
        mojiSplashs.thirdAdSplash = buildThirdSplash(aAdSplashDetail);
        return mojiSplashs;
    }

    /**
     * Errors go straight to onHandlerFailed; no stored ad is offered as a fallback here.
     */
    @Override
    public void onRequestErr(ERROR_CODE aErrCode) {
        MJLogger.i("AdSplashRequestCallback", "请求失败");
        this.onHandlerFailed(aErrCode);
    }

    /**
     * Runs the success path in order: remove invalid ids, optionally reset rotation state, build
     * the ads, store the wait time, then call buildMojiSplash. buildMojiSplash may report through
     * onHandlerSuccess before the empty check below runs. updateSplashShowCount runs last on every
     * path.
     */
    @Override
    public void onRequestSucceed(final AdCommonInterface.AdResponse aAdResponse) {
        MJLogger.i("AdSplashRequestCallback", "请求成功");
        final MojiAdPreference preference = new MojiAdPreference();
        // 先检测失效id，删除原有的与json本地文件，然后再处理新逻辑
        if (aAdResponse != null && aAdResponse.getInvalidAdvertIdList() != null &&
                aAdResponse.getInvalidAdvertIdCount() > 0) {
            // Deletes local files and database rows for each invalid id on an IO thread. Nothing
            // here waits for it before the new list is built and saved on another thread.
            MJPools.executeWithMJThreadPool(new Runnable() {
                @Override
                public void run() {
                    for (Long i : aAdResponse.getInvalidAdvertIdList()) {
                        long id = i;
                        new SplashDbManager().checkAndDeleteLocalFile(id);

                        new SplashDbManager().deleteData(id);
                    }
                }
            },ThreadType.IO_THREAD,ThreadPriority.NORMAL);
        }

        AdSplashs adSplashs = null;
        if (aAdResponse != null && aAdResponse.hasAdSplashDetail() && aAdResponse.getAdSplashDetail() != null) {
            AdCommonInterface.AdSplashDetail adSplashDetail = aAdResponse.getAdSplashDetail();
            // 是否清除历史；
            if (adSplashDetail.hasIsClearLastIds() && adSplashDetail.getIsClearLastIds()) {
                MJLogger.d("AdSplashRequestCallback", "sea splash 轮播-AdSplashRequestCallback-走了清零");
                preference.saveTodaySplashAdIds(null);
                preference.saveSplashShowCount(0);
            }

            adSplashs = buildSplashs(adSplashDetail);

            // A positive server wait time is stored. Zero, negative or missing values, and a
            // response with no detail at all, store 2000 instead.
            if (adSplashDetail.hasAdSplashWaitTime() && adSplashDetail.getAdSplashWaitTime() > 0) {
                preference.setSplashRequestWaitTime(adSplashDetail.getAdSplashWaitTime());
                MJLogger.d("AdSplashRequestCallback", "adSplashDetail.getAdSplashWaitTime()" + adSplashDetail.getAdSplashWaitTime());
            } else {
                preference.setSplashRequestWaitTime(2000);
            }

        } else {
            preference.setSplashRequestWaitTime(2000);
        }


        // Request timing is closed before any download or SDK work begins.
        AdStatistics.getInstance().endRequestSplashAd(sessionId, System.currentTimeMillis());
        final AdMojiSplash mojiSplash = buildMojiSplash(adSplashs);

        // The no-data case covers no AdMojiSplash, a missing or unavailable priority, or a result
        // without third-SDK priority and without a ready display ad. Here onHandlerSuccess
        // receives the result, possibly null, and statistics record the miss. Under third-SDK
        // priority nothing is sent here, because buildMojiSplash has already taken the SDK route.
        if (mojiSplash == null || mojiSplash.adPositionStat == null
                || mojiSplash.adPositionStat == MojiAdPositionStat.AD_UNAVAILABLE
                || (mojiSplash.adPositionStat != MojiAdPositionStat.AD_THIRD_SDK_PRIORITY
                && mojiSplash.mojiSpalsh == null)) {
            this.onHandlerSuccess(mojiSplash);
            AdStatistics.getInstance().noSplashAd(sessionId);
            MJLogger.i("AdSplashRequestCallback", "sea splash 轮播-AdSplashRequestCallback-无数据");
        } else {
            MJLogger.i("AdSplashRequestCallback", "sea splash 轮播-AdSplashRequestCallback-有数据");
        }

        updateSplashShowCount(preference);
    }

    /**
     * Clears the flag before incrementing, so one pending count adds exactly one. A stored 2
     * becomes 3, and later responses leave it at 3 until the flag is set to true again.
     */
    private void updateSplashShowCount(MojiAdPreference pre) {
        if (pre.isNeedStatSplashCount()) {
            pre.saveNeedStatSplashCount(false);
            int splashCount = pre.getSplashShowCount();
            splashCount++;
            pre.saveSplashShowCount(splashCount);
            MJLogger.i("AdSplashRequestCallback", "sea splash 轮播-AdSplashRequestCallback-当前展示个数" + splashCount);
        }
    }

    /**
     * Returns null for a missing or unavailable priority. Each ad passing isSplashReady overwrites
     * mojiSpalsh, so the last ready ad in server order wins: with A, B and C where A and C are
     * ready, C is chosen. isSplashReady also fills md5 and filePath on every ad whose URL parses,
     * and later download and preload steps read those fields.
     */
    private AdMojiSplash buildMojiSplash(final AdSplashs adSplashs) {
        if (adSplashs == null || adSplashs.adPositionStat == null
                || adSplashs.adPositionStat == MojiAdPositionStat.AD_UNAVAILABLE) {
            MJLogger.i("AdSplashRequestCallback", "没有的广告数据");
            return null;
        }

        final AdMojiSplash mojiSplash = new AdMojiSplash();
        mojiSplash.sessionId = sessionId;
        mojiSplash.adPositionStat = adSplashs.adPositionStat;
        if (adSplashs.adSplashMojis != null && !adSplashs.adSplashMojis.isEmpty()) {
            for (AdSplash adSplash : adSplashs.adSplashMojis) {
                if (isSplashReady(adSplash)) {
                    mojiSplash.mojiSpalsh = adSplash;
                }
            }

            // Runs whenever the list is non-empty, even with no ready ad, so the remaining ads
            // still get preloaded.
            handleSplashDownload(adSplashs, mojiSplash);

            // Saves the list, with md5 and filePath already filled in by isSplashReady, on a
            // background thread.
            MJPools.executeWithMJThreadPool(new Runnable() {
                @Override
                public void run() {
                    new SplashDbManager().saveData(adSplashs.adSplashMojis);
                }
            },ThreadType.NORMAL_THREAD,ThreadPriority.NORMAL);

        }

        // Under third-SDK priority the SDK slot is attached. A GDT slot with splashShowType 4 in
        // the foreground goes through requestThirdSplash, which reports once the SDK answers. Any
        // other partner or show type, a background run, or a missing slot is reported at once. A
        // ready ad in mojiSpalsh travels along with the slot.
        if (adSplashs.adPositionStat == MojiAdPositionStat.AD_THIRD_SDK_PRIORITY) {
            mojiSplash.thirdSpalsh = adSplashs.thirdAdSplash;
            if (mojiSplash.thirdSpalsh != null) {
                if (mojiSplash.thirdSpalsh.splashShowType != 4
                        || mojiSplash.thirdSpalsh.partener != ThirdAdPartener.PARTENER_GDT || background) {
                    onHandlerSuccess(mojiSplash);
                } else {
                    requestThirdSplash(this.context, mojiSplash);
                }
            } else {
                onHandlerSuccess(mojiSplash);
            }
        }
        return mojiSplash;
    }

    /**
     * 预下载开屏素材
     */
    private void preloadSplashs(final AdSplashs aAdSplashs) {
        // Downloads ahead every ad that is not for immediate display, so later launches find its
        // files on disk. Type 1 shake ads reach downloadShakeImages, which returns at once for
        // type 1. Other type 1 ads are left to handleSplashDownload.
        if (aAdSplashs == null || aAdSplashs.adSplashMojis == null || aAdSplashs.adSplashMojis.isEmpty()) {
            return;
        }

        // Read once, so every ad in the loop is compared against the same instant.
        Date now = new Date();
        for (AdSplash adSplash : aAdSplashs.adSplashMojis) {
            if (this.isShakeSplash(adSplash)) {
                this.downloadShakeImages(adSplash, new AdSplashDownloadListener() {
                    @Override
                    public void onFailed(AdSplash splash) {
                        MJLogger.v("AdSplashRequestCallback", "  摇一摇素材缓存失败 ");
                    }

                    @Override
                    public void onSuccess(AdSplash splash) {
                        MJLogger.v("AdSplashRequestCallback", "  摇一摇素材缓存成功 ");
                    }


                });
            } else if (adSplash != null && adSplash.type != 1 && adSplash.imageInfo != null
                    && !TextUtils.isEmpty(adSplash.imageInfo.imageUrl)) {
                // filePath was set by isSplashReady when the URL parsed. An empty path gives new
                // File(""), which does not exist, so the ad is not skipped as already downloaded.
                String filePath = TextUtils.isEmpty(adSplash.filePath) ? "" : adSplash.filePath;
                File file = new File(filePath);
                Date etime = new Date(adSplash.endTime);
                // Skipped when the file is already on disk, the ad is past endTime, or the network
                // policy forbids a download. ALL_NETTYPE always downloads and ONLY_WIFI only on
                // Wi-Fi, so an ONLY_WIFI ad on mobile data is skipped.
                if (file.exists() || now.after(etime)
                        || (adSplash.netType != MojiAdNetType.ALL_NETTYPE
                        && (adSplash.netType != MojiAdNetType.ONLY_WIFI || !DeviceTool.isWifi()))) {
                    continue;
                }

                MJLogger.d("AdSplashRequestCallback", "sea Download splash NoShow " + adSplash.imageInfo.imageUrl);
                MJLogger.d("AdSplashRequestCallback", "sea Download splash NoShow http下载 id- " + adSplash.id + "   path- " + adSplash.filePath);
                AdSplashDownLoadTask task = new AdSplashDownLoadTask(adSplash, new AdSplashDownloadListener() {
                    @Override
                    public void onSuccess(AdSplash splash) {
                        MJLogger.d("AdSplashRequestCallback", "sea Download splash NoShow http下载成功 不展示");
                    }

                    @Override
                    public void onFailed(AdSplash splash) {
                    }
                });
                // Each download runs on the IO thread type; success is only logged and failure is
                // ignored.
                task.execute(ThreadType.IO_THREAD, new Void[0]);
            }
        }
    }

    /**
     * Below Android 6.0, permissions are granted at install, so true is returned. From 6.0 on,
     * every permission in GDT_PERM must be held.
     */
    private boolean hasGdtPermissions(Context context) {
        boolean result = true;
        String[] perms = PermissionGroupCompat.GDT_PERM;
        if (DeviceTool.isSDKHigh6_0()) {
            result = EasyPermissions.hasPermissions(context, perms);
        }
        return result;
    }

    private void requestThirdSplash(Context context, final AdMojiSplash aSplashs) {
        // Without an app id or slot id, the splash is reported unchanged and no SDK call is made.
        if (aSplashs.thirdSpalsh == null || TextUtils.isEmpty(aSplashs.thirdSpalsh.appId) || TextUtils.isEmpty(aSplashs.thirdSpalsh.adRequeestId)) {
            this.onHandlerSuccess(aSplashs);
            return;
        }
        AdStatistics.getInstance().startRequestThirdSplash(sessionId, System.currentTimeMillis());
        EventManager.getInstance().notifEvent(EVENT_TAG2.NEW_AD_GDT_SMALL_SPLASH_REQUEST, "time:1050");

        if (hasGdtPermissions(context)) {
            //  发起请求打点
            MJLogger.v("AdRateOfRequestParams", "  2 开屏广点通SDK发起请求打点  -- ");
            new AdRateOfRequestStat().doGDTRequestStartSplash(aSplashs);

            MJLogger.v("AdSDKConsumeTimeParams", " 广点通SDK发起请求 ");
            // 开始请求
            new AdSDKConsumeTimeRequestStat().doReportSDKRequestStart(aSplashs.thirdSpalsh);

            // Captured before NativeAD is built, so the reported latency covers both construction
            // and loading.
            final long start_time = System.currentTimeMillis();
            // The ids are trimmed before use. An id made only of spaces passes the emptiness check
            // above and reaches the SDK empty.
            NativeAD nativeAD = new NativeAD(context, aSplashs.thirdSpalsh.appId.trim(), aSplashs.thirdSpalsh.adRequeestId.trim(), new NativeAD.NativeAdListener() {

                @Override
                public void onADLoaded(List<NativeADDataRef> adList) {

                    // Only the first returned ad is used. Its image URL, app flag (pageType 1 for
                    // an app, else 0), description, rating and price are copied onto the slot, and
                    // the raw ad is kept in tencentAd. An empty list is recorded as no fill but is
                    // still reported.
                    if (aSplashs != null && aSplashs.thirdSpalsh != null) {
                        EventManager.getInstance().notifEvent(EVENT_TAG2.NEW_AD_GDT_SMALL_SPLASH_GET_STAT, "success");
                    }

                    AdStatistics.getInstance().endRequestThirdSplash(sessionId, System.currentTimeMillis());
                    if (adList != null && adList.size() > 0) {
                        final NativeADDataRef ad = adList.get(0);

                        if(ad!=null&&aSplashs != null && aSplashs.thirdSpalsh != null){
                            MJLogger.d("LoadGDTAd", "splash LoadGDTAd---onADLoaded:");
                            aSplashs.thirdSpalsh.tencentAd = ad;
                            AdImageInfo imageInfo = new AdImageInfo();
                            imageInfo.imageUrl = ad.getImgUrl();
                            aSplashs.thirdSpalsh.imageInfo = imageInfo;
                            aSplashs.thirdSpalsh.pageType = ad.isAPP() ? 1 : 0;
                            aSplashs.thirdSpalsh.desc = ad.getDesc();
                            aSplashs.thirdSpalsh.appStar = ad.getAPPScore();
                            aSplashs.thirdSpalsh.appPrice = ad.getAPPPrice();
                        }
                        MJLogger.v("AdSDKConsumeTimeParams", " 广点通SDK响应成功 耗时-" + (System.currentTimeMillis() - start_time));
                        new AdSDKConsumeTimeRequestStat().doReportSDKResponseSuccess(aSplashs.thirdSpalsh, System.currentTimeMillis() - start_time);

                        MJLogger.v("AdRateOfRequestParams", "  2 开屏广点通SDK展示成功打点  -- ");
                        new AdRateOfRequestStat().doGDTResponseSuccessSplash(aSplashs);
                    } else {
                        MJLogger.v("AdSDKConsumeTimeParams", " 广点通SDK响应报错 ");
                        new AdSDKConsumeTimeRequestStat().doReportSDKResponseFailed(aSplashs.thirdSpalsh, "on ad load but no data");

                        MJLogger.v("AdRateOfRequestParams", "   2  开屏广点通SDK无填充打点  -- ");
                        new AdRateOfRequestStat().doGDTResponseNoDataSplash(aSplashs, null);
                    }
                    // Called in both branches, so every load callback delivers the splash.
                    onHandlerSuccess(aSplashs);
                }

                @Override
                public void onNoAD(AdError error) {
                    MJLogger.v("AdSDKConsumeTimeParams", " 广点通SDK响应报错 ");
                    AdSDKConsumeTimeRequestStat bumping = new AdSDKConsumeTimeRequestStat();
                    // Timing and fill statistics are recorded for any error. The event, the
                    // failure record and onHandlerSuccess follow only when error is non-null.
                    bumping.doReportSDKResponseFailed(aSplashs.thirdSpalsh, error != null ? (error.getErrorCode() + "") : "onNoADMj");

                    MJLogger.v("AdRateOfRequestParams", " 2 开屏广点通SDK无填充打点  -- ");
                    new AdRateOfRequestStat().doGDTResponseNoDataSplash(aSplashs, error);

                    if (error != null) {
                        EventManager.getInstance().notifEvent(EVENT_TAG2.NEW_AD_GDT_SMALL_SPLASH_GET_STAT,
                                String.valueOf(error.getErrorCode()));
                        AdStatistics.getInstance().requestSplashThirdFail(sessionId, String.valueOf(error.getErrorCode()));
                        MJLogger.d("LoadGDTAd", "splash LoadGDTAd---onNoAD:" + error.getErrorCode() + "  msg-- " + (!TextUtils.isEmpty(error.getErrorMsg()) ? error.getErrorMsg() : ""));
                        AdSplashRequestCallback.this.onHandlerSuccess(aSplashs);
                    }
                }

                @Override
                public void onADStatusChanged(NativeADDataRef ad) {

                }

                @Override
                public void onADError(NativeADDataRef ad, AdError error) {
                    MJLogger.v("AdSDKConsumeTimeParams", " 广点通SDK响应报错 ");
                    AdSDKConsumeTimeRequestStat bumping = new AdSDKConsumeTimeRequestStat();
                    bumping.doReportSDKResponseFailed(aSplashs.thirdSpalsh, error != null ? (error.getErrorCode() + "") : "onNoADMj");

                    MJLogger.v("AdRateOfRequestParams", " 2  开屏广点通SDK无填充打点  -- ");
                    new AdRateOfRequestStat().doGDTResponseOnErrorSplash(aSplashs, error);

                    if (error != null) {
                        MJLogger.d("LoadGDTAd", "splash LoadGDTAd---onADError:" + error.getErrorCode() + "  msg-- " + (!TextUtils.isEmpty(error.getErrorMsg()) ? error.getErrorMsg() : ""));
                    }
                    AdSplashRequestCallback.this.onHandlerSuccess(aSplashs);
                }
            });
            try {
                // Asks for a single ad. An exception from the call still reports the splash, so
                // the caller gets a result.
                nativeAD.loadAD(1);
            } catch (Exception e) {
                MJLogger.e("AdSplashRequestCallback", e);
                this.onHandlerSuccess(aSplashs);
            }
        } else {
            // Missing permissions are recorded as an event and a failure, then the splash is
            // reported without an SDK ad.
            EventManager.getInstance().notifEvent(EVENT_TAG2.NEW_AD_GDT_SMALL_SPLASH_GET_STAT, "No Permissions");
            AdStatistics.getInstance().requestSplashThirdFail(sessionId, "No Permissions");
            MJLogger.d("LoadGDTAd", "splash LoadGDTAd---No Permissions");
            this.onHandlerSuccess(aSplashs);
        }
    }

    /*
    * 素材下载及预下载
    * */
    private void handleSplashDownload(final AdSplashs splashs, final AdMojiSplash adMojiSplash) {
        // Routes the chosen display ad to the screen. The ad passed isSplashReady, so its type is
        // 1 and it was unexpired at that check. A shake ad downloads its main and shake images, a
        // missing plain image downloads through AdSplashDownLoadTask, an existing file is shown at
        // once, and anything else is only preloaded. Each branch ends in preloadSplashs, directly
        // or from a download callback.
        if (splashs != null && adMojiSplash != null && adMojiSplash.mojiSpalsh != null) {
            final AdSplash adSplash = adMojiSplash.mojiSpalsh;
            // Same rule as in preloadSplashs: an empty path gives a File that does not exist.
            String filePath = TextUtils.isEmpty(adSplash.filePath) ? "" : adSplash.filePath;
            File file = new File(filePath);
            Date etime = new Date(adSplash.endTime);
            Date now = new Date();
            // 摇一摇
            if (isShakeSplash(adMojiSplash.mojiSpalsh) && !now.after(etime) && (adSplash.netType == MojiAdNetType.ALL_NETTYPE
                    || (adSplash.netType == MojiAdNetType.ONLY_WIFI && DeviceTool.isWifi()))) {
                // Files already valid on disk are shown at once and the method returns without
                // starting the downloader.
                if (adSplash.checkLocalFileValid() && adSplash.type == 1) {
                    MJLogger.d("AdSplashRequestCallback", "sea Download splash 不需要下载 展示 " + adMojiSplash.mojiSpalsh.id + "  path- " + adMojiSplash.mojiSpalsh.filePath);
                    onHandlerSuccess(adMojiSplash);
                    loadSplashBitmap(adMojiSplash);
                    preloadSplashs(splashs);
                    return;
                } else if (adSplash.type == 1 && splashs.adPositionStat != MojiAdPositionStat.AD_THIRD_SDK_PRIORITY) {
                    AdStatistics.getInstance().startRequestSplashImg(sessionId, System.currentTimeMillis());
                }

                // The downloader receives the listener. On success a fresh AdMojiSplash with the
                // same session and priority is reported, not the original object.
                new AdSplashShakeImagesDownloader(adMojiSplash.mojiSpalsh,
                        new AdSplashDownloadListener() {
                            @Override
                            public void onFailed(AdSplash splash) {
                                preloadSplashs(splashs);
                                if (splash != null && splash.type == 1) {
                                    if (splashs != null && splashs.adPositionStat != MojiAdPositionStat.AD_THIRD_SDK_PRIORITY) {
                                        AdStatistics.getInstance().requestSplashImgFail(sessionId);
                                    }
                                }
                            }

                            @Override
                            public void onSuccess(AdSplash adSplash) {
                                if (adSplash != null && adSplash.type == 1) {
                                    if (splashs != null && splashs.adPositionStat != MojiAdPositionStat.AD_THIRD_SDK_PRIORITY) {
                                        MJLogger.d("AdSplashRequestCallback", "sea Download splash http下载成功 展示 id-" + adSplash.id + " path-- " + adSplash.filePath);
                                        AdMojiSplash mojiSplash = new AdMojiSplash();
                                        mojiSplash.sessionId = sessionId;
                                        mojiSplash.adPositionStat = splashs.adPositionStat;
                                        mojiSplash.mojiSpalsh = adSplash;

                                        AdStatistics.getInstance().endRequestSplashImg(sessionId, System.currentTimeMillis());
                                        onHandlerSuccess(mojiSplash);
                                        loadSplashBitmap(mojiSplash);
                                    }
                                }

                                preloadSplashs(splashs);
                            }
                        });
            } else if (!file.exists() && !now.after(etime) && (adSplash.netType == MojiAdNetType.ALL_NETTYPE
                    || (adSplash.netType == MojiAdNetType.ONLY_WIFI && DeviceTool.isWifi()))) {
                MJLogger.d("AdSplashRequestCallback", "sea Download splash " + adSplash.imageInfo.imageUrl);
                if (adSplash.type == 1 && splashs.adPositionStat != MojiAdPositionStat.AD_THIRD_SDK_PRIORITY) {
                    AdStatistics.getInstance().startRequestSplashImg(sessionId, System.currentTimeMillis());
                }

                MJLogger.d("AdSplashRequestCallback", "sea Download splash http下载 id-" + adSplash.id + " path-- " + adSplash.filePath);
                AdSplashDownLoadTask task = new AdSplashDownLoadTask(adSplash, new AdSplashDownloadListener() {
                    @Override
                    public void onSuccess(AdSplash splash) {
                        if (splash != null && splash.type == 1) {
                            if (splashs != null && splashs.adPositionStat != MojiAdPositionStat.AD_THIRD_SDK_PRIORITY) {
                                MJLogger.d("AdSplashRequestCallback", "sea Download splash http下载成功 展示 id-" + splash.id + " path-- " + splash.filePath);
                                AdMojiSplash mojiSplash = new AdMojiSplash();
                                mojiSplash.sessionId = sessionId;
                                mojiSplash.adPositionStat = splashs.adPositionStat;
                                mojiSplash.mojiSpalsh = splash;

                                AdStatistics.getInstance().endRequestSplashImg(sessionId, System.currentTimeMillis());
                                onHandlerSuccess(mojiSplash);
                                loadSplashBitmap(mojiSplash);
                            } else if (splashs != null && splashs.adPositionStat == MojiAdPositionStat.AD_THIRD_SDK_PRIORITY) {
                                if (adMojiSplash != null) {
                                    adMojiSplash.mojiSpalsh = splash;
                                }

                                MJLogger.d("AdSplashRequestCallback", "用于补量的开屏数据已经下载完成--" + splash.id + "  ");

                            } else {
                                MJLogger.d("AdSplashRequestCallback", "sea Download splash http下载成功 不展示");
                            }
                        } else {
                            MJLogger.d("AdSplashRequestCallback", "sea Download splash http下载成功 不展示");
                        }

                        preloadSplashs(splashs);
                    }

                    @Override
                    public void onFailed(AdSplash splash) {
                        if (splash != null && splash.type == 1) {
                            if (splashs != null && splashs.adPositionStat != MojiAdPositionStat.AD_THIRD_SDK_PRIORITY) {
                                AdStatistics.getInstance().requestSplashImgFail(sessionId);
                            }
                        }
                        preloadSplashs(splashs);

                    }
                });
                task.execute(ThreadType.IO_THREAD, new Void[0]);
            } else if (file.exists() && !now.after(etime) && adSplash.type == 1
                    && splashs.adPositionStat != MojiAdPositionStat.AD_THIRD_SDK_PRIORITY) {
                MJLogger.d("AdSplashRequestCallback", "sea Download splash 不需要下载 展示 " + adMojiSplash.mojiSpalsh.id + "  path- " + adMojiSplash.mojiSpalsh.filePath);
                onHandlerSuccess(adMojiSplash);
                loadSplashBitmap(adMojiSplash);
                preloadSplashs(splashs);
            } else {
                MJLogger.d("AdSplashRequestCallback", "sea Download splash 不需要下载 不展示 ");
                preloadSplashs(splashs);
            }
        } else {
            // No display ad was chosen; only the other ads are preloaded.
            MJLogger.d("AdSplashRequestCallback", "sea Download splash 无需要展示 ");
            preloadSplashs(splashs);
        }
    }

    /**
     * Decodes the display image, scaled to screen size, into mojiSpalsh.bitmap, then each shake
     * frame whose file exists and passes its md5 check. It runs after onHandlerSuccess has
     * received the same object, so the bitmaps appear on it afterwards. Nothing is decoded in the
     * background, for show types other than SPLASH_IMAGE, or for a missing or md5-mismatched main
     * file.
     */
    private void loadSplashBitmap(AdMojiSplash adSplash) {
        if (adSplash != null && adSplash.mojiSpalsh != null && !TextUtils.isEmpty(adSplash.mojiSpalsh.filePath)) {
            File adFile = new File(adSplash.mojiSpalsh.filePath);
            if (background || adSplash.mojiSpalsh.showType != MojiAdShowType.SPLASH_IMAGE
                    || !adFile.exists() || !AdFileUtil.checkFilePassword(adFile, adSplash.mojiSpalsh.md5)) {
                return;
            }

            MJLogger.d("bt_splash", "splashShowType:" + adSplash.mojiSpalsh.splashShowType);

            int screenWidth = DeviceTool.getScreenWidth();
            int screenHeight = DeviceTool.getScreenHeight();
            //加载开屏图片
            adSplash.mojiSpalsh.bitmap = AdUtil.getBitmapByFile(adFile, screenWidth, screenHeight, false);

            // 摇一摇
            if (adSplash.mojiSpalsh.adSplashShakeInfoList != null
                    && !adSplash.mojiSpalsh.adSplashShakeInfoList.isEmpty()) {
                for (AdSplashShakeInfo info : adSplash.mojiSpalsh.adSplashShakeInfoList) {
                    if (info != null && !TextUtils.isEmpty(info.getLocalFilePath()) && !TextUtils.isEmpty(info.getMd5())) {
                        File shakeFile = new File(info.getLocalFilePath());
                        if (shakeFile.exists() && AdFileUtil.checkFilePassword(shakeFile, info.getMd5())) {
                            info.setLocalFileBitmap(AdUtil.getBitmapByFile(shakeFile, screenWidth, screenHeight, false));
                        }
                    }
                }
            }
        }
    }

    /**
     * Fills each frame's md5 and local path under PATH_SPLASH_AD from MD5Parser's parse of the
     * full URL. An empty or null list passes. A frame with no URL, or a URL that does not parse,
     * fails. A file on disk with a wrong md5 is deleted and fails. A missing file does not fail,
     * so frames can pass before they are downloaded.
     */
    private boolean checkShakeImages(List<AdSplashShakeInfo> infos) {
        if (infos == null || infos.isEmpty()) {
            return true;
        }
        MD5Parser parser = null;
        for (AdSplashShakeInfo info : infos) {
            if (info == null || info.getImageInfo() == null || TextUtils.isEmpty(info.getImageInfo().imageUrl)) {
                return false;
            }
            parser = new MD5Parser();
            Map<String, String> maps = parser.parse(info.getImageInfo().imageUrl);
            if (maps == null || maps.isEmpty()) {
                MJLogger.v("AdSplashRequestCallback", "   获取摇一摇可遍素材开屏md5和文件名字出异常");
                return false;
            }

            if (maps.containsKey("md5")) {
                info.setMd5(maps.get("md5"));
            }

            // Without a filename key the local path is PATH_SPLASH_AD itself.
            String filename = "";
            if (maps.containsKey("filename")) {
                filename = maps.get("filename");
            }

            String localPath = AdUtil.PATH_SPLASH_AD + filename;
            MJLogger.v("AdSplashRequestCallback", "   获取开屏摇一摇素材md5和文件名字  --" + info.getMd5() + "     " + localPath);
            info.setLocalFilePath(localPath);
            File file = new File(localPath);
            if (file.exists() && !AdFileUtil.checkFilePassword(file, info.getMd5())) {
                MJLogger.d("AdSplashRequestCallback", "md5 error");
                file.delete();
                return false;
            }
        }

        return true;
    }

    /**
     * A shake ad has splashShowType 6, a main image URL and at least one shake frame.
     */
    private boolean isShakeSplash(AdSplash aSplash) {
        return aSplash != null && aSplash.splashShowType == 6 && aSplash.imageInfo != null
                && !TextUtils.isEmpty(aSplash.imageInfo.imageUrl) && aSplash.adSplashShakeInfoList != null
                && !aSplash.adSplashShakeInfoList.isEmpty();
    }

    /**
     * Handles shake ads that are not for immediate display; type 1 returns at once. It fills
     * missing md5 values and paths from the URLs, then starts AdSplashShakeImagesDownloader if the
     * main file or any frame file is absent. Otherwise it reports success straight to the
     * listener.
     */
    private void downloadShakeImages(final AdSplash aSplashMoji, AdSplashDownloadListener aAdSplashDownloadListener) {
        if (!this.isShakeSplash(aSplashMoji) || aSplashMoji.type == 1) {
            return;
        }
        MD5Parser parser = null;
        boolean isNeedDownLoad = false;
        Map<String, String> maps = null;
        // 检查开屏素材是否下载
        if (TextUtils.isEmpty(aSplashMoji.md5) || TextUtils.isEmpty(aSplashMoji.filePath)) {
            parser = new MD5Parser();
            maps = parser.parse(aSplashMoji.imageInfo.imageUrl);
            if (maps != null && maps.containsKey("md5") && maps.containsKey("filename")) {
                aSplashMoji.md5 = maps.get("md5");
                aSplashMoji.filePath = AdUtil.PATH_SPLASH_AD + maps.get("filename");
            }
        }
        File moFile = new File(aSplashMoji.filePath);
        if (!moFile.exists()) {
            isNeedDownLoad = true;
        }

        // 检查摇一摇素材是否下载
        for (AdSplashShakeInfo info : aSplashMoji.adSplashShakeInfoList) {
            // Only frames still missing an md5 or path are parsed, so values set earlier by
            // checkShakeImages are kept.
            if (info != null && (TextUtils.isEmpty(info.getMd5()) || TextUtils.isEmpty(info.getLocalFilePath()))) {
                parser = new MD5Parser();
                maps = parser.parse(info.getImageInfo().imageUrl);
                if (maps != null && maps.containsKey("md5") && maps.containsKey("filename")) {
                    info.setMd5(maps.get("md5"));
                    info.setLocalFilePath(AdUtil.PATH_SPLASH_AD + maps.get("filename"));
                }
            }

            // The first absent frame ends the scan; one missing file is enough to run the
            // downloader for the whole ad.
            File shakeFile = new File(info.getLocalFilePath());
            if (!shakeFile.exists()) {
                isNeedDownLoad = true;
                break;
            }
        }

        if (isNeedDownLoad) {
            new AdSplashShakeImagesDownloader(aSplashMoji, aAdSplashDownloadListener);
        } else if (aAdSplashDownloadListener != null) {
            aAdSplashDownloadListener.onSuccess(aSplashMoji);
        }
    }


    /**
     * Decides whether an ad may be shown now. As a side effect it fills md5 and filePath for any
     * ad whose URL parses, including ads it rejects. An ad is ready only if it is type 1,
     * unexpired, and its shake frames pass checkShakeImages. The file need not exist yet, because
     * handleSplashDownload fetches it. On rejection, an existing file with a wrong md5 is deleted.
     */
    private boolean isSplashReady(AdSplash apSplash) {
        // 有图片链接才下载
        if (apSplash == null || apSplash.imageInfo == null || TextUtils.isEmpty(apSplash.imageInfo.imageUrl)) {
            return false;
        }

        // Only the last path segment of the URL is parsed here, whereas checkShakeImages and
        // downloadShakeImages parse the full URL.
        String originFilename = new File(apSplash.imageInfo.imageUrl).getName();
        MJLogger.v("AdSplashRequestCallback", "   获取开屏md5和文件名字前   图片链接-- " + originFilename);
        MD5Parser parser = new MD5Parser();
        Map<String, String> maps = parser.parse(originFilename);
        if (maps == null || maps.isEmpty()) {
            MJLogger.v("AdSplashRequestCallback", "   获取开屏md5和文件名字出异常");
            return false;
        }

        if (maps.containsKey("md5")) {
            apSplash.md5 = maps.get("md5");
        }

        String filename = "";
        if (maps.containsKey("filename")) {
            filename = maps.get("filename");
        }

        String localPath = AdUtil.PATH_SPLASH_AD + filename;
        MJLogger.v("AdSplashRequestCallback", "   获取开屏md5和文件名字  --" + apSplash.md5 + "     " + localPath);
        apSplash.filePath = localPath;
        File file = new File(localPath);
        Date etime = new Date(apSplash.endTime);
        Date now = new Date();
        // 摇一摇
        MJLogger.v("AdSplashRequestCallback", "  开屏摇一摇素材是否为空- " + (apSplash.adSplashShakeInfoList == null || apSplash.adSplashShakeInfoList.isEmpty()) + "       ");
        // This log call runs checkShakeImages, so its side effects (paths, md5 values, deleting
        // bad files) happen before the condition below runs it again.
        MJLogger.v("AdSplashRequestCallback", "  开屏摇一摇素材检查结果- " + checkShakeImages(apSplash.adSplashShakeInfoList));
        if (apSplash.type != 1 || now.after(etime)
                || !checkShakeImages(apSplash.adSplashShakeInfoList)) {
            if (file.exists() && !AdFileUtil.checkFilePassword(file, apSplash.md5)) {
                MJLogger.d("AdSplashRequestCallback", "md5 error");
                file.delete();
            }

            return false;
        }


        MJLogger.d("AdSplashRequestCallback", "能合法展示的广告--id- " + apSplash.id + "  path- " + apSplash.filePath);
        return true;
    }

    public AdSplashRequestCallback() {
        super();
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Read at each use, so a change after buildMojiSplash still affects later loadSplashBitmap
     * calls from download callbacks.
     */
    public void setBackground(boolean background) {
        this.background = background;
    }
}
