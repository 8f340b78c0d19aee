/*
 * Fetches tab ad configuration through AdTabRequest and fans the result out to a
 * LoadAdTabListener: tab skin assets, per-page tab icons for the live, me and weather blocking
 * slots, and popup or icon resources for those slots. Each slot takes a path by its
 * adPositionStat: self-priority data is downloaded directly or reused from the earlier
 * tabAndBlocking, third-party SDK data goes through a partner loader first, and third-party API
 * data loads its popup image. Async tasks and callbacks report back through the listener field, so
 * loadAd must run before any of them. Request ids stored per slot let only the latest SDK reply
 * through. loadLocalTopAdData separately reads the stored tab from the database and returns only
 * its top image URL.
 */
package com.dradenix.mjad.tab;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.mjad.common.network.ISDKRequestCallBack;
import com.dradenix.mjad.enumdata.ERROR_CODE;
import com.dradenix.mjad.enumdata.MojiAdPosition;
import com.dradenix.mjad.enumdata.MojiAdPositionStat;
import com.dradenix.mjad.enumdata.ThirdAdPartener;
import com.dradenix.mjad.tab.data.AdBlocking;
import com.dradenix.mjad.tab.data.AdTab;
import com.dradenix.mjad.tab.data.AdTabAndBlocking;
import com.dradenix.mjad.tab.db.BlockingDbManager;
import com.dradenix.mjad.tab.db.TabDbManager;
import com.dradenix.mjad.tab.network.AdBlockingAndIconLoadTask;
import com.dradenix.mjad.tab.network.AdBlockingGifLoadTask;
import com.dradenix.mjad.tab.network.AdBlockingTabIconLoadTask;
import com.dradenix.mjad.tab.network.AdTabDownLoadTask;
import com.dradenix.mjad.tab.network.AdTabRequest;
import com.dradenix.mjad.tab.network.AdTabRequestCallback;
import com.dradenix.mjad.third.LoadBaiduAd;
import com.dradenix.mjad.third.LoadGDTAd;
import com.dradenix.mjad.third.toutiao.LoadTouTiaoAd;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.ThreadType;
import com.dradenix.tool.thread.task.MJAsyncTask;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能作用：TAB广告基础加载逻辑
 */
public class AdTabLoad {
    /**
     * When null, loadAd does nothing and sends no callback; otherwise it is used for the database
     * manager, the download tasks and the Picasso target view.
     */
    private Context context;
    /**
     * Set by each loadAd call; callbacks read this field when they fire, so a later loadAd sends
     * still-pending results to the new listener.
     */
    private LoadAdTabListener listener;
    /**
     * Previously loaded data given at construction; its adId and image or icon URLs are compared
     * with a new result so that drawables already in memory can be reused instead of downloaded
     * again.
     */
    private AdTabAndBlocking tabAndBlocking;
    /**
     * Request id of the latest me-slot SDK request; an SDK success carrying any other id is
     * ignored.
     */
    private String curMeRequestId;
    /**
     * Same as curMeRequestId, for the weather slot.
     */
    private String curWeatherRequestId;
    /**
     * Only the value 3 enables drawable reuse for the me slot; the weather slot reuses without
     * checking it.
     */
    private int pageType;

    public AdTabLoad(Context context, AdTabAndBlocking tabAndBlocking, int pageType) {
        this.context = context;
        this.tabAndBlocking = tabAndBlocking;
        this.pageType = pageType;
    }

    /**
     * 功能作用：加载广告数据
     */
    public void loadAd(final LoadAdTabListener loadListener) {
        // Replaced before the request starts, so callbacks from an earlier loadAd now reach this
        // listener too.
        listener = loadListener;
        if (null != context) {
            AdTabRequestCallback callback = new AdTabRequestCallback() {
                @Override
                public void onSuccess(AdTabAndBlocking result, String sessionId) {
                    // Both outcomes pass false to TabAdRequestManager before any other handling;
                    // onFailed below does the same.
                    TabAdRequestManager.INSTANCE.updateTabAdRequestStatus(false);

                    if (null != listener) {
                        // The listener gets the raw result first; later onBindData calls pass the
                        // same object again after drawables have been attached to it.
                        listener.onBindData(result);
                    }
                    if (null != result && null != result.mAdTab) {
                        AdTab mAdTab = result.mAdTab;
                        // A self-priority tab loads only the tab skin assets; the three blocking
                        // tab icons are neither loaded nor reported as failed on this path.
                        if (mAdTab.adPositionStat == MojiAdPositionStat.AD_SELF_PRIORITY) {
                            loadTabAssets(mAdTab);
                        } else {
                            // Each of the three slots loads its tab icon only when it is
                            // self-priority and isTabIconValid holds; otherwise its failure
                            // callback fires so the listener hears about every slot.
                            if (null != result && null != result.mAdLiveViewBlocking && result.mAdLiveViewBlocking.adPositionStat == MojiAdPositionStat.AD_SELF_PRIORITY && result.mAdLiveViewBlocking.isTabIconValid()) {
                                loadTabIcon(result.mAdLiveViewBlocking);
                            } else {
                                if (null != listener) {
                                    listener.onLoadLiveBlockingIconFailed();
                                }
                            }
                            if (null != result && null != result.mAdMeBlocking && result.mAdMeBlocking.adPositionStat == MojiAdPositionStat.AD_SELF_PRIORITY && result.mAdMeBlocking.isTabIconValid()) {
                                loadTabIcon(result.mAdMeBlocking);
                            } else {
                                if (null != listener) {
                                    listener.onLoadMeBlockingIconFailed();
                                }
                            }
                            if (null != result && null != result.mAdWeatherBlocking && result.mAdWeatherBlocking.adPositionStat == MojiAdPositionStat.AD_SELF_PRIORITY && result.mAdWeatherBlocking.isTabIconValid()) {
                                loadTabIcon(result.mAdWeatherBlocking);
                            } else {
                                if (null != listener) {
                                    listener.onLoadWeatherBlockingIconFailed();
                                }
                            }

                            // Without a self-priority tab, top, bottom, video icon and video
                            // member are reported as failed unconditionally.
                            if (null != listener) {
                                listener.onLoadAdTopFailed();
                                listener.onLoadAdBottomFailed();
                                listener.onLoadVideoTabIconFailed();
                                listener.onLoadVideoTabMemberFailed();
                            }

                        }
                    } else {
                        // Same handling as the non-self-priority branch above, used when result or
                        // its mAdTab is null; both copies must change together.
                        if (null != result && null != result.mAdLiveViewBlocking && result.mAdLiveViewBlocking.adPositionStat == MojiAdPositionStat.AD_SELF_PRIORITY && result.mAdLiveViewBlocking.isTabIconValid()) {
                            loadTabIcon(result.mAdLiveViewBlocking);
                        } else {
                            if (null != listener) {
                                listener.onLoadLiveBlockingIconFailed();
                            }
                        }
                        if (null != result && null != result.mAdMeBlocking && result.mAdMeBlocking.adPositionStat == MojiAdPositionStat.AD_SELF_PRIORITY && result.mAdMeBlocking.isTabIconValid()) {
                            loadTabIcon(result.mAdMeBlocking);
                        } else {
                            if (null != listener) {
                                listener.onLoadMeBlockingIconFailed();
                            }
                        }
                        if (null != result && null != result.mAdWeatherBlocking && result.mAdWeatherBlocking.adPositionStat == MojiAdPositionStat.AD_SELF_PRIORITY && result.mAdWeatherBlocking.isTabIconValid()) {
                            loadTabIcon(result.mAdWeatherBlocking);
                        } else {
                            if (null != listener) {
                                listener.onLoadWeatherBlockingIconFailed();
                            }
                        }
                        if (null != listener) {
                            listener.onLoadAdTopFailed();
                            listener.onLoadAdBottomFailed();
                            listener.onLoadVideoTabIconFailed();
                            listener.onLoadVideoTabMemberFailed();
                        }
                    }

                    if (null != result) {
                        // The live slot needs self priority plus a valid icon and a valid blocking
                        // image; other live cases load nothing here.
                        if (null != result.mAdLiveViewBlocking && result.mAdLiveViewBlocking.adPositionStat == MojiAdPositionStat.AD_SELF_PRIORITY && result.mAdLiveViewBlocking.isIconValid() && result.mAdLiveViewBlocking.isBlockingValid()) {
                            BlockingDbManager manager = new BlockingDbManager(context);
                            // Whether this adId was already shown picks the path: not shown loads
                            // the full popup, shown loads only the icon; isCheck true keeps either
                            // task from calling onBindData.
                            if (!manager.isBlockingLiveShow(result.mAdLiveViewBlocking.adId)) {
                                //未展现过，则显示弹窗
                                loadBlockingTask(result, result.mAdLiveViewBlocking, true);
                            } else {
                                //已展现过，则显示icon
                                loadBlockingIconTask(result, result.mAdLiveViewBlocking, true);
                            }
                        }
                    }

                    // The me slot's self-priority path requires both a valid icon and a valid
                    // blocking image, as for the live slot.
                    if (null != result && null != result.mAdMeBlocking && result.mAdMeBlocking.adPositionStat == MojiAdPositionStat.AD_SELF_PRIORITY && result.mAdMeBlocking.isIconValid() && result.mAdMeBlocking.isBlockingValid()) {
                        // With pageType 3 and an earlier me slot of the same adId, drawables
                        // already loaded are reused; any other case goes through showBlocking.
                        if (pageType == 3) {
                            if (null != tabAndBlocking && null != tabAndBlocking.mAdMeBlocking) {
                                if (tabAndBlocking.mAdMeBlocking.adId == result.mAdMeBlocking.adId) {
                                    // A popup whose image URL is unchanged copies blocking, icon,
                                    // close and closeAnimation from the earlier object and rebinds
                                    // with no download; without an earlier blocking drawable or a
                                    // listener the popup is downloaded again.
                                    if (result.mAdMeBlocking.is_popup && tabAndBlocking.mAdMeBlocking.blockingImageInfo.imageUrl.equals(result.mAdMeBlocking.blockingImageInfo.imageUrl)) {
                                        if (null != listener && null != tabAndBlocking.mAdMeBlocking.blocking) {
                                            result.mAdMeBlocking.blocking = tabAndBlocking.mAdMeBlocking.blocking;
                                            result.mAdMeBlocking.icon = tabAndBlocking.mAdMeBlocking.icon;
                                            result.mAdMeBlocking.close = tabAndBlocking.mAdMeBlocking.close;
                                            result.mAdMeBlocking.closeAnimation = tabAndBlocking.mAdMeBlocking.closeAnimation;
                                            listener.onBindData(result);
                                        } else {
                                            loadBlockingTask(result, result.mAdMeBlocking, false);
                                        }
                                    } else if (tabAndBlocking.mAdMeBlocking.iconInfo.iconUrl.equals(result.mAdMeBlocking.iconInfo.iconUrl)) {
                                        if (null != listener && null != tabAndBlocking.mAdMeBlocking.icon) {
                                            result.mAdMeBlocking.icon = tabAndBlocking.mAdMeBlocking.icon;
                                            listener.onBindData(result);
                                        } else {
                                            loadBlockingIconTask(result, result.mAdMeBlocking, false);
                                        }
                                    }
                                } else {
                                    // A different adId means earlier drawables do not apply, so
                                    // showBlocking loads fresh resources.
                                    showBlocking(result, result.mAdMeBlocking);
                                }
                            } else {
                                showBlocking(result, result.mAdMeBlocking);
                            }
                        } else {
                            showBlocking(result, result.mAdMeBlocking);
                        }
                    } else {
                        // A third-party SDK me slot needs adCommon; its request id is stored
                        // before the partner call so a reply from an earlier loadAd can be told
                        // apart.
                        if (null != result && null != result.mAdMeBlocking && result.mAdMeBlocking.adPositionStat == MojiAdPositionStat.AD_THIRD_SDK_PRIORITY && result.mAdMeBlocking.adCommon != null) {
                            List<AdCommon> adCommons = new ArrayList<>();
                            adCommons.add(result.mAdMeBlocking.adCommon);
                            curMeRequestId = result.mAdMeBlocking.adCommon.adRequeestId;
                            MJLogger.d("cl_666666", "curMeRequestId" + "=" + curMeRequestId);
                            loadThirdAdData(sessionId, result.mAdMeBlocking.adCommon,
                                    new ISDKRequestCallBack() {
                                        @Override
                                        public void onFailed(ERROR_CODE code, String sessionId) {
                                            MJLogger.d("AdTabLoad", "loadThirdAdData onFailed" + "--ERROR_CODE=" + code);
                                            if (null != listener) {
                                                // SDK failure for the me slot is reported through
                                                // onLoadMeBlockFailed.
                                                listener.onLoadMeBlockFailed();
                                            }
                                        }

                                        @Override
                                        public void onSuccess(AdCommon adCommon, String sessionId) {
                                            MJLogger.d("AdTabLoad", "AdCommon=" + (null == adCommon ? "" : adCommon.toString()));
                                            MJLogger.d("cl_666666", "adRequeestId" + "=" + adCommon.adRequeestId);
                                            // For example, if an earlier request stored id A and
                                            // this one stored B, a late reply carrying A fails the
                                            // equals check and is dropped.
                                            if (null != result && null != result.mAdMeBlocking && null != adCommon && curMeRequestId.equals(adCommon.adRequeestId)) {
                                                // The SDK's adCommon replaces the request one, so
                                                // loadBlockingImage reads the image URL the partner
                                                // returned.
                                                result.mAdMeBlocking.adCommon = adCommon;
                                                MJLogger.d("AdTabLoad", "mAdMeBlocking=" + result.mAdMeBlocking.toString());
                                                loadBlockingImage(result, result.mAdMeBlocking);
                                            }
                                        }
                                    });
                        } else if (null != result && null != result.mAdMeBlocking && result.mAdMeBlocking.adPositionStat == MojiAdPositionStat.AD_THIRD_API_PRIORITY
                                && result.mAdMeBlocking.isBlockingValid()) {
                            // An API-priority slot already carries its image in blockingImageInfo,
                            // so it goes straight to loadBlockingImage.
                            MJLogger.d("AdTabLoad", "mAdMeBlocking=" + result.mAdMeBlocking.toString());
                            loadBlockingImage(result, result.mAdMeBlocking);
                        }
                    }

                    // Unlike the me slot, the weather slot needs only a valid blocking image, not
                    // a valid icon, and reuse does not depend on pageType.
                    if ((null != result && null != result.mAdWeatherBlocking && result.mAdWeatherBlocking.adPositionStat == MojiAdPositionStat.AD_SELF_PRIORITY && result.mAdWeatherBlocking.isBlockingValid())) {
                        if (null != tabAndBlocking && null != tabAndBlocking.mAdWeatherBlocking && tabAndBlocking.mAdWeatherBlocking.adId == result.mAdWeatherBlocking.adId) {
                            // With no listener, nothing is reused or loaded for a matching weather
                            // adId.
                            if (null != listener) {
                                // The earlier imageUrl is null-checked before equals, so a missing
                                // URL falls through to the icon comparison.
                                if (result.mAdWeatherBlocking.is_popup
                                        && null != tabAndBlocking.mAdWeatherBlocking.blockingImageInfo.imageUrl && tabAndBlocking.mAdWeatherBlocking.blockingImageInfo.imageUrl.equals(result.mAdWeatherBlocking.blockingImageInfo.imageUrl)) {
                                    if (null != tabAndBlocking.mAdWeatherBlocking.blocking) {
                                        result.mAdWeatherBlocking.blocking = tabAndBlocking.mAdWeatherBlocking.blocking;
                                        result.mAdWeatherBlocking.icon = tabAndBlocking.mAdWeatherBlocking.icon;
                                        result.mAdWeatherBlocking.close = tabAndBlocking.mAdWeatherBlocking.close;
                                        result.mAdWeatherBlocking.closeAnimation = tabAndBlocking.mAdWeatherBlocking.closeAnimation;
                                        listener.onBindData(result);
                                    } else {
                                        loadBlockingTask(result, result.mAdWeatherBlocking, false);
                                    }
                                } else if (null != tabAndBlocking.mAdWeatherBlocking.iconInfo.iconUrl && tabAndBlocking.mAdWeatherBlocking.iconInfo.iconUrl.equals(result.mAdWeatherBlocking.iconInfo.iconUrl)) {
                                    if (null != tabAndBlocking.mAdWeatherBlocking.icon) {
                                        result.mAdWeatherBlocking.icon = tabAndBlocking.mAdWeatherBlocking.icon;
                                        listener.onBindData(result);
                                    } else {
                                        loadBlockingIconTask(result, result.mAdWeatherBlocking, false);
                                    }
                                }
                            }
                        } else {
                            // No earlier weather slot or a different adId sends the new one
                            // through showBlocking.
                            showBlocking(result, result.mAdWeatherBlocking);
                        }
                    } else {
                        // Weather SDK path mirrors the me slot, but its failure is only logged and
                        // no listener callback fires.
                        if (null != result && null != result.mAdWeatherBlocking && result.mAdWeatherBlocking.adPositionStat == MojiAdPositionStat.AD_THIRD_SDK_PRIORITY && result.mAdWeatherBlocking.adCommon != null) {
                            List<AdCommon> adCommons = new ArrayList<>();
                            adCommons.add(result.mAdWeatherBlocking.adCommon);
                            curWeatherRequestId = result.mAdWeatherBlocking.adCommon.adRequeestId;
                            loadThirdAdData(sessionId, result.mAdWeatherBlocking.adCommon, new ISDKRequestCallBack() {
                                @Override
                                public void onFailed(ERROR_CODE code, String sessionId) {
                                    MJLogger.d("AdTabLoad", "loadThirdAdData onFailed" + "--ERROR_CODE=" + code);
                                }

                                @Override
                                public void onSuccess(AdCommon adCommon, String sessionId) {
                                    if (null != result && null != result.mAdWeatherBlocking && null != adCommon && curWeatherRequestId.equals(adCommon.adRequeestId)) {
                                        result.mAdWeatherBlocking.adCommon = adCommon;
                                        MJLogger.d("AdTabLoad", "mAdWeatherBlocking=" + result.mAdWeatherBlocking.toString());
                                        loadBlockingImage(result, result.mAdWeatherBlocking);
                                        // Weather tab-icon failure is signalled right after the
                                        // image load starts, so the listener treats a third-party
                                        // weather slot as having no tab icon.
                                        if (null != listener) {
                                            listener.onLoadWeatherBlockingIconFailed();
                                        }
                                    }
                                }
                            });
                        } else if (null != result && null != result.mAdWeatherBlocking && result.mAdWeatherBlocking.adPositionStat == MojiAdPositionStat.AD_THIRD_API_PRIORITY
                                && result.mAdWeatherBlocking.isBlockingValid()) {
                            MJLogger.d("AdTabLoad", "mAdWeatherBlocking=" + result.mAdWeatherBlocking.toString());
                            loadBlockingImage(result, result.mAdWeatherBlocking);
                            // Same signal for the API path, sent whether or not the image later
                            // loads.
                            if (null != listener) {
                                listener.onLoadWeatherBlockingIconFailed();
                            }
                        }
                    }

                }

                @Override
                public void onFailed(ERROR_CODE code, String sessionId) {
                    // Request failure resets the status as success does but reports only
                    // onLoadMeBlockFailed; no other slot or tab callback fires.
                    TabAdRequestManager.INSTANCE.updateTabAdRequestStatus(false);
                    MJLogger.d("AdTabLoad", "onFailed" + "--ERROR_CODE=" + code.mId + "    sessionId:" + sessionId);
                    if (null != listener) {
                        listener.onLoadMeBlockFailed();
                    }
                }
            };
            // Sets the callback's total time to 15000 (15 * 1000) before the request is issued, so
            // it applies to this request.
            callback.setTotalTime(15 * 1000);
            // Only starts the request; everything above runs later from the callback.
            new AdTabRequest(context).getAdInfo(callback);
        }
    }

    /**
     * 功能作用：加载本地DB里面保存的广告数据（只显示顶部图片）
     */
    public void loadLocalTopAdData(final LoadAdTabTopListener topListener) {
        // Runs the database read on an IO thread and hands the URL to onPostExecute.
        MJAsyncTask<Void, Void, String> task = new MJAsyncTask<Void, Void, String>(ThreadPriority.NORMAL) {
            @Override
            protected String doInBackground(Void... params) {
                // Stays null when nothing is stored or the stored tab's top part is not valid.
                String topUrl = null;
                TabDbManager manager = new TabDbManager();
                AdTab AdTab = manager.getData();
                if (null != AdTab && AdTab.isTabTopValid()) {
                    topUrl = AdTab.tabTop.imageUrl;
                }
                return topUrl;
            }

            @Override
            protected void onPostExecute(String topUrl) {
                super.onPostExecute(topUrl);
                if (null != topListener) {
                    // The listener receives null in those cases and must handle it.
                    topListener.onLoadAdTop(topUrl);
                }
            }
        };
        task.execute(ThreadType.IO_THREAD);
    }

    /**
     * 功能作用：显示中部广告弹窗广告 true:弹窗显示   false:icon显示
     */
    private void showBlocking(AdTabAndBlocking result, AdBlocking adBlocking) {
        // Both paths pass isCheck false, so a prepared resource always triggers onBindData.
        if (adBlocking.is_popup) {
            loadBlockingTask(result, adBlocking, false);
        } else {
            loadBlockingIconTask(result, adBlocking, false);
        }
    }


    /**
     * 功能作用：加载第三方SDK广告数据
     */
    private void loadThirdAdData(String sessionId, AdCommon adCommon, ISDKRequestCallBack iSDKRequestCallBack) {
        // The partner comes from adCommon; a null adCommon or a null partner fails at once with
        // NODATA, calling the callback synchronously.
        final ThirdAdPartener mPartener;
        if (null != adCommon) {
            mPartener = adCommon.partener;
        } else {
            mPartener = null;
        }
        if (null != mPartener) {
            switch (mPartener) {
                case PARTENER_BAIDU:
                    // Built with the application context and HTTPS support, then loaded straight
                    // away.
                    new LoadBaiduAd.Builder()
                            .setContext(AppDelegate.getAppContext())
                            .setSessionId(sessionId)
                            .setAdCommon(adCommon)
                            .setISDKRequestCallBack(iSDKRequestCallBack)
                            .setSupportHttps(true)
                            .build()
                            .loadAd();
                    break;
                case PARTENER_GDT:
                    // Only constructed here, with the application context; no further method is
                    // called on it in this code.
                    new LoadGDTAd(AppDelegate.getAppContext(), sessionId, false, adCommon, iSDKRequestCallBack);
                    break;
                case PARTENER_TOUTIAO:
                    // Unlike the other two, it gets the field context rather than the application
                    // context.
                    new LoadTouTiaoAd(context, sessionId, adCommon, iSDKRequestCallBack);
                    break;
                default:
                    // Any other partner value fails with NODATA, like a null partner.
                    iSDKRequestCallBack.onFailed(ERROR_CODE.NODATA, sessionId);
            }
        } else {
            iSDKRequestCallBack.onFailed(ERROR_CODE.NODATA, sessionId);
        }
    }


    /**
     * 功能作用：加载只有icon类型的弹窗广告
     */
    private void loadBlockingIconTask(final AdTabAndBlocking result, final AdBlocking block, final boolean isCheck) {
        // The only difference from loadBlockingTask in building the task is true here against
        // false there; the listeners also differ in which prepared callback rebinds.
        AdBlockingAndIconLoadTask blockingAndIconLoadTask = new AdBlockingAndIconLoadTask(context, block, true, new BrandResLoadListener() {
            @Override
            public void onBlockingPrepared() {

            }

            @Override
            public void onIconPrepared() {
                // isCheck suppresses the rebind; the live slot sets it when the ad was already
                // shown.
                if (null != listener && !isCheck) {
                    listener.onBindData(result);
                }
            }

            @Override
            public void onLoadDragBtnSuccess() {
                if (null != listener) {
                    listener.onLoadBlockingDragButtonSuccess();
                }
            }

            @Override
            public void onResLoadMeBlockFailed() {
                // Failures from any slot's task are reported through the me-slot callback.
                if (null != listener) {
                    listener.onLoadMeBlockFailed();
                }
            }
        });
        blockingAndIconLoadTask.execute(ThreadType.IO_THREAD);
    }


    /**
     * 功能描述：加载第三方广告的弹窗图片
     */
    private synchronized void loadBlockingImage(final AdTabAndBlocking result, final AdBlocking block) {
        String blockUrl;
        // SDK slots read the image from adCommon.imageInfo; all others read blockingImageInfo.
        if (block.adPositionStat == MojiAdPositionStat.AD_THIRD_SDK_PRIORITY) {
            if (null != context && null != block && block.adCommon != null
                    && null != block.adCommon.imageInfo && !TextUtils.isEmpty(block.adCommon.imageInfo.imageUrl)) {
                blockUrl = block.adCommon.imageInfo.imageUrl;
            } else {
                // An SDK slot without an image URL returns silently with no callback.
                return;
            }
        } else {
            if (null != context && null != block && null != block.blockingImageInfo && !TextUtils.isEmpty(block.blockingImageInfo.imageUrl)) {
                blockUrl = block.blockingImageInfo.imageUrl;
            } else {
                //加载图片失败
                if (null != block && block.adPositionStat == MojiAdPositionStat.AD_THIRD_API_PRIORITY && block.tabType == 2) {
                    if (null != listener) {
                        listener.onLoadMeBlockFailed();
                    }
                }
                return;
            }
        }
        MJLogger.d("AdTabLoad", "Picasso load url = " + blockUrl);
        // The check is case-sensitive, so a URL ending in ".GIF" goes through Picasso instead of
        // the GIF task.
        if (blockUrl.endsWith(".gif")) {
            AdBlockingGifLoadTask blockingGifLoadTask = new AdBlockingGifLoadTask(context, blockUrl, new GIfBlockingLoadListener() {
                @Override
                public void onSuccess(Drawable blocking) {
                    // A null drawable is ignored and no failure is reported.
                    if (blocking != null) {
                        block.blocking = blocking;
                        if (null != listener) {
                            listener.onBindData(result);
                        }
                    }
                }
            });
            blockingGifLoadTask.execute(ThreadType.IO_THREAD);
        } else {
            // A throwaway ImageView serves as the Picasso target; its drawable is read back in
            // onSuccess and stored on the slot.
            final ImageView proFile = new ImageView(context);
            Picasso.get().load(blockUrl).into(proFile, new com.squareup.picasso.Callback() {
                @Override
                public void onSuccess() {
                    MJLogger.d("AdTabLoad", "Picasso onSuccess" + "--proFile.getDrawable()=" + proFile.getDrawable());
                    if (proFile.getDrawable() != null) {
                        block.blocking = proFile.getDrawable();
                        if (null != listener) {
                            listener.onBindData(result);
                        }
                    }
                }

                @Override
                public void onError(Exception e) {
                    MJLogger.d("AdTabLoad", "Picasso onError" + "--");
                    //加载图片失败
                    if (null != block && block.adPositionStat == MojiAdPositionStat.AD_THIRD_API_PRIORITY && block.tabType == 2) {
                        if (null != listener) {
                            listener.onLoadMeBlockFailed();
                        }
                    }
                }
            });
        }

    }



    /**
     * 功能作用：加载携带弹窗的广告
     */
    private void loadBlockingTask(final AdTabAndBlocking result, final AdBlocking block, final boolean isCheck) {
        // Builds the task with false in place of the true used by loadBlockingIconTask, and
        // rebinds on onBlockingPrepared instead of onIconPrepared.
        AdBlockingAndIconLoadTask blockingAndIconLoadTask = new AdBlockingAndIconLoadTask(context, block, false, new BrandResLoadListener() {
            @Override
            public void onBlockingPrepared() {
                // isCheck true, used for a live slot not yet shown, loads the popup without
                // rebinding.
                if (null != listener && !isCheck) {
                    listener.onBindData(result);
                }
            }

            @Override
            public void onIconPrepared() {

            }

            @Override
            public void onLoadDragBtnSuccess() {
                if (null != listener) {
                    listener.onLoadBlockingDragButtonSuccess();
                }
            }

            @Override
            public void onResLoadMeBlockFailed() {
                // Failures from any slot are reported through the me-slot callback, as in
                // loadBlockingIconTask.
                if (null != listener) {
                    listener.onLoadMeBlockFailed();
                }
            }
        });
        blockingAndIconLoadTask.execute(ThreadType.IO_THREAD);
    }

    /**
     * 功能作用：加载弹窗广告的Tab图标
     */
    private void loadTabIcon(final AdBlocking adBlocking) {
        // The listener field is used without a null check in this callback, so loadAd must have
        // set one before the task finishes.
        AdBlockingTabIconLoadTask AdTabDownLoadTask = new AdBlockingTabIconLoadTask(context, adBlocking) {
            @Override
            protected void onPostExecute(StateListDrawable drawables) {
                super.onPostExecute(drawables);
                // A non-null drawable counts as success; the slot is chosen by position, and any
                // position other than the time page or home page goes to the me callbacks.
                if (null != drawables) {
                    //显示数据上报
                    adBlocking.mBlockingTabControl.recordShow();
                    // tabIconShow reflects the last outcome, true on success and false on failure.
                    adBlocking.tabIconShow = true;
                    if (adBlocking.position == MojiAdPosition.POS_BLOCKING_TAB_TIME_PAGE) {
                        AdTabLoad.this.listener.onLoadLiveBlockingIconSuccess(drawables);
                    } else if (adBlocking.position == MojiAdPosition.POS_BLOCKING_TAB_HOME_PAGE) {
                        AdTabLoad.this.listener.onLoadWeatherBlockingIconSuccess(drawables);
                    } else {
                        AdTabLoad.this.listener.onLoadMeBlockingIconSuccess(drawables);
                    }
                } else {
                    adBlocking.tabIconShow = false;
                    if (adBlocking.position == MojiAdPosition.POS_BLOCKING_TAB_TIME_PAGE) {
                        AdTabLoad.this.listener.onLoadLiveBlockingIconFailed();
                    } else if (adBlocking.position == MojiAdPosition.POS_BLOCKING_TAB_HOME_PAGE) {
                        AdTabLoad.this.listener.onLoadWeatherBlockingIconFailed();
                    } else {
                        AdTabLoad.this.listener.onLoadMeBlockingIconFailed();
                    }
                }
            }
        };
        AdTabDownLoadTask.execute(ThreadType.IO_THREAD);
    }

    /**
     * 功能作用：Tab线上广告控制下载任务
     */
    private void loadTabAssets(final AdTab AdTab) {
        // Only a tab whose icon data is valid starts the download; otherwise icon failure is
        // reported right away.
        if (null != AdTab && AdTab.isTabIconValid()) {
            AdTabDownLoadTask AdTabDownLoadTask = new AdTabDownLoadTask(context, AdTab, null) {
                @Override
                protected void onPostExecute(List<StateListDrawable> drawables) {
                    super.onPostExecute(drawables);
                    // Fewer than four drawables count as failure; for example three returned
                    // drawables lead to onLoadAdIconFailed.
                    if (null != drawables && drawables.size() >= 4) {
                        // The control gets the tab info and the downloaded drawables before it is
                        // handed to the listener.
                        TabAdControl tabAdControl = new TabAdControl(AdTabLoad.this.context);
                        tabAdControl.setAdInfo(AdTab);
                        tabAdControl.drawables = drawables;
                        if (null != AdTabLoad.this.listener) {
                            AdTabLoad.this.listener.onLoadAdIconSuccess(tabAdControl);
                        }
                    } else {
                        if (null != AdTabLoad.this.listener) {
                            AdTabLoad.this.listener.onLoadAdIconFailed();
                        }
                    }
                }
            };
            AdTabDownLoadTask.execute(ThreadType.IO_THREAD);
        } else {
            if (null != listener) {
                listener.onLoadAdIconFailed();
            }
        }

        // Top and bottom are reported synchronously from URLs alone, so these callbacks arrive
        // before the icon download finishes.
        if (null != AdTab && AdTab.isTabTopValid()) {
            if (null != listener) {
                listener.onLoadAdTopSuccess(AdTab.tabTop.imageUrl);
            }
        } else {
            if (null != listener) {
                listener.onLoadAdTopFailed();
            }
        }
        if (null != AdTab && AdTab.isTabBottomValid()) {
            if (null != listener) {
                listener.onLoadAdBottomSuccess(AdTab.tabBottom.imageUrl);
            }
        } else {
            if (null != listener) {
                listener.onLoadAdBottomFailed();
            }
        }
    }

}
