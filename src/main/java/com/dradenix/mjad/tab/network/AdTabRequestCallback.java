package com.dradenix.mjad.tab.network;

import com.dradenix.launchserver.AdCommonInterface;
import com.dradenix.mjad.base.adskip.LinkNode;
import com.dradenix.mjad.base.data.AdBaseInfo;
import com.dradenix.mjad.base.network.AdRequestCallback;
import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.mjad.enumdata.ERROR_CODE;
import com.dradenix.mjad.enumdata.MojiAdPosition;
import com.dradenix.mjad.enumdata.MojiAdPositionStat;
import com.dradenix.mjad.enumdata.ThirdAdPartener;
import com.dradenix.mjad.tab.data.AdBlocking;
import com.dradenix.mjad.tab.data.AdRedDot;
import com.dradenix.mjad.tab.data.AdTab;
import com.dradenix.mjad.tab.data.AdTabAndBlocking;
import com.dradenix.mjad.tab.data.AdTabIcon;
import com.dradenix.mjad.tab.db.TabDbManager;
import com.dradenix.mjad.util.AdDispatcher;
import com.dradenix.tool.log.MJLogger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns the ad server's tab answer into the tab ad and the blocking ads of the weather, me and
 * live pages, keeps the tab ad for the next start and delivers them (null when the answer holds
 * none).
 */
public abstract class AdTabRequestCallback extends AdRequestCallback<AdTabAndBlocking> {

    @Override
    public void onRequestSucceed(AdCommonInterface.AdResponse adResponse) {
        AdTabAndBlocking result = null;
        if (adResponse != null && adResponse.hasAdTabDetail()) {
            AdCommonInterface.AdTabDetail detail = adResponse.getAdTabDetail();
            result = new AdTabAndBlocking();
            if (detail.hasAdTab()) {
                result.mAdTab = buildTab(detail.getAdTab());
            }
            for (AdCommonInterface.AdBlockingDescription description : detail.getAdBlockingList()) {
                AdBlocking blocking = buildBlocking(description);
                if (blocking.position == MojiAdPosition.POS_BLOCKING_TAB_HOME_PAGE) {
                    result.mAdWeatherBlocking = blocking;
                } else if (blocking.position == MojiAdPosition.POS_BLOCKING_TAB_TIME_PAGE) {
                    result.mAdLiveViewBlocking = blocking;
                } else {
                    result.mAdMeBlocking = blocking;
                }
            }
            if (detail.hasIsShowRedDot()) {
                result.adRedDot = new AdRedDot();
                result.adRedDot.isShowRedDot = detail.getIsShowRedDot();
            }
        }
        new TabDbManager().saveData(result == null ? null : result.mAdTab);
        onHandlerSuccess(result);
    }

    @Override
    public void onRequestErr(ERROR_CODE errorCode) {
        onHandlerFailed(errorCode);
    }

    private AdTab buildTab(AdCommonInterface.AdTabDescription description) {
        AdTab tab = new AdTab();
        fill(tab, description);
        tab.position = MojiAdPosition.POS_TAB;
        tab.adPositionStat = getMojiAdPositionStat(description.getPosStat());
        tab.tabTop = getAdImageInfo(description.getTabTop());
        tab.tabBottom = getAdImageInfo(description.getTabBottom());
        tab.tabHome = icon(description.getTabHome());
        tab.tabLive = icon(description.getTabLive());
        tab.tabVideo = icon(description.getTabVideo());
        tab.tabMember = icon(description.getTabMember());
        tab.tabMy = icon(description.getTabMy());
        return tab;
    }

    private AdBlocking buildBlocking(AdCommonInterface.AdBlockingDescription description) {
        AdBlocking blocking = new AdBlocking();
        fill(blocking, description);
        blocking.adId = blocking.id;
        blocking.position = getMojiAdPosition(description.getAdPosition());
        blocking.adPositionStat = getMojiAdPositionStat(description.getPosStat());
        blocking.is_popup = description.getIsPopup();
        blocking.blockingImageInfo = getAdImageInfo(description.getBlockingImage());
        if (description.getIcon() != null) {
            blocking.iconInfo.iconUrl = description.getIcon().getImageUrl();
        }
        blocking.tabIcon = icon(description.getTabIcon());
        blocking.tabType = description.getTabType();
        if (description.hasController()) {
            AdCommonInterface.ThirdAdControl control = description.getController();
            AdCommon adCommon = new AdCommon();
            adCommon.sessionId = sessionId;
            adCommon.id = control.getAdId();
            adCommon.position = blocking.position;
            adCommon.adPositionStat = MojiAdPositionStat.AD_THIRD_SDK_PRIORITY;
            adCommon.partener = ThirdAdPartener.getThirdPartener(control.getPartener());
            adCommon.adRequeestId = control.getPartenerId();
            adCommon.appId = control.getAppId();
            adCommon.adShowParams = control.getAdStatShowParams();
            adCommon.adClickParams = control.getAdStatClickParams();
            blocking.adCommon = adCommon;
        }
        return blocking;
    }

    private void fill(AdBaseInfo ad, AdCommonInterface.AdDescription description) {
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
                MJLogger.d("AdTabRequestCallback", "plain click url");
            }
            ad.defaultLinkNode = new LinkNode<>(AdDispatcher.getSkipParamsFromAd(ad));
        }
    }

    private AdTabIcon icon(AdCommonInterface.TabIcon tabIcon) {
        if (tabIcon == null) {
            return null;
        }
        AdTabIcon icon = new AdTabIcon();
        icon.normal = getAdImageInfo(tabIcon.getNormal());
        icon.selected = getAdImageInfo(tabIcon.getSelected());
        return icon;
    }
}
