/*
 * Builds an AdTabAndBlocking from the server's tab detail: the tab ad with its top and bottom
 * pictures and five tab icons, the blocking ads sorted by position into the weather, live and me
 * slots, and the red dot flag. The tab ad, or null, is written through TabDbManager before the
 * result goes to onHandlerSuccess, so the stored tab ad follows the latest answer. Request errors
 * go straight to onHandlerFailed.
 */
package com.dradenix.mjad.tab.network;

import com.dradenix.launchserver.AdCommonInterface;
import com.dradenix.mjad.base.network.AdRequestCallback;
import com.dradenix.mjad.enumdata.ERROR_CODE;
import com.dradenix.mjad.enumdata.MojiAdPosition;
import com.dradenix.mjad.enumdata.MojiAdPositionStat;
import com.dradenix.mjad.tab.data.AdBlocking;
import com.dradenix.mjad.tab.data.AdRedDot;
import com.dradenix.mjad.tab.data.AdTab;
import com.dradenix.mjad.tab.data.AdTabAndBlocking;
import com.dradenix.mjad.tab.data.AdTabIcon;
import com.dradenix.mjad.tab.db.TabDbManager;

/**
 * Turns the ad server's tab answer into the tab ad and the blocking ads of the weather, me and
 * live pages, keeps the tab ad for the next start and delivers them (null when the answer holds
 * none).
 */
public abstract class AdTabRequestCallback extends AdRequestCallback<AdTabAndBlocking> {

    @Override
    public void onRequestSucceed(AdCommonInterface.AdResponse adResponse) {
        AdTabAndBlocking result = null;
        // Without a tab detail the result stays null; that null is still saved and delivered as a
        // success.
        if (adResponse != null && adResponse.hasAdTabDetail()) {
            AdCommonInterface.AdTabDetail detail = adResponse.getAdTabDetail();
            result = new AdTabAndBlocking();
            if (detail.hasAdTab()) {
                result.mAdTab = buildTab(detail.getAdTab());
            }
            for (AdCommonInterface.AdBlockingDescription description : detail.getAdBlockingList()) {
                AdBlocking blocking = buildBlocking(description);
                // Any position other than home page or time page, including one the app does not
                // know, lands in the me slot; when two blockings share a slot the later one wins.
                if (blocking.position == MojiAdPosition.POS_BLOCKING_TAB_HOME_PAGE) {
                    result.mAdWeatherBlocking = blocking;
                } else if (blocking.position == MojiAdPosition.POS_BLOCKING_TAB_TIME_PAGE) {
                    result.mAdLiveViewBlocking = blocking;
                } else {
                    result.mAdMeBlocking = blocking;
                }
            }
            // adRedDot stays null when the answer leaves the flag out, which differs from a flag
            // that is present and false.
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
        // adId copies id as fill left it, so this must come after fill.
        blocking.adId = blocking.id;
        blocking.position = getMojiAdPosition(description.getAdPosition());
        blocking.adPositionStat = getMojiAdPositionStat(description.getPosStat());
        blocking.is_popup = description.getIsPopup();
        blocking.blockingImageInfo = getAdImageInfo(description.getBlockingImage());
        // Without an icon in the answer, iconInfo keeps whatever url it already had.
        if (description.getIcon() != null) {
            blocking.iconInfo.iconUrl = description.getIcon().getImageUrl();
        }
        blocking.tabIcon = icon(description.getTabIcon());
        blocking.tabType = description.getTabType();
        if (description.hasController()) {
            blocking.adCommon = getThirdAdCommon(description.getController(), blocking.position);
        }
        return blocking;
    }

    private AdTabIcon icon(AdCommonInterface.TabIcon tabIcon) {
        // A missing icon stays null; TabIconLoader.loadIcon returns null for it, which makes
        // AdTabDownLoadTask give up on the whole tab set.
        if (tabIcon == null) {
            return null;
        }
        AdTabIcon icon = new AdTabIcon();
        icon.normal = getAdImageInfo(tabIcon.getNormal());
        icon.selected = getAdImageInfo(tabIcon.getSelected());
        return icon;
    }
}
