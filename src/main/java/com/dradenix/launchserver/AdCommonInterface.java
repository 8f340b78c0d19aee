/*
 * Declares the ad server's answer as plain classes that Gson fills by field name. Their getters
 * turn absent numbers, strings and lists into 0, false, an empty string and an empty list.
 * AdResponse is the root: it holds the splash, weather background and tab details and a list of
 * per-position details. Each of those pairs a position state with its own descriptions and an
 * optional third-party controller. The description classes share AdDescription's fields by
 * inheritance. Getters of nested messages return null when those are absent, so callers check the
 * matching has-method, or null, first.
 */
package com.dradenix.launchserver;

import java.util.Collections;
import java.util.List;

/**
 * The ad server's answer, read with Gson from the JSON the ad paths answer: each message holds
 * the fields of its JSON object under the same names; a field the answer leaves out is absent
 * (its has-method is false, its getter gives the default).
 */
public final class AdCommonInterface {

    /**
     * No instance is made: the outer class only groups the message classes and the null-default
     * helpers they share.
     */
    private AdCommonInterface() {
    }

    /**
     * Gson reads these by constant name. A name the server sends that is not listed here reads as
     * null, and getAdPosition then returns null. Renaming a constant stops the old name from being
     * read.
     */
    public enum AdPosition {
        POS_SPLASH,
        POS_WEATHER_BACKGROUND,
        POS_BLOCKING_TAB_HOME_PAGE,
        POS_BLOCKING_TAB_TIME_PAGE,
        POS_BLOCKING_TAB_ME_PAGE,
        POS_TAB,
        POS_MY_PAGE_DYNAMIC_MENU,
        POS_MY_PAGE_DYNAMIC_MENU_LOCAL,
        POS_MY_PAGE_DYNAMIC_MENU_TWO,
        POS_MY_PAGE_OPERATE_BANNER,
        POS_WEATHER_FRONT_PAGE_TOP,
        POS_WEATHER_FRONT_PAGE_MIDDLE,
        POS_WEATHER_FRONT_PAGE_BOTTOM,
        POS_FIFTEEN_DAY_FORECAST_TOP_BANNER,
        POS_FIFTEEN_DAY_FORECAST_TOP_BANNER_ICON,
        POS_TWENTY_FOUR_FORECAST_TOP_BANNER,
        POS_VOICE_BROADCAST_ABOVE,
        POS_VOICE_BROADCAST_UNDER,
        POS_SHARE_ENTRANCE,
        POS_LOWER_DAILY_DETAILS,
        POS_GAME_GATE,
        POS_CITY_MANAGER
    }

    /**
     * Every getPosStat maps an absent or unknown state to AD_UNAVAILABLE, so a caller cannot tell
     * a missing state from a sent one.
     */
    public enum AdPositionStat {
        AD_UNAVAILABLE,
        AD_SELF_PRIORITY,
        AD_THIRD_SDK_PRIORITY,
        AD_THIRD_API_PRIORITY
    }

    /**
     * getNetType falls back to ONLY_WIFI when the answer leaves this out; hasNetType tells the two
     * apart.
     */
    public enum NetTypeDownload {
        ONLY_WIFI,
        ALL_NETTYPE
    }

    /**
     * Both getSkipType methods fall back to SKIPIN when the field is absent or names no constant
     * here.
     */
    public enum SkipType {
        SKIPIN,
        SKIPOUT
    }

    /**
     * Gson matches these by name, not by number; the number is only returned by getNumber. Both
     * getShowType methods fall back to SPLASH_IMAGE, number 1.
     */
    public enum ShowType {
        SPLASH_IMAGE(1),
        SPLASH_VIDEO(2),
        BONE_ANIMATION(3);

        private final int number;

        ShowType(int number) {
            this.number = number;
        }

        public int getNumber() {
            return number;
        }
    }

    /**
     * Returns the parsed list itself when present, so changes to it change the message. When
     * absent it returns the shared immutable empty list, which throws on add.
     */
    static <T> List<T> list(List<T> list) {
        return list == null ? Collections.<T>emptyList() : list;
    }

    /**
     * An absent string reads as empty. Where a field has a has-method, that is the only way to
     * tell it from one sent as an empty string.
     */
    static String text(String s) {
        return s == null ? "" : s;
    }

    /**
     * Unboxes with 0 for absent; e.g. {"width":0} and {} both give getWidth() 0.
     */
    static int num(Integer i) {
        return i == null ? 0 : i;
    }

    /**
     * Absent ids and times read as 0L.
     */
    static long num(Long l) {
        return l == null ? 0L : l;
    }

    /**
     * Absent and false both give false.
     */
    static boolean bool(Boolean b) {
        return b != null && b;
    }

    /**
     * Each of the three detail getters returns null when the answer leaves that detail out; the
     * two list getters give empty lists instead.
     */
    public static class AdResponse {
        List<Long> invalidAdvertId;
        AdSplashDetail adSplashDetail;
        AdNewBackgroundDetail adNewBackgroundDetail;
        AdTabDetail adTabDetail;
        List<AdPositionDetail> adPositionDetail;

        public List<Long> getInvalidAdvertIdList() { return list(invalidAdvertId); }
        /**
         * Counts through the defaulted list, so an absent list counts 0.
         */
        public int getInvalidAdvertIdCount() { return getInvalidAdvertIdList().size(); }
        public boolean hasAdSplashDetail() { return adSplashDetail != null; }
        public AdSplashDetail getAdSplashDetail() { return adSplashDetail; }
        public boolean hasAdNewBackgroundDetail() { return adNewBackgroundDetail != null; }
        public AdNewBackgroundDetail getAdNewBackgroundDetail() { return adNewBackgroundDetail; }
        public boolean hasAdTabDetail() { return adTabDetail != null; }
        public AdTabDetail getAdTabDetail() { return adTabDetail; }
        public List<AdPositionDetail> getAdPositionDetailList() { return list(adPositionDetail); }
    }

    /**
     * A zero width or height can come from an absent field or a sent 0; no has-methods separate
     * them.
     */
    public static class ImageInfo {
        String imageUrl;
        Long imageId;
        Integer width;
        Integer height;

        public String getImageUrl() { return text(imageUrl); }
        public long getImageId() { return num(imageId); }
        public int getWidth() { return num(width); }
        public int getHeight() { return num(height); }
    }

    /**
     * An absent type reads as 0 and an absent mini app id as an empty string, indistinguishable
     * from sent values.
     */
    public static class WeChatMiniApps {
        Integer type;
        String miniAppid;

        public int getType() { return num(type); }
        public String getMiniAppid() { return text(miniAppid); }
    }

    /**
     * hasImageIndex separates a sent index 0 from an absent one, both of which make getImageIndex
     * return 0. getImageInfo returns null when absent.
     */
    public static class SplashShake {
        Integer imageIndex;
        ImageInfo imageInfo;
        String adStatShowParams;
        String showStaticsUrl;

        public boolean hasImageIndex() { return imageIndex != null; }
        public int getImageIndex() { return num(imageIndex); }
        public boolean hasImageInfo() { return imageInfo != null; }
        public ImageInfo getImageInfo() { return imageInfo; }
        public String getAdStatShowParams() { return text(adStatShowParams); }
        public String getShowStaticsUrl() { return text(showStaticsUrl); }
    }

    /**
     * Priority, click url and skip type each have a has-method, so an absent priority (getPriority
     * 0) can be told from a sent 0.
     */
    public static class SkipMode {
        String clickUrl;
        Integer priority;
        SkipType skipType;
        String clickMonitoringConnection;
        WeChatMiniApps weChatMiniApps;

        public boolean hasClickUrl() { return clickUrl != null; }
        public String getClickUrl() { return text(clickUrl); }
        public boolean hasPriority() { return priority != null; }
        public int getPriority() { return num(priority); }
        public boolean hasSkipType() { return skipType != null; }
        public SkipType getSkipType() { return skipType == null ? SkipType.SKIPIN : skipType; }
        public String getClickMonitoringConnection() { return text(clickMonitoringConnection); }
        public boolean hasWeChatMiniApps() { return weChatMiniApps != null; }
        public WeChatMiniApps getWeChatMiniApps() { return weChatMiniApps; }
    }

    /**
     * Each url and params field is present or absent on its own, so each has its own has-method
     * and reads as empty when absent.
     */
    public static class DownloadMonitors {
        String adStatDownStartUrl;
        String adStatDownFinishUrl;
        String adStatInstallFinishUrl;
        String adStatDownStartParams;
        String adStatDownFinishParams;
        String adStatInstallFinishParams;
        String adStatActiveParams;
        String adStatActiveUrl;
        String adStatOpenParams;
        String adStatOpenUrl;

        public boolean hasAdStatDownStartUrl() { return adStatDownStartUrl != null; }
        public String getAdStatDownStartUrl() { return text(adStatDownStartUrl); }
        public boolean hasAdStatDownFinishUrl() { return adStatDownFinishUrl != null; }
        public String getAdStatDownFinishUrl() { return text(adStatDownFinishUrl); }
        public boolean hasAdStatInstallFinishUrl() { return adStatInstallFinishUrl != null; }
        public String getAdStatInstallFinishUrl() { return text(adStatInstallFinishUrl); }
        public boolean hasAdStatDownStartParams() { return adStatDownStartParams != null; }
        public String getAdStatDownStartParams() { return text(adStatDownStartParams); }
        public boolean hasAdStatDownFinishParams() { return adStatDownFinishParams != null; }
        public String getAdStatDownFinishParams() { return text(adStatDownFinishParams); }
        public boolean hasAdStatInstallFinishParams() { return adStatInstallFinishParams != null; }
        public String getAdStatInstallFinishParams() { return text(adStatInstallFinishParams); }
        public boolean hasAdStatActiveParams() { return adStatActiveParams != null; }
        public String getAdStatActiveParams() { return text(adStatActiveParams); }
        public boolean hasAdStatActiveUrl() { return adStatActiveUrl != null; }
        public String getAdStatActiveUrl() { return text(adStatActiveUrl); }
        public boolean hasAdStatOpenParams() { return adStatOpenParams != null; }
        public String getAdStatOpenParams() { return text(adStatOpenParams); }
        public boolean hasAdStatOpenUrl() { return adStatOpenUrl != null; }
        public String getAdStatOpenUrl() { return text(adStatOpenUrl); }
    }

    /**
     * Both values read as 0 when absent.
     */
    public static class LocationInfo {
        Long cityId;
        Integer level;

        public long getCityId() { return num(cityId); }
        public int getLevel() { return num(level); }
    }

    /**
     * hasType separates an absent type from a sent 0; an absent locationInfo list gives a count of
     * 0.
     */
    public static class LocationRule {
        Integer type;
        List<LocationInfo> locationInfo;

        public boolean hasType() { return type != null; }
        public int getType() { return num(type); }
        public List<LocationInfo> getLocationInfoList() { return list(locationInfo); }
        public int getLocationInfoCount() { return getLocationInfoList().size(); }
    }

    /**
     * The fields every ad description carries.
     */
    public static class AdDescription {
        /**
         * Subclasses add their fields beside these at one JSON level. A subclass must not declare
         * a field named like one here, since Gson rejects a class with two JSON fields of one
         * name.
         */
        Long adId;
        Integer showAlert;
        ShowType showType;
        String clickUrl;
        WeChatMiniApps weChatMiniApps;
        ImageInfo imageInfo;
        String clickStaticsUrl;
        String showStaticsUrl;
        String closeStaticsUrl;
        Integer monitorSend;
        String adStatShowParams;
        String adStatClickParams;
        NetTypeDownload netType;
        Long startTime;
        Long endTime;
        Integer addCoordinate;
        Boolean isShowAdSign;
        Integer isShowLogo;
        ImageInfo logo;
        Integer propertyType;
        String desc;

        public long getAdId() { return num(adId); }
        /**
         * hasShowAlert tells an absent value from a sent 0, as hasMonitorSend does for
         * monitorSend.
         */
        public boolean hasShowAlert() { return showAlert != null; }
        public int getShowAlert() { return num(showAlert); }
        public ShowType getShowType() { return showType == null ? ShowType.SPLASH_IMAGE : showType; }
        public boolean hasClickUrl() { return clickUrl != null; }
        public String getClickUrl() { return text(clickUrl); }
        public boolean hasWeChatMiniApps() { return weChatMiniApps != null; }
        public WeChatMiniApps getWeChatMiniApps() { return weChatMiniApps; }
        /**
         * There is no has-method; this and getLogo return null when absent, so callers null-check.
         */
        public ImageInfo getImageInfo() { return imageInfo; }
        public String getClickStaticsUrl() { return text(clickStaticsUrl); }
        public String getShowStaticsUrl() { return text(showStaticsUrl); }
        public String getCloseStaticsUrl() { return text(closeStaticsUrl); }
        public boolean hasMonitorSend() { return monitorSend != null; }
        public int getMonitorSend() { return num(monitorSend); }
        public String getAdStatShowParams() { return text(adStatShowParams); }
        public String getAdStatClickParams() { return text(adStatClickParams); }
        public boolean hasNetType() { return netType != null; }
        public NetTypeDownload getNetType() { return netType == null ? NetTypeDownload.ONLY_WIFI : netType; }
        public long getStartTime() { return num(startTime); }
        public long getEndTime() { return num(endTime); }
        public int getAddCoordinate() { return num(addCoordinate); }
        /**
         * A Boolean field, so an absent flag reads as false, the same as one sent as false.
         */
        public boolean getIsShowAdSign() { return bool(isShowAdSign); }
        public int getIsShowLogo() { return num(isShowLogo); }
        public ImageInfo getLogo() { return logo; }
        public int getPropertyType() { return num(propertyType); }
        public boolean hasDesc() { return desc != null; }
        public String getDesc() { return text(desc); }
    }

    /**
     * A splash description's JSON object holds AdDescription's fields and these at the same level.
     */
    public static class AdSplashDescription extends AdDescription {
        Integer showTime;
        List<SplashShake> splashShake;
        Integer clickArea;
        Integer type;
        Integer splashShowType;
        Integer appStar;
        Integer pageType;
        String advertiser;
        String conversionUrl;
        DownloadMonitors downloadMonitors;
        LocationRule locationRule;
        String skipListShowMonitoring;
        List<SkipMode> skipMode;

        public int getShowTime() { return num(showTime); }
        public List<SplashShake> getSplashShakeList() { return list(splashShake); }
        public int getSplashShakeCount() { return getSplashShakeList().size(); }
        public int getClickArea() { return num(clickArea); }
        public int getType() { return num(type); }
        public int getSplashShowType() { return num(splashShowType); }
        public int getAppStar() { return num(appStar); }
        public int getPageType() { return num(pageType); }
        public boolean hasAdvertiser() { return advertiser != null; }
        public String getAdvertiser() { return text(advertiser); }
        public boolean hasConversionUrl() { return conversionUrl != null; }
        public String getConversionUrl() { return text(conversionUrl); }
        public boolean hasDownloadMonitors() { return downloadMonitors != null; }
        public DownloadMonitors getDownloadMonitors() { return downloadMonitors; }
        public boolean hasLocationRule() { return locationRule != null; }
        public LocationRule getLocationRule() { return locationRule; }
        public boolean hasSkipListShowMonitoring() { return skipListShowMonitoring != null; }
        public String getSkipListShowMonitoring() { return text(skipListShowMonitoring); }
        /**
         * An absent skipMode list reads as empty.
         */
        public List<SkipMode> getSkipModeList() { return list(skipMode); }
    }

    /**
     * A position filled by a third-party SDK: which SDK, its app and position ids.
     */
    public static class ThirdAdControl {
        /**
         * Not a subclass of AdDescription: its adId, showType and statistics fields are its own,
         * with the same defaults. getAdPosition returns null when absent.
         */
        AdPosition adPosition;
        Integer partener;
        ShowType showType;
        String partenerId;
        String appId;
        String adStatShowParams;
        String adStatClickParams;
        Long adId;
        Integer splashShowType;
        Boolean isShowAdSign;
        Integer addCoordinate;

        public AdPosition getAdPosition() { return adPosition; }
        public int getPartener() { return num(partener); }
        public ShowType getShowType() { return showType == null ? ShowType.SPLASH_IMAGE : showType; }
        public String getPartenerId() { return text(partenerId); }
        public String getAppId() { return text(appId); }
        public String getAdStatShowParams() { return text(adStatShowParams); }
        public String getAdStatClickParams() { return text(adStatClickParams); }
        public long getAdId() { return num(adId); }
        public int getSplashShowType() { return num(splashShowType); }
        public boolean getIsShowAdSign() { return bool(isShowAdSign); }
        public int getAddCoordinate() { return num(addCoordinate); }
    }

    /**
     * The three flags and the wait time have has-methods, since their getters give false or 0 for
     * both absent and sent values.
     */
    public static class AdSplashDetail {
        AdPositionStat posStat;
        List<AdSplashDescription> adSplashDescription;
        ThirdAdControl controller;
        Boolean isShowAd;
        Boolean uploadSdktime;
        Boolean isClearLastIds;
        Integer adSplashWaitTime;

        public AdPositionStat getPosStat() { return posStat == null ? AdPositionStat.AD_UNAVAILABLE : posStat; }
        public List<AdSplashDescription> getAdSplashDescriptionList() { return list(adSplashDescription); }
        public boolean hasController() { return controller != null; }
        public ThirdAdControl getController() { return controller; }
        public boolean hasIsShowAd() { return isShowAd != null; }
        public boolean getIsShowAd() { return bool(isShowAd); }
        public boolean hasUploadSdktime() { return uploadSdktime != null; }
        public boolean getUploadSdktime() { return bool(uploadSdktime); }
        public boolean hasIsClearLastIds() { return isClearLastIds != null; }
        public boolean getIsClearLastIds() { return bool(isClearLastIds); }
        public boolean hasAdSplashWaitTime() { return adSplashWaitTime != null; }
        public int getAdSplashWaitTime() { return num(adSplashWaitTime); }
    }

    /**
     * A material to download ahead (an egg animation zip) and until when it is wanted.
     */
    public static class AdPublish {
        /**
         * Every getter defaults: an absent id or end time reads as 0, an absent url or label as
         * empty.
         */
        Long adId;
        String url;
        Long endTime;
        String cacheLabeling;

        public long getAdId() { return num(adId); }
        public String getUrl() { return text(url); }
        public long getEndTime() { return num(endTime); }
        public String getCacheLabeling() { return text(cacheLabeling); }
    }

    public static class AdNewBackgroundDescription extends AdDescription {
        /**
         * advertId is a separate JSON field from the inherited adId; getAdvertId reads only
         * advertId, and each reads 0 when absent.
         */
        Long advertId;
        ImageInfo clearImageInfo;
        ImageInfo foggyImageInfo;
        String clickMonitorUrl;
        String showZip;
        SkipType skipType;
        String ignoreMonitorUrl;
        Integer isDisappear;
        Integer isCycle;
        Integer isClickable;
        /**
         * Kept as strings; absent coordinates read as empty, not as 0.
         */
        String clickX;
        String clickY;
        String tagCopy;

        public long getAdvertId() { return num(advertId); }
        public ImageInfo getClearImageInfo() { return clearImageInfo; }
        public ImageInfo getFoggyImageInfo() { return foggyImageInfo; }
        public String getClickMonitorUrl() { return text(clickMonitorUrl); }
        public String getShowZip() { return text(showZip); }
        public SkipType getSkipType() { return skipType == null ? SkipType.SKIPIN : skipType; }
        public String getIgnoreMonitorUrl() { return text(ignoreMonitorUrl); }
        public int getIsDisappear() { return num(isDisappear); }
        public int getIsCycle() { return num(isCycle); }
        public int getIsClickable() { return num(isClickable); }
        public String getClickX() { return text(clickX); }
        public String getClickY() { return text(clickY); }
        public String getTagCopy() { return text(tagCopy); }
    }

    /**
     * getAdPublishCount counts through the defaulted list, so an absent list counts 0.
     */
    public static class AdNewBackgroundDetail {
        AdPositionStat posStat;
        AdNewBackgroundDescription adNewBackgroundDescription;
        List<AdPublish> adPublish;

        public AdPositionStat getPosStat() { return posStat == null ? AdPositionStat.AD_UNAVAILABLE : posStat; }
        public boolean hasAdNewBackgroundDescription() { return adNewBackgroundDescription != null; }
        public AdNewBackgroundDescription getAdNewBackgroundDescription() { return adNewBackgroundDescription; }
        public List<AdPublish> getAdPublishList() { return list(adPublish); }
        public int getAdPublishCount() { return getAdPublishList().size(); }
    }

    /**
     * A tab icon: its picture and its picture while the tab is selected.
     */
    public static class TabIcon {
        /**
         * Either picture may be null when the answer leaves it out.
         */
        ImageInfo normal;
        ImageInfo selected;

        public ImageInfo getNormal() { return normal; }
        public ImageInfo getSelected() { return selected; }
    }

    /**
     * The tab ad: pictures over and under the tab bar and the five tabs' icons.
     */
    public static class AdTabDescription extends AdDescription {
        /**
         * This position state is the tab description's own field, defaulting to AD_UNAVAILABLE
         * like the others.
         */
        AdPositionStat posStat;
        ImageInfo tabTop;
        ImageInfo tabBottom;
        TabIcon tabHome;
        TabIcon tabLive;
        TabIcon tabVideo;
        TabIcon tabMember;
        TabIcon tabMy;

        public AdPositionStat getPosStat() { return posStat == null ? AdPositionStat.AD_UNAVAILABLE : posStat; }
        public ImageInfo getTabTop() { return tabTop; }
        public ImageInfo getTabBottom() { return tabBottom; }
        public TabIcon getTabHome() { return tabHome; }
        public TabIcon getTabLive() { return tabLive; }
        public TabIcon getTabVideo() { return tabVideo; }
        public TabIcon getTabMember() { return tabMember; }
        public TabIcon getTabMy() { return tabMy; }
    }

    /**
     * A blocking ad of a tab page: a popup picture, a floating icon and the tab's own icon.
     */
    public static class AdBlockingDescription extends AdDescription {
        /**
         * Its controller has a has-method; the image and icon getters return null when absent.
         */
        AdPosition adPosition;
        AdPositionStat posStat;
        Boolean isPopup;
        ImageInfo blockingImage;
        ImageInfo icon;
        TabIcon tabIcon;
        Integer tabType;
        ThirdAdControl controller;

        public AdPosition getAdPosition() { return adPosition; }
        public AdPositionStat getPosStat() { return posStat == null ? AdPositionStat.AD_UNAVAILABLE : posStat; }
        public boolean getIsPopup() { return bool(isPopup); }
        public ImageInfo getBlockingImage() { return blockingImage; }
        public ImageInfo getIcon() { return icon; }
        public TabIcon getTabIcon() { return tabIcon; }
        public int getTabType() { return num(tabType); }
        public boolean hasController() { return controller != null; }
        public ThirdAdControl getController() { return controller; }
    }

    /**
     * hasAdTab and hasIsShowRedDot separate absent values from sent ones; an absent adBlocking
     * list reads as empty.
     */
    public static class AdTabDetail {
        AdTabDescription adTab;
        List<AdBlockingDescription> adBlocking;
        Boolean isShowRedDot;

        public boolean hasAdTab() { return adTab != null; }
        public AdTabDescription getAdTab() { return adTab; }
        public List<AdBlockingDescription> getAdBlockingList() { return list(adBlocking); }
        public boolean hasIsShowRedDot() { return isShowRedDot != null; }
        public boolean getIsShowRedDot() { return bool(isShowRedDot); }
    }

    public static class AdCommonDescription extends AdDescription {
        /**
         * Reads 0 when absent.
         */
        Integer isDisappear;

        public int getIsDisappear() { return num(isDisappear); }
    }

    /**
     * The ad of one position: its own, or a third-party SDK's (controller); holder is the ad kept
     * to show when the position's ad cannot.
     */
    public static class AdPositionDetail {
        /**
         * The description, controller and holder are each present or absent on their own; check
         * each has-method before using its getter.
         */
        AdPosition adPosition;
        AdPositionStat posStat;
        AdCommonDescription adDescription;
        ThirdAdControl controller;
        AdCommonDescription holder;

        public AdPosition getAdPosition() { return adPosition; }
        public AdPositionStat getPosStat() { return posStat == null ? AdPositionStat.AD_UNAVAILABLE : posStat; }
        public boolean hasAdDescription() { return adDescription != null; }
        public AdCommonDescription getAdDescription() { return adDescription; }
        public boolean hasController() { return controller != null; }
        public ThirdAdControl getController() { return controller; }
        public boolean hasHolder() { return holder != null; }
        public AdCommonDescription getHolder() { return holder; }
    }
}
