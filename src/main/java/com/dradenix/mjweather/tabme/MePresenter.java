/*
 * requestAll shows the cached answer when it has at least three regions, then asks the server. A
 * success is written to disk and becomes the regions list that the ad methods search. requestAd
 * and getAdMenuTwoByTabId fill the shared ads map by position and hand each region its entries
 * with the matching ads, so regions should be loaded before ads are delivered. The cache text is
 * static and shared by all instances behind synchronized methods, while regions and ads belong to
 * each presenter.
 */
package com.dradenix.mjweather.tabme;

import android.text.TextUtils;
import android.widget.ImageView;

import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.http.me.MeEntranceRequest;
import com.dradenix.http.me.MeServiceEntity;
import com.dradenix.launchserver.AdCommonInterface;
import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.mjad.common.network.AdCommonMergeRequest;
import com.dradenix.mjad.common.network.AdCommonRequestCallBack;
import com.dradenix.mjad.enumdata.ERROR_CODE;
import com.dradenix.mjad.enumdata.MojiAdPosition;
import com.dradenix.mjad.enumdata.MojiAdPositionStat;
import com.dradenix.mjad.util.AdUtil;
import com.dradenix.opevent.model.OperationEventRegion;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.MJHttpCallback;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.ImageTool;
import com.dradenix.tool.log.MJLogger;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Loads the me tab: its entries for the current city (shown from the last answer first, which is
 * kept on disk), the local services of another city, and the ads of its regions.
 */
public class MePresenter {
    private static final String TAG = "MePresenter";
    private static final String CACHE_FILE = "me_entrance.json";
    /**
     * Text of the cache file or of the last saved answer; null until one is read or saved, and
     * once set, readLocal does not read the file again.
     */
    private static String sCacheJson;

    public interface MeCallback {
        void onRequestSuccess(List<MeServiceEntity.EntranceRegionResListBean> meEntrances, Map<MojiAdPosition, List<AdCommon>> adCommons);

        void onRequeMenu2ADSuccess(List<MeServiceEntity.EntranceRegionResListBean.EntranceResListBean> items, List<AdCommon> adCommons, String regionNo, int index);

        void onShowCache(MeServiceEntity meCache, boolean mCahche);

        void onServiceEmpty();

        void onServiceSuccess(MeServiceEntity.EntranceRegionResListBean serviceItem);

        void onServiceFail(int errorCode);

        void onRequestFinish();

        void onRequestAdSuccess(List<MeServiceEntity.EntranceRegionResListBean.EntranceResListBean> meEntranceItem, List<AdCommon> adSize, String regionNo);

        void onPageFail(int errorCode);
    }

    private final MeCallback callback;
    /**
     * Ads by position; requestAd clears the whole map, including the second-level menu list that
     * getAdMenuTwoByTabId keeps in it.
     */
    private final Map<MojiAdPosition, List<AdCommon>> ads = new EnumMap<>(MojiAdPosition.class);
    /**
     * Replaced on each successful requestAll; before that it is empty and every region lookup
     * returns null.
     */
    private List<MeServiceEntity.EntranceRegionResListBean> regions = new ArrayList<>();

    public MePresenter(MeCallback callback) {
        this.callback = callback;
    }

    /**
     * The city of the tab: the located city's real id, or the current city's.
     */
    public int getCityId() {
        AreaInfo area = MJAreaManager.getCurrentArea();
        // Gives -1 when there is no current area; the requests then go out with -1.
        if (area == null) {
            return -1;
        }
        // A located area answers with the real id from MJAreaManager instead of its own cityId.
        return area.isLocation ? MJAreaManager.getLocationAreaRealId() : area.cityId;
    }

    /**
     * Reads the last answer from disk, once, so the tab can show it at once.
     */
    public static synchronized void readLocal() {
        // A missing file or a failed read leaves the field null, so the next call tries the file
        // again.
        if (sCacheJson == null) {
            File file = new File(AppDelegate.getAppContext().getFilesDir(), CACHE_FILE);
            try {
                if (file.exists()) {
                    sCacheJson = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
                }
            } catch (IOException e) {
                MJLogger.e(TAG, e);
            }
        }
    }

    /**
     * A copy of the last answer (the tab marks the regions it lays out), or null.
     */
    private static synchronized MeServiceEntity cache() {
        readLocal();
        try {
            // A new object is parsed on each call, so changes the tab makes to it do not touch the
            // stored text; bad JSON gives null.
            return sCacheJson == null ? null : new Gson().fromJson(sCacheJson, MeServiceEntity.class);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static synchronized void saveLocal(MeServiceEntity entity) {
        // Memory is set before the write, so if writing fails this process still uses the new
        // answer while the file keeps the old one.
        sCacheJson = new Gson().toJson(entity);
        try {
            Files.write(new File(AppDelegate.getAppContext().getFilesDir(), CACHE_FILE).toPath(),
                    sCacheJson.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            MJLogger.e(TAG, e);
        }
    }

    public void requestAll() {
        MeServiceEntity cache = cache();
        // A cache with fewer than three regions is not shown; the request below runs either way.
        if (cache != null && cache.entrance_region_res_list != null && cache.entrance_region_res_list.size() >= 3) {
            callback.onShowCache(cache, true);
        }
        new MeEntranceRequest(getCityId(), null).execute(new MJHttpCallback<MeServiceEntity>() {
            @Override
            protected void onSuccess(MeServiceEntity result) {
                // Regions are replaced before onRequestSuccess so that ads delivered afterwards
                // match these entries; a null list becomes empty. The ads map passed is whatever
                // requestAd has loaded, possibly empty.
                saveLocal(result);
                regions = result.entrance_region_res_list == null ? new ArrayList<>() : result.entrance_region_res_list;
                callback.onRequestSuccess(regions, ads);
                callback.onRequestFinish();
            }

            @Override
            protected void onFailed(MJException e) {
                // On failure the regions and the disk cache stay as they were; onRequestFinish
                // comes before onPageFail.
                callback.onRequestFinish();
                callback.onPageFail(e.getCode());
            }
        });
    }

    /**
     * The local services of a city other than the tab's.
     */
    public void requestService(String cityId) {
        // A city id that is not a number, e.g. 12a, fails with PARSE_ERROR without a request.
        int id;
        try {
            id = Integer.parseInt(cityId);
        } catch (NumberFormatException e) {
            callback.onServiceFail(MJException.PARSE_ERROR);
            return;
        }
        new MeEntranceRequest(id, OperationEventRegion.R_ME_SERVICE.getRegionStr()).execute(new MJHttpCallback<MeServiceEntity>() {
            @Override
            protected void onSuccess(MeServiceEntity result) {
                // Only the service region of the answer counts; an answer without it counts as
                // empty.
                MeServiceEntity.EntranceRegionResListBean service = findRegion(result.entrance_region_res_list, OperationEventRegion.R_ME_SERVICE.getRegionStr());
                if (service == null) {
                    callback.onServiceEmpty();
                } else {
                    callback.onServiceSuccess(service);
                }
            }

            @Override
            protected void onFailed(MJException e) {
                callback.onServiceFail(e.getCode());
            }
        });
    }

    /**
     * The ads of the tool grid, the local services and the banner. With useCache the ads already
     * loaded are shown again unless force asks for new ones.
     */
    public void requestAd(boolean useCache, boolean force) {
        // With useCache and no force, a non-empty map is delivered again without a request; an
        // empty map leads to a new request.
        if (useCache && !force && !ads.isEmpty()) {
            deliverAds();
            return;
        }
        List<AdCommonInterface.AdPosition> positions = new ArrayList<>();
        for (AdCommonInterface.AdPosition position : new AdCommonInterface.AdPosition[]{AdCommonInterface.AdPosition.POS_MY_PAGE_DYNAMIC_MENU,
                AdCommonInterface.AdPosition.POS_MY_PAGE_DYNAMIC_MENU_LOCAL, AdCommonInterface.AdPosition.POS_MY_PAGE_OPERATE_BANNER}) {
            // Positions turned off by AdUtil are not asked for; if none are left, the map is
            // emptied and each of the three regions found gets an empty list.
            if (AdUtil.isNeedShowAd(position)) {
                positions.add(position);
            }
        }
        if (positions.isEmpty()) {
            ads.clear();
            deliverAds();
            return;
        }
        new AdCommonMergeRequest(AppDelegate.getAppContext(), getCityId(), positions).getAdInfo(new AdCommonRequestCallBack() {
            @Override
            public void onSuccess(List<AdCommon> result, String sessionId) {
                ads.clear();
                if (result != null) {
                    for (AdCommon ad : result) {
                        // Ads without a position or marked unavailable are left out, and each kept
                        // ad takes this answer's session id. For example, two menu ads and an
                        // unavailable banner give one key with two ads, and the banner region then
                        // gets an empty list.
                        if (ad.position != null && ad.adPositionStat != MojiAdPositionStat.AD_UNAVAILABLE) {
                            ad.sessionId = sessionId;
                            List<AdCommon> list = ads.get(ad.position);
                            if (list == null) {
                                list = new ArrayList<>();
                                ads.put(ad.position, list);
                            }
                            list.add(ad);
                        }
                    }
                }
                deliverAds();
            }

            @Override
            public void onFailed(ERROR_CODE errorCode, String sessionId) {
                // A failure only logs; the previous ads stay in the map and nothing is delivered.
                MJLogger.d(TAG, "me ads failed: " + errorCode);
            }
        });
    }

    private void deliverAds() {
        deliverAds(OperationEventRegion.R_ME_TOOL, MojiAdPosition.POS_MY_PAGE_DYNAMIC_MENU);
        deliverAds(OperationEventRegion.R_ME_SERVICE, MojiAdPosition.POS_MY_PAGE_DYNAMIC_MENU_LOCAL);
        deliverAds(OperationEventRegion.R_ME_BANNER, MojiAdPosition.POS_MY_PAGE_OPERATE_BANNER);
    }

    /**
     * A region missing from regions gets no callback; a position without ads gets an empty list,
     * not null.
     */
    private void deliverAds(OperationEventRegion region, MojiAdPosition position) {
        MeServiceEntity.EntranceRegionResListBean bean = findRegion(regions, region.getRegionStr());
        if (bean != null) {
            List<AdCommon> list = ads.get(position);
            callback.onRequestAdSuccess(bean.entrance_res_list, list == null ? Collections.emptyList() : list, region.getRegionStr());
        }
    }

    /**
     * The ads of the second-level menu of one tab (index) of the tab regions.
     */
    public void getAdMenuTwoByTabId(final int index, final String regionNo, boolean useCache) {
        // items is null when the region is not among the loaded regions, and it is passed on as it
        // is.
        final MeServiceEntity.EntranceRegionResListBean bean = findRegion(regions, regionNo);
        final List<MeServiceEntity.EntranceRegionResListBean.EntranceResListBean> items = bean == null ? null : bean.entrance_res_list;
        List<AdCommon> cached = ads.get(MojiAdPosition.POS_MY_PAGE_DYNAMIC_MENU_TWO);
        // A cached list is reused even if it is empty, since an earlier answer with no ads still
        // stores one.
        if (useCache && cached != null) {
            callback.onRequeMenu2ADSuccess(items, cached, regionNo, index);
            return;
        }
        if (!AdUtil.isNeedShowAd(AdCommonInterface.AdPosition.POS_MY_PAGE_DYNAMIC_MENU_TWO)) {
            callback.onRequeMenu2ADSuccess(items, Collections.emptyList(), regionNo, index);
            return;
        }
        new AdCommonMergeRequest(AppDelegate.getAppContext(), getCityId(),
                Collections.singletonList(AdCommonInterface.AdPosition.POS_MY_PAGE_DYNAMIC_MENU_TWO)).getAdInfo(new AdCommonRequestCallBack() {
            @Override
            public void onSuccess(List<AdCommon> result, String sessionId) {
                List<AdCommon> menuAds = new ArrayList<>();
                if (result != null) {
                    for (AdCommon ad : result) {
                        if (ad.adPositionStat != MojiAdPositionStat.AD_UNAVAILABLE) {
                            ad.sessionId = sessionId;
                            menuAds.add(ad);
                        }
                    }
                }
                // Kept under the menu-two key until requestAd clears the map.
                ads.put(MojiAdPosition.POS_MY_PAGE_DYNAMIC_MENU_TWO, menuAds);
                callback.onRequeMenu2ADSuccess(items, menuAds, regionNo, index);
            }

            @Override
            public void onFailed(ERROR_CODE errorCode, String sessionId) {
                // A failure only logs; the tab gets no callback for this index.
                MJLogger.d(TAG, "menu ads failed: " + errorCode);
            }
        });
    }

    /**
     * The bulbs of both heads take the picture of the region's first entry.
     */
    public void bindBulbRegion(MeServiceEntity.EntranceRegionResListBean region, ImageView offlineBulb, ImageView loginBulb) {
        // There is nothing to show without a first entry, and an empty picture path leaves both
        // images untouched.
        if (region == null || region.entrance_res_list == null || region.entrance_res_list.isEmpty()) {
            return;
        }
        String picture = region.entrance_res_list.get(0).picture_path;
        if (!TextUtils.isEmpty(picture)) {
            ImageTool.loadImage(offlineBulb, picture);
            ImageTool.loadImage(loginBulb, picture);
        }
    }

    /**
     * Returns the first region whose region_no equals regionNo; a null list or regionNo gives
     * null.
     */
    private static MeServiceEntity.EntranceRegionResListBean findRegion(List<MeServiceEntity.EntranceRegionResListBean> list, String regionNo) {
        if (list != null && regionNo != null) {
            for (MeServiceEntity.EntranceRegionResListBean bean : list) {
                if (regionNo.equals(bean.region_no)) {
                    return bean;
                }
            }
        }
        return null;
    }
}
