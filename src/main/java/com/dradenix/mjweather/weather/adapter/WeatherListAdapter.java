/*
 * Holds the weather page's card list and turns each card's card_type into a view holder wrapped
 * around a view control taken from CacheViewControlManager. Each created holder is cached by view
 * type in viewHolderCache, and getViewControl reads only that cache, so ad, video, share-bitmap
 * and destroy calls reach only controls whose holders already exist. The visible range
 * firstPos/lastPos is stored by recordAdShow, crystalAdControl and stopBottomVideo, and later
 * handed to controls in gdtVideoControl and onCreateViewHolder. The replace methods insert an ad
 * card next to an anchor card, start loading a hidden FeedAdView and keep it in adViews, which
 * onBindViewHolder passes to ad holders. update() fills the list and appends a footer card, so it
 * should run before cards are inserted relative to anchors.
 */
package com.dradenix.mjweather.weather.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import androidx.annotation.NonNull;
import androidx.collection.ArrayMap;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.common.area.AreaInfo;
import com.dradenix.http.fdsapi.entity.cards.BaseCard;
import com.dradenix.launchserver.AdCommonInterface;
import com.dradenix.mjad.cache.data.LocalAdHolder;
import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.mjad.common.listener.AbsCommonViewVisibleListenerImpl;
import com.dradenix.mjad.common.view.FeedAdView;
import com.dradenix.mjad.enumdata.GDTVideoControlType;
import com.dradenix.mjad.enumdata.MojiAdGoneType;
import com.dradenix.mjad.util.AdUtil;
import com.dradenix.mjad.util.WeatherFeedsTopManager;
import com.dradenix.mjweather.mjb.WeatherDay15ViewHolderNew;
import com.dradenix.mjweather.mjb.WeatherDay15ViewNewControl;
import com.dradenix.mjweather.mjb.WeatherHour24ViewHolderNew;
import com.dradenix.mjweather.mjb.WeatherHour24ViewNewControl;
import com.dradenix.mjweather.mjb.WeatherTwoDaysViewControl;
import com.dradenix.mjweather.weather.WeatherPagePresenter;
import com.dradenix.mjweather.weather.control.CacheViewControlManager;
import com.dradenix.mjweather.weather.control.FeedsListViewControl;
import com.dradenix.mjweather.weather.control.MJWhetherViewControl;
import com.dradenix.mjweather.weather.control.WeatherAboveForecastDayAdViewControl;
import com.dradenix.mjweather.weather.control.WeatherAboveForecastHourAdViewControl;
import com.dradenix.mjweather.weather.control.WeatherAdViewControl;
import com.dradenix.mjweather.weather.control.WeatherBottomAdViewControl;
import com.dradenix.mjweather.weather.control.WeatherDay15ViewControl;
import com.dradenix.mjweather.weather.control.WeatherIndexViewControl;
import com.dradenix.mjweather.weather.control.WeatherMiddleAdViewControl;
import com.dradenix.mjweather.weather.control.WeatherServiceCardViewControl;
import com.dradenix.mjweather.weather.control.WeatherShorterAndInfoViewControl;
import com.dradenix.mjweather.weather.entity.WeatherAdCard;
import com.dradenix.mjweather.weather.entity.ZodiacCard;
import com.dradenix.mjweather.weather.viewholder.BaseWeatherAdViewHolder;
import com.dradenix.mjweather.weather.viewholder.BaseWeatherViewHolder;
import com.dradenix.mjweather.weather.viewholder.FeedsListViewHolder;
import com.dradenix.mjweather.weather.viewholder.WeatherBottomAdViewHolder;
import com.dradenix.mjweather.weather.viewholder.WeatherForecast15DaysAdViewHolder;
import com.dradenix.mjweather.weather.viewholder.WeatherForecast24HourAdViewHolder;
import com.dradenix.mjweather.weather.viewholder.WeatherIndexViewHolder;
import com.dradenix.mjweather.weather.viewholder.WeatherMiddleAdViewHolder;
import com.dradenix.mjweather.weather.viewholder.WeatherServiceCardViewHolder;
import com.dradenix.mjweather.weather.viewholder.WeatherShorterAndInfoViewHolder;
import com.dradenix.mjweather.weather.viewholder.WeatherTwoDaysViewHolder;
import com.dradenix.opevent.OperationEventManager;
import com.dradenix.opevent.OperationEventPosition;
import com.dradenix.opevent.model.OperationEvent;
import com.dradenix.opevent.model.OperationEventPage;
import com.dradenix.opevent.model.OperationEventRegion;
import com.dradenix.share.ShareImageManager;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.viewcontrol.CardType;
import com.dradenix.viewcontrol.IViewControl;
import com.dradenix.zodiac.entrance.ZodiacDataManager;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import moji.com.mjweather.R;

/**
 * 天气页面数据填充适配器
 * 卡片添加删除更新，请使用该适配器提供的方法进行
 */
public class WeatherListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used to build every FeedAdView, the footer and placeholder views, and the view controls
     * requested from CacheViewControlManager.
     */
    private Context context;

    /**
     * City whose cards are shown; updateCityInfo replaces it. The replace methods read
     * areaInfo.cityId with no null check, so they need a non-null area.
     */
    private AreaInfo areaInfo;

    /**
     * Backing list for the RecyclerView. update() appends a FOOTER card as its last entry, ad and
     * zodiac cards are inserted or removed in place, and each change is followed by
     * notifyDataSetChanged.
     */
    private List<BaseCard> cards = new ArrayList<BaseCard>();

    /**
     * Last isShow value given to the four-argument recordAdShow; both stopBottomVideo overloads
     * replay it to the bottom ad control.
     */
    private boolean adShowFlag;
    /**
     * firstPos and lastPos hold the last reported visible adapter range, inclusive at both ends.
     * They are also given to controls created later in onCreateViewHolder and to the middle and
     * bottom ads in gdtVideoControl.
     */
    private int firstPos;
    private int lastPos;

    /**
     * Held softly, so the presenter can be cleared under memory pressure; every get() must be
     * null-checked before use.
     */
    private SoftReference<WeatherPagePresenter> presenterRef;

    /**
     * One holder per view type, keyed by the type int that onCreateViewHolder receives (a CardType
     * ordinal). A second holder of the same type replaces the first, so getViewControl always
     * returns the most recently created one. The initial capacity is the number of CardType values
     * plus one.
     */
    private ArrayMap<Integer, RecyclerView.ViewHolder> viewHolderCache
            = new ArrayMap<>(CardType.values().length + 1);



    /**
     * One FeedAdView per ad position. Each replace method call builds a new view and overwrites
     * the entry for its position.
     */
    private Map<AdCommonInterface.AdPosition, FeedAdView> adViews = new HashMap<AdCommonInterface.AdPosition, FeedAdView>();

    /**
     * Stores the context and area and keeps the presenter through a SoftReference; the fragment
     * manager argument is not stored.
     */
    public WeatherListAdapter(Context context, FragmentManager fragmentManager, WeatherPagePresenter presenter, AreaInfo areaInfo) {
        this.context = context;
        this.areaInfo = areaInfo;
        presenterRef = new SoftReference<>(presenter);
    }

    /**
     * 检查feedsTop操作
     *
     * @return
     */
    public boolean checkFeedsTop() {
        if (areaInfo == null) return false;

        if (!WeatherFeedsTopManager.INSTANCE.isFeedsTop(areaInfo.cityId)) {
            return false;
        }
        WeatherPagePresenter presenter = presenterRef.get();
        if (presenter == null) return false;
        if (presenter.getListView() == null) {
            return false;
        }

        return false;
    }

    /**
     * Empties the list including the footer card, so getItemCount is 0 until update() runs again;
     * cached holders and adViews are kept.
     */
    public void clearData() {
        cards.clear();
        notifyDataSetChanged();
    }

    /**
     * 水晶球广告流量回调 START
     *
     * @param isStart
     * @param firstPos
     * @param lastPos
     */
    public void crystalAdControl(boolean isStart, int firstPos, int lastPos) {
        // The range is stored first so that gdtVideoControl and later-created holders see the same
        // window.
        this.firstPos = firstPos;
        this.lastPos = lastPos;

        // 中部
        MJWhetherViewControl middleAdViewControl = getViewControl(CardType.MIDDLE_AD);
        // The control receives true only when isStart is set and its adapter position lies inside
        // [firstPos, lastPos]; a stop event or an off-screen card gives false. Example: range 2..6
        // with the middle ad at position 7 gives false even when isStart is true.
        if (middleAdViewControl != null && middleAdViewControl instanceof WeatherMiddleAdViewControl) {
            if (isStart && middleAdViewControl.getViewPosition() >= firstPos && middleAdViewControl.getViewPosition() <= lastPos) {
                ((WeatherMiddleAdViewControl) middleAdViewControl).crystalAdControl(true);
            } else {
                ((WeatherMiddleAdViewControl) middleAdViewControl).crystalAdControl(false);
            }
        }

        // 底部
        MJWhetherViewControl bottomAdViewControl = getViewControl(CardType.BOTTOM_AD);
        // Same inclusive range rule as the middle ad, applied to the bottom ad control.
        if (bottomAdViewControl != null && bottomAdViewControl instanceof WeatherBottomAdViewControl) {
            if (isStart && bottomAdViewControl.getViewPosition() >= firstPos && bottomAdViewControl.getViewPosition() <= lastPos) {
                ((WeatherBottomAdViewControl) bottomAdViewControl).crystalAdControl(true);
            } else {
                ((WeatherBottomAdViewControl) bottomAdViewControl).crystalAdControl(false);
            }
        }

        // 15日之上广告
        MJWhetherViewControl above15DaysAdViewControl = getViewControl(CardType.ABOVE_15_DAYS_AD);
        // Same range rule for the ad placed above the 15-day forecast.
        if (above15DaysAdViewControl != null && above15DaysAdViewControl instanceof WeatherAboveForecastDayAdViewControl) {
            if (isStart && above15DaysAdViewControl.getViewPosition() >= firstPos && above15DaysAdViewControl.getViewPosition() <= lastPos) {
                ((WeatherAboveForecastDayAdViewControl) above15DaysAdViewControl).crystalAdControl(true);
            } else {
                ((WeatherAboveForecastDayAdViewControl) above15DaysAdViewControl).crystalAdControl(false);
            }
        }

        // 24小时之上广告
        MJWhetherViewControl above24HourAdViewControl = getViewControl(CardType.ABOVE_24_HOUR_AD);
        // Same range rule for the ad placed above the 24-hour forecast.
        if (above24HourAdViewControl != null && above24HourAdViewControl instanceof WeatherAboveForecastHourAdViewControl) {
            if (isStart && above24HourAdViewControl.getViewPosition() >= firstPos && above24HourAdViewControl.getViewPosition() <= lastPos) {
                ((WeatherAboveForecastHourAdViewControl) above24HourAdViewControl).crystalAdControl(true);
            } else {
                ((WeatherAboveForecastHourAdViewControl) above24HourAdViewControl).crystalAdControl(false);
            }
        }


        // 信息流广告
        MJWhetherViewControl feedsControl = getViewControl(CardType.FEEDS_LIST);
        // The feeds list is only acted on for a stop event: when isStart is false and the card is
        // on screen its video is stopped with false. A start event leaves the feeds video alone.
        if (feedsControl != null && feedsControl instanceof FeedsListViewControl) {
            if (!isStart && feedsControl.getViewPosition() >= firstPos && feedsControl.getViewPosition() <= lastPos) {
                ((FeedsListViewControl) feedsControl).stopVideoPlay(false);
            }
        }
    }

    /**
     * 释放截图bitmap
     */
    public void destroyShareBitmap() {
        // Only the condition, 24-hour and 15-day controls are released, and only when their
        // holders have been created; each branch reads the cache twice, and both reads hit the
        // same entry.
        if (getViewControl(CardType.CONDITION) != null) {
            getViewControl(CardType.CONDITION).destroyShareBitmap();
        }
        if (getViewControl(CardType.FORECAST_24_HOURS) != null) {
            getViewControl(CardType.FORECAST_24_HOURS).destroyShareBitmap();
        }
        if (getViewControl(CardType.FORECAST_15_DAYS) != null) {
            getViewControl(CardType.FORECAST_15_DAYS).destroyShareBitmap();
        }
    }

    /**
     * APP内GDT视频剧场模式广告流量回调 START
     *
     * @param type
     */
    public void gdtVideoControl(GDTVideoControlType type) {

        // 中部
        MJWhetherViewControl middleAdViewControl = getViewControl(CardType.MIDDLE_AD);
        // The middle and bottom ads always receive the event, after first receiving the stored
        // range so they can judge their own visibility. The feeds list and the two above-forecast
        // ads are only forwarded the event when their position is inside that range.
        if (middleAdViewControl != null && middleAdViewControl instanceof WeatherMiddleAdViewControl) {
            middleAdViewControl.setAdapterPos(firstPos, lastPos);
            ((WeatherMiddleAdViewControl) middleAdViewControl).gdtVideoControl(type);
        }

        // 底部
        MJWhetherViewControl bottomAdViewControl = getViewControl(CardType.BOTTOM_AD);
        if (bottomAdViewControl != null && bottomAdViewControl instanceof WeatherBottomAdViewControl) {
            MJLogger.v("zdxgdtvideo", "------- weather listadapter onResume ---- firstPos--" + firstPos + "      lastPos-- " + lastPos);
            bottomAdViewControl.setAdapterPos(firstPos, lastPos);
            ((WeatherBottomAdViewControl) bottomAdViewControl).gdtVideoControl(type);
        }


        // 信息流广告
        MJWhetherViewControl feedsControl = getViewControl(CardType.FEEDS_LIST);
        if (feedsControl != null && feedsControl instanceof FeedsListViewControl) {
            if (feedsControl.getViewPosition() >= firstPos && feedsControl.getViewPosition() <= lastPos) {
                ((FeedsListViewControl) feedsControl).gdtVideoControl(type);
            }
        }

        // 15日之上广告
        MJWhetherViewControl above15DaysAdViewControl = getViewControl(CardType.ABOVE_15_DAYS_AD);
        if (above15DaysAdViewControl != null && above15DaysAdViewControl instanceof WeatherAboveForecastDayAdViewControl) {
            if (above15DaysAdViewControl.getViewPosition() >= firstPos && above15DaysAdViewControl.getViewPosition() <= lastPos) {
                ((WeatherAboveForecastDayAdViewControl) above15DaysAdViewControl).gdtVideoControl(type);
            }
        }

        // 24小时之上广告
        MJWhetherViewControl above24HourAdViewControl = getViewControl(CardType.ABOVE_24_HOUR_AD);
        if (above24HourAdViewControl != null && above24HourAdViewControl instanceof WeatherAboveForecastHourAdViewControl) {
            if (above24HourAdViewControl.getViewPosition() >= firstPos && above24HourAdViewControl.getViewPosition() <= lastPos) {
                ((WeatherAboveForecastHourAdViewControl) above24HourAdViewControl).gdtVideoControl(type);
            }
        }

    }


    @Override
    public int getItemCount() {
        // Includes the footer card that update() appends.
        return cards.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A position inside the list maps to its card's card_type. Position equal to the size maps
        // to FOOTER and anything else to -1; getTotalHeight can ask for positions past the end,
        // and onCreateViewHolder turns -1 into a blank placeholder.
        if (position >= 0 && position < cards.size()) {
            return cards.get(position).card_type;
        }
        if (position == cards.size()) {
            return CardType.FOOTER.ordinal();
        }
        return -1;
    }

    /**
     * Callback that receives the list of bitmap pieces to be combined into a shared image.
     */
    public interface WeatherShareImgListener {
        void onListReady(List<ShareImageManager.BitmapCompose> list);
    }

    public void getShareBitmap(final WeatherShareImgListener listener) {
        if (listener == null) return;

        final List<ShareImageManager.BitmapCompose> dataList = new ArrayList<>();
    }

    /**
     * 获取当前加载的列表item总高度
     *
     * @param tabHeight 需要累加高度的条目数量
     * @return int
     */
    public int getTotalHeight(int tabHeight) {
        // Adds measured heights of the cached holders for the view types at positions
        // 0..tabHeight-1. Because the cache keeps one holder per type, two positions of the same
        // type count that holder twice, and types with no holder yet add 0. Example: tabHeight 3
        // over CONDITION, ABOVE_24_HOUR_AD, FORECAST_24_HOURS sums those three holders' heights;
        // before layout each measured height is 0.
        int totalHeight = 0;
        RecyclerView.ViewHolder viewHolder;
        for (int i = 0; i < tabHeight; i++) {
            viewHolder = viewHolderCache.get(getItemViewType(i));
            // 防止view都还未初始化,导致null point异常
            if (viewHolder != null) {
                totalHeight += viewHolder.itemView.getMeasuredHeight();
            }
        }
        return totalHeight;
    }

    /**
     * Returns null when no holder of that type has been created, when removeCardByType dropped it,
     * or when the cached holder is a footer or placeholder rather than a BaseWeatherViewHolder.
     * Callers therefore check for null and instanceof before casting.
     */
    public MJWhetherViewControl getViewControl(CardType cardType) {
        // view holder cache还在
        RecyclerView.ViewHolder viewHolder = viewHolderCache.get(cardType.ordinal());
        if (viewHolder != null && viewHolder instanceof BaseWeatherViewHolder) {
            BaseWeatherViewHolder weatherViewHolder = (BaseWeatherViewHolder) viewHolder;
            return weatherViewHolder.getViewControl();
        }
        return null;
    }

    /**
     * 按各广告位是否需要展示，插入对应广告卡片并加载广告
     */
    public void loadBannerAdView() {

        boolean frontPageTopShow = AdUtil.isNeedShowAd(AdCommonInterface.AdPosition.POS_WEATHER_FRONT_PAGE_TOP);
        // Each ad position is checked on its own. Every replace method rescans cards for its
        // anchor, so an ad inserted earlier in this sequence is already accounted for when the
        // next anchor is found.
        if (AdUtil.isNeedShowAd(AdCommonInterface.AdPosition.POS_WEATHER_FRONT_PAGE_BOTTOM)) {
            replaceBottomAd();
        }

        if (AdUtil.isNeedShowAd(AdCommonInterface.AdPosition.POS_TWENTY_FOUR_FORECAST_TOP_BANNER)) {
            replaceAbove24HourAd(); // 24小时之上广告
        }

        if (AdUtil.isNeedShowAd(AdCommonInterface.AdPosition.POS_FIFTEEN_DAY_FORECAST_TOP_BANNER)) {
            replaceAbove15DaysAd(); // 15日之上广告
        }

        if (AdUtil.isNeedShowAd(AdCommonInterface.AdPosition.POS_WEATHER_FRONT_PAGE_MIDDLE)) {
            replaceMiddleAd();
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Feeds holders refresh their view on every bind, before the ad/weather branching below.
        if (holder instanceof FeedsListViewHolder) {
            ((FeedsListViewHolder) holder).uploadView();
        }

        // Ad holders get the shared adViews map along with the card, position and area, and are
        // bound only when the card at that position is a WeatherAdCard. Any exception is logged
        // and swallowed, so one failing card does not stop the bind.
        if (holder instanceof BaseWeatherAdViewHolder) {
            final BaseWeatherAdViewHolder adViewHolder = (BaseWeatherAdViewHolder) holder;
            try {
                BaseCard card = cards.get(position);
                if (card instanceof WeatherAdCard) {
                    WeatherAdCard adCard = (WeatherAdCard) card;
                    adViewHolder.bindView(adViews, adCard, position, areaInfo);
                }
            } catch (Exception e) {
                MJLogger.e("WeatherListAdapter", e);
            }
        } else if (holder instanceof BaseWeatherViewHolder) {
            final BaseWeatherViewHolder viewHolder = (BaseWeatherViewHolder) holder;
            try {
                // After binding, the condition card's control re-checks its height; this runs only
                // for WeatherShorterAndInfoViewHolder.
                viewHolder.bindItem(cards.get(position), position);

                if (viewHolder instanceof WeatherShorterAndInfoViewHolder) {
                    WeatherShorterAndInfoViewHolder windHolder = (WeatherShorterAndInfoViewHolder) holder;
                    windHolder.getViewControl().checkHeight();
                }

            } catch (Exception e) {
                MJLogger.e("WeatherListAdapter", e);
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int type) {
        // Every known type gets its control from the CacheViewControlManager singleton for the
        // current context and area, and types not handled here fall through to a blank view.
        RecyclerView.ViewHolder viewHolder = null;
        if (type == CardType.CONDITION.ordinal()) {
            WeatherShorterAndInfoViewControl viewControl = (WeatherShorterAndInfoViewControl) CacheViewControlManager.getInstance().getWeatherViewControl(context, areaInfo, CacheViewControlManager.ControlType.ShorterAndInfoView);
            viewHolder = new WeatherShorterAndInfoViewHolder(viewControl);
        } else if (type == CardType.INDEX.ordinal()) {
            WeatherIndexViewControl adViewControl = (WeatherIndexViewControl) CacheViewControlManager.getInstance().getWeatherViewControl(context, areaInfo, CacheViewControlManager.ControlType.IndexView);
            // The index control and each ad control receive the stored range at creation, so a
            // holder built after scrolling starts with the last known visible window.
            adViewControl.setAdapterPos(firstPos, lastPos);
            viewHolder = new WeatherIndexViewHolder(adViewControl);
        } else if (type == CardType.TWO_DAYS_FORECAST.ordinal()) {
            WeatherTwoDaysViewControl adViewControl = (WeatherTwoDaysViewControl) CacheViewControlManager.getInstance().getWeatherViewControl(context, areaInfo, CacheViewControlManager.ControlType.TwoDaysView);
            viewHolder = new WeatherTwoDaysViewHolder(adViewControl);
        } else if (type == CardType.FORECAST_15_DAYS.ordinal()) {
            WeatherDay15ViewNewControl adViewControl = (WeatherDay15ViewNewControl) CacheViewControlManager.getInstance().getWeatherViewControl(context, areaInfo, CacheViewControlManager.ControlType.Day15View);
            viewHolder = new WeatherDay15ViewHolderNew(adViewControl);
        } else if (type == CardType.FORECAST_24_HOURS.ordinal()) {
            WeatherHour24ViewNewControl adViewControl = (WeatherHour24ViewNewControl) CacheViewControlManager.getInstance().getWeatherViewControl(context, areaInfo, CacheViewControlManager.ControlType.Hour24View);
            viewHolder = new WeatherHour24ViewHolderNew(adViewControl);
        } else if (type == CardType.WEATHER_CARD.ordinal()) {
            WeatherServiceCardViewControl adViewControl = (WeatherServiceCardViewControl) CacheViewControlManager.getInstance().getWeatherViewControl(context, areaInfo, CacheViewControlManager.ControlType.WeatherServiceCard);
            viewHolder = new WeatherServiceCardViewHolder(adViewControl);
        } else if (type == CardType.MIDDLE_AD.ordinal()) {
            WeatherMiddleAdViewControl adViewControl = (WeatherMiddleAdViewControl) CacheViewControlManager.getInstance().getWeatherViewControl(context, areaInfo, CacheViewControlManager.ControlType.MiddleADView);
            adViewControl.setAdapterPos(firstPos, lastPos);
            // Closing the ad removes its card and its cached holder through removeCardByType; the
            // cityId argument is not used.
            adViewControl.setOnAdCloseListener(new WeatherAdViewControl.OnCloseAdListener() {
                @Override
                public void onClose(int cityId) {
                    removeCardByType(CardType.MIDDLE_AD);
                }
            });
            viewHolder = new WeatherMiddleAdViewHolder(adViewControl);
        } else if (type == CardType.BOTTOM_AD.ordinal()) {
            WeatherBottomAdViewControl adViewControl = (WeatherBottomAdViewControl) CacheViewControlManager.getInstance().getWeatherViewControl(context, areaInfo, CacheViewControlManager.ControlType.BottomADView);
            adViewControl.setAdapterPos(firstPos, lastPos);
            // Closing the bottom ad removes the BOTTOM_AD card and its cached holder.
            adViewControl.setOnAdCloseListener(new WeatherAdViewControl.OnCloseAdListener() {
                @Override
                public void onClose(int cityId) {
                    removeCardByType(CardType.BOTTOM_AD);
                }
            });
            viewHolder = new WeatherBottomAdViewHolder(adViewControl);
        } else if (type == CardType.ABOVE_24_HOUR_AD.ordinal()) {
            WeatherAboveForecastHourAdViewControl adViewControl = (WeatherAboveForecastHourAdViewControl) CacheViewControlManager.getInstance().getWeatherViewControl(context,
                    areaInfo, CacheViewControlManager.ControlType.Above24HourView);
            adViewControl.setAdapterPos(firstPos, lastPos);
            // Closing removes the ABOVE_24_HOUR_AD card and its cached holder.
            adViewControl.setOnAdCloseListener(new WeatherAdViewControl.OnCloseAdListener() {
                @Override
                public void onClose(int cityId) {
                    removeCardByType(CardType.ABOVE_24_HOUR_AD);
                }
            });
            viewHolder = new WeatherForecast24HourAdViewHolder(adViewControl);
        } else if (type == CardType.ABOVE_15_DAYS_AD.ordinal()) {
            WeatherAboveForecastDayAdViewControl adViewControl = (WeatherAboveForecastDayAdViewControl) CacheViewControlManager.getInstance().getWeatherViewControl(context,
                    areaInfo, CacheViewControlManager.ControlType.Above15DaysView);
            adViewControl.setAdapterPos(firstPos, lastPos);
            // Closing removes the ABOVE_15_DAYS_AD card and its cached holder.
            adViewControl.setOnAdCloseListener(new WeatherAdViewControl.OnCloseAdListener() {
                @Override
                public void onClose(int cityId) {
                    removeCardByType(CardType.ABOVE_15_DAYS_AD);
                }
            });
            viewHolder = new WeatherForecast15DaysAdViewHolder(adViewControl);
        } else if (type == CardType.FOOTER.ordinal()) {
            View view = new View(context);
            // The footer is an empty view as tall as the main tab height dimension, adding that
            // much space at the end of the list.
            view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int) DeviceTool.getDeminVal(R.dimen.main_fragment_tab_height)));
            viewHolder = new RecyclerView.ViewHolder(view) {

            };
        } else {
            // Unknown types, including the -1 from getItemViewType, still get a non-null holder,
            // as onCreateViewHolder is declared @NonNull.
            final View view = new View(context);
            viewHolder = new RecyclerView.ViewHolder(view) {
            };
        }
        // Overwrites any earlier holder of the same type, so only the newest one is reachable
        // through getViewControl and onDestroy.
        viewHolderCache.put(type, viewHolder);

        return viewHolder;
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an inserted or removed card changes the id of every card after
        // it.
        return position;
    }

    public void onDestroy() {
        // Calls onDestroy on the control of each cached weather holder; cards and adViews are left
        // as they are.
        for (RecyclerView.ViewHolder holder : viewHolderCache.values()) {
            if (holder != null && holder instanceof BaseWeatherViewHolder) {
                IViewControl viewControl = ((BaseWeatherViewHolder) holder).getViewControl();
                if (viewControl != null) {
                    viewControl.onDestroy();
                }
            }
        }
    }

    /**
     * 刷新各广告控件的可见位置并记录展示
     */
    public void recordAdShow(int firstPos, int lastPos) {
        // Shortcut with isShow false and no forced hide of the bottom ad.
        recordAdShow(firstPos, lastPos, false, false);
    }

    /**
     * Same as the two-argument form but can force the bottom ad out of range.
     */
    public void recordAdShowWithFeedTop(int firstPos, int lastPos, boolean hideBottom) {
        recordAdShow(firstPos, lastPos, false, hideBottom);
    }

    /**
     * 插入并加载15日之上广告
     */
    public void replaceAbove15DaysAd() {
        // The scan tracks the last FORECAST_24_HOURS card before any existing ABOVE_15_DAYS_AD and
        // stops at that ad card. Example: [CONDITION, ABOVE_24_HOUR_AD, FORECAST_24_HOURS,
        // FORECAST_15_DAYS, FOOTER] gives positionBefore3 = 3, so the ad goes in before the 15-day
        // card.
        boolean bothAd = false;
        int positionBefore3 = -1;
        for (int i = 0; i < cards.size(); i++) {
            BaseCard card = cards.get(i);
            if (card.card_type == CardType.FORECAST_24_HOURS.ordinal()) {
                positionBefore3 = i + 1;
            }

            if (card.card_type == CardType.ABOVE_15_DAYS_AD.ordinal()) {
                bothAd = true;
                break;
            }
        }

        // The ad is inserted only when none exists, an anchor was found and the anchor is not the
        // last card. The ad view below is loaded regardless, even when no card was inserted.
        if (!bothAd && positionBefore3 != -1 && positionBefore3 < cards.size()) {
            BaseCard card = new WeatherAdCard();
            card.card_type = CardType.ABOVE_15_DAYS_AD.ordinal();
            cards.add(positionBefore3, card);
            notifyDataSetChanged();
        }

        // A new hidden ad view is created on every call; callbacks look up the control when they
        // fire, because its holder may be created or removed after loading starts.
        FeedAdView adView = new FeedAdView(context);
        adView.setVisibility(View.GONE);

        adView.loadPositionData(areaInfo.cityId, AdCommonInterface.AdPosition.POS_FIFTEEN_DAY_FORECAST_TOP_BANNER, new AbsCommonViewVisibleListenerImpl(adView) {
            @Override
            public void onAdCommonViewGone(MojiAdGoneType type) {
                final MJWhetherViewControl viewControl = getViewControl(CardType.ABOVE_15_DAYS_AD);
                if (viewControl != null && viewControl instanceof WeatherAboveForecastDayAdViewControl) {
                    // && binds tighter than ||, so this reads null || (not show error and not net
                    // error). Null and other gone reasons hide the card directly, and only a show
                    // error or a net error try the locally held fallback ad.
                    if (type == null || type != MojiAdGoneType.GONE_WITH_SHOW_ERROR && type != MojiAdGoneType.GONE_WITH_NET_ERROR) {
                        ((WeatherAboveForecastDayAdViewControl) viewControl).setViewVisibility(type, false);
                    } else {
                        MJLogger.v("zdxcache", "   15上方广告展示失败 检查打底广告 ");
                        AdCommon adCommon = new LocalAdHolder(areaInfo).getLocalAdHolder(AdCommonInterface.AdPosition.POS_FIFTEEN_DAY_FORECAST_TOP_BANNER);
                        if (adCommon != null) {// 检查本地是否有缓存
                            // The fallback ad is loaded into the same view with its own sessionId.
                            // Its gone callback reuses the control captured by the outer callback,
                            // while its visible callback looks the control up again.
                            adView.loadAdData(adCommon, new AbsCommonViewVisibleListenerImpl(adView) {
                                @Override
                                public void onAdCommonViewGone(MojiAdGoneType type) {
                                    MJLogger.v("zdxcache", "   15天预报上方打底广告  展示失败");
                                    ((WeatherAboveForecastDayAdViewControl) viewControl).setViewVisibility(type, false);
                                }

                                @Override
                                public void onAdCommonViewVisible() {
                                    MJLogger.v("zdxcache", "   15天预报上方打底广告  展示成功");
                                    final MJWhetherViewControl viewControl = getViewControl(CardType.ABOVE_15_DAYS_AD);
                                    if (viewControl != null && viewControl instanceof WeatherAboveForecastDayAdViewControl) {
                                        ((WeatherAboveForecastDayAdViewControl) viewControl).setViewVisibility(null, true);
                                    }
                                }
                            }, adCommon.sessionId);

                        } else {
                            MJLogger.v("zdxcache", "   15天预报上方广告展示失败 本地无缓存 ");
                            ((WeatherAboveForecastDayAdViewControl) viewControl).setViewVisibility(type, false);
                        }
                    }
                }
            }

            @Override
            public void onAdCommonViewVisible() {
                // Makes the card visible when the live ad shows; the gone type is passed as null
                // for a successful show.
                final MJWhetherViewControl viewControl = getViewControl(CardType.ABOVE_15_DAYS_AD);
                if (viewControl != null && viewControl instanceof WeatherAboveForecastDayAdViewControl) {
                    ((WeatherAboveForecastDayAdViewControl) viewControl).setViewVisibility(null, true);
                }
            }
        });
        // Stored after loading has started, replacing any earlier view for this position.
        adViews.put(AdCommonInterface.AdPosition.POS_FIFTEEN_DAY_FORECAST_TOP_BANNER, adView);
    }

    /**
     * 插入并加载24小时之上广告
     */
    public void replaceAbove24HourAd() {

        boolean bothAd = false;
        // The anchor is the last CONDITION card before any existing ABOVE_24_HOUR_AD; the ad is
        // inserted right after it unless that card is the last one.
        int positionBefore2 = -1;
        for (int i = 0; i < cards.size(); i++) {
            BaseCard card = cards.get(i);
            if (card.card_type == CardType.CONDITION.ordinal()) {
                positionBefore2 = i + 1;
            }

            if (card.card_type == CardType.ABOVE_24_HOUR_AD.ordinal()) {
                bothAd = true;
                break;
            }
        }

        if (!bothAd && positionBefore2 != -1 && positionBefore2 < cards.size()) {
            BaseCard card = new WeatherAdCard();
            card.card_type = CardType.ABOVE_24_HOUR_AD.ordinal();
            cards.add(positionBefore2, card);
            notifyDataSetChanged();
        }

        FeedAdView adView = new FeedAdView(context);
        adView.setVisibility(View.GONE);
        // There is no local fallback for this position, so every gone reason hides the card.
        adView.loadPositionData(areaInfo.cityId, AdCommonInterface.AdPosition.POS_TWENTY_FOUR_FORECAST_TOP_BANNER, new AbsCommonViewVisibleListenerImpl(adView) {
            @Override
            public void onAdCommonViewGone(MojiAdGoneType type) {
                final MJWhetherViewControl viewControl = getViewControl(CardType.ABOVE_24_HOUR_AD);
                if (viewControl != null && viewControl instanceof WeatherAboveForecastHourAdViewControl) {
                    ((WeatherAboveForecastHourAdViewControl) viewControl).setViewVisibility(type, false);
                }
            }

            @Override
            public void onAdCommonViewVisible() {
                final MJWhetherViewControl viewControl = getViewControl(CardType.ABOVE_24_HOUR_AD);
                if (viewControl != null && viewControl instanceof WeatherAboveForecastHourAdViewControl) {
                    ((WeatherAboveForecastHourAdViewControl) viewControl).setViewVisibility(null, true);
                }
            }
        });
        // Replaces any earlier view for this position, as in the other replace methods.
        adViews.put(AdCommonInterface.AdPosition.POS_TWENTY_FOUR_FORECAST_TOP_BANNER, adView);
    }

    /**
     * 插入并加载首页底部广告
     */
    public void replaceBottomAd() {
        boolean bothAd = false;
        // The anchor is the last INDEX card before any existing BOTTOM_AD; the ad goes right after
        // it unless that card is the last one.
        int positionBefore2 = -1;
        for (int i = 0; i < cards.size(); i++) {
            BaseCard card = cards.get(i);
            if (card.card_type == CardType.INDEX.ordinal()) {
                positionBefore2 = i + 1;
            }

            if (card.card_type == CardType.BOTTOM_AD.ordinal()) {
                bothAd = true;
                break;
            }
        }

        if (!bothAd && positionBefore2 != -1 && positionBefore2 < cards.size()) {
            BaseCard card = new WeatherAdCard();
            card.card_type = CardType.BOTTOM_AD.ordinal();
            cards.add(positionBefore2, card);
            notifyDataSetChanged();
        }

        FeedAdView adView = new FeedAdView(context);
        adView.setVisibility(View.GONE);
        adView.loadPositionData(areaInfo.cityId, AdCommonInterface.AdPosition.POS_WEATHER_FRONT_PAGE_BOTTOM, new AbsCommonViewVisibleListenerImpl(adView) {
            @Override
            public void onAdCommonViewGone(MojiAdGoneType type) {
                final MJWhetherViewControl viewControl = getViewControl(CardType.BOTTOM_AD);
                if (viewControl != null && viewControl instanceof WeatherBottomAdViewControl) {
                    // Same precedence as in replaceAbove15DaysAd: only a show error or a net error
                    // fall back to the locally held bottom ad.
                    if (type == null || type != MojiAdGoneType.GONE_WITH_SHOW_ERROR && type != MojiAdGoneType.GONE_WITH_NET_ERROR) {
                        ((WeatherBottomAdViewControl) viewControl).setViewVisibility(type, false);
                    } else {
                        MJLogger.v("zdxcache", "   首页底部广告展示失败 检查打底广告 ");
                        AdCommon adCommon = new LocalAdHolder(areaInfo).getLocalAdHolder(AdCommonInterface.AdPosition.POS_WEATHER_FRONT_PAGE_BOTTOM);
                        if (adCommon != null) {// 检查本地是否有缓存
                            // The fallback ad reuses the same view and passes its sessionId; a
                            // second failure hides the card.
                            adView.loadAdData(adCommon, new AbsCommonViewVisibleListenerImpl(adView) {
                                @Override
                                public void onAdCommonViewGone(MojiAdGoneType type) {
                                    MJLogger.v("zdxcache", "   首页底部打底广告  展示失败");
                                    ((WeatherBottomAdViewControl) viewControl).setViewVisibility(type, false);
                                }

                                @Override
                                public void onAdCommonViewVisible() {
                                    MJLogger.v("zdxcache", "   首页底部打底广告  展示成功");
                                    final MJWhetherViewControl viewControl = getViewControl(CardType.BOTTOM_AD);
                                    if (viewControl != null && viewControl instanceof WeatherBottomAdViewControl) {
                                        ((WeatherBottomAdViewControl) viewControl).setViewVisibility(null, true);
                                    }
                                }
                            }, adCommon.sessionId);

                        } else {
                            MJLogger.v("zdxcache", "   首页底部广告展示失败 本地无缓存 ");
                            ((WeatherBottomAdViewControl) viewControl).setViewVisibility(type, false);
                        }
                    }
                }
            }

            @Override
            public void onAdCommonViewVisible() {
                final MJWhetherViewControl viewControl = getViewControl(CardType.BOTTOM_AD);
                if (viewControl != null && viewControl instanceof WeatherBottomAdViewControl) {
                    ((WeatherBottomAdViewControl) viewControl).setViewVisibility(null, true);
                }
            }
        });
        // Replaces any earlier view for this position.
        adViews.put(AdCommonInterface.AdPosition.POS_WEATHER_FRONT_PAGE_BOTTOM, adView);
    }

    /**
     * 插入并加载首页中部广告
     */
    public void replaceMiddleAd() {
        boolean bothAd = false;
        // The anchor is the last FORECAST_15_DAYS card before any existing MIDDLE_AD; the ad goes
        // right after it unless that card is the last one.
        int positionBefore = -1;
        for (int i = 0; i < cards.size(); i++) {
            BaseCard card = cards.get(i);
            if (card.card_type == CardType.FORECAST_15_DAYS.ordinal()) {
                positionBefore = i + 1;
            }

            if (card.card_type == CardType.MIDDLE_AD.ordinal()) {
                bothAd = true;
                break;
            }
        }

        if (!bothAd && positionBefore != -1 && positionBefore < cards.size()) {
            BaseCard card = new WeatherAdCard();
            card.card_type = CardType.MIDDLE_AD.ordinal();
            cards.add(positionBefore, card);
            notifyDataSetChanged();
        }

        FeedAdView adView = new FeedAdView(context);
        adView.setVisibility(View.GONE);

        adView.loadPositionData(areaInfo.cityId, AdCommonInterface.AdPosition.POS_WEATHER_FRONT_PAGE_MIDDLE, new AbsCommonViewVisibleListenerImpl(adView) {
            @Override
            public void onAdCommonViewGone(MojiAdGoneType type) {
                final MJWhetherViewControl viewControl = getViewControl(CardType.MIDDLE_AD);
                if (viewControl != null && viewControl instanceof WeatherMiddleAdViewControl) {
                    // Same precedence as the other loaders: only a show error or a net error try
                    // the locally held middle ad.
                    if (type == null || type != MojiAdGoneType.GONE_WITH_SHOW_ERROR && type != MojiAdGoneType.GONE_WITH_NET_ERROR) {
                        ((WeatherMiddleAdViewControl) viewControl).setViewVisibility(type, false);
                    } else {
                        MJLogger.v("zdxcache", "   首页中部广告展示失败 检查打底广告 ");
                        AdCommon adCommon = new LocalAdHolder(areaInfo).getLocalAdHolder(AdCommonInterface.AdPosition.POS_WEATHER_FRONT_PAGE_MIDDLE);
                        if (adCommon != null) {// 检查本地是否有缓存
                            // The fallback ad loads into the same view with its sessionId, and its
                            // result sets the card's visibility.
                            adView.loadAdData(adCommon, new AbsCommonViewVisibleListenerImpl(adView) {
                                @Override
                                public void onAdCommonViewGone(MojiAdGoneType type) {
                                    MJLogger.v("zdxcache", "   首页中部打底广告  展示失败");
                                    ((WeatherMiddleAdViewControl) viewControl).setViewVisibility(type, false);
                                }

                                @Override
                                public void onAdCommonViewVisible() {
                                    MJLogger.v("zdxcache", "   首页中部打底广告  展示成功");
                                    final MJWhetherViewControl viewControl = getViewControl(CardType.MIDDLE_AD);
                                    if (viewControl != null && viewControl instanceof WeatherMiddleAdViewControl) {
                                        ((WeatherMiddleAdViewControl) viewControl).setViewVisibility(null, true);
                                    }
                                }
                            }, adCommon.sessionId);
                        } else {
                            MJLogger.v("zdxcache", "   首页中部广告展示失败 本地无缓存 ");
                            ((WeatherMiddleAdViewControl) viewControl).setViewVisibility(type, false);
                        }
                    }
                }
            }

            @Override
            public void onAdCommonViewVisible() {
                final MJWhetherViewControl viewControl = getViewControl(CardType.MIDDLE_AD);
                if (viewControl != null && viewControl instanceof WeatherMiddleAdViewControl) {
                    ((WeatherMiddleAdViewControl) viewControl).setViewVisibility(null, true);
                }
            }
        });
        // Replaces any earlier view for this position.
        adViews.put(AdCommonInterface.AdPosition.POS_WEATHER_FRONT_PAGE_MIDDLE, adView);
    }

    /**
     * 停止广告播放
     */
    public void stopBottomVideo() {

        // Passes -1..-1 as the range, which contains no adapter position (positions start at 0),
        // then replays the stored show flag. The stored firstPos and lastPos are not changed.
        MJWhetherViewControl viewControl = getViewControl(CardType.BOTTOM_AD);
        if (viewControl != null && viewControl instanceof WeatherBottomAdViewControl) {
            viewControl.setAdapterPos(-1, -1);
            ((WeatherBottomAdViewControl) viewControl).recordAdShow(adShowFlag);
        }
    }

    public void update(List<BaseCard> data) {
        // All cards, including ad and zodiac cards inserted earlier, are replaced by the new data
        // plus a FOOTER card. Cached holders and adViews are kept, so insert calls are needed
        // again to add ad cards.
        this.cards.clear();
        cards.addAll(data);

        BaseCard card = new BaseCard();
        card.card_type = CardType.FOOTER.ordinal();
        cards.add(card);
        notifyDataSetChanged();
    }

    /**
     * 更新广告
     */
    public void updateAdCard() {
        int indexBefore = -1;
        int conditionBefore = -1;
        int abover24Before = -1;
        int day15Before = -1;
        boolean topAd = false;
        boolean bottomAd = false;
        boolean fifth2 = false;
        boolean above3 = false;
        // Each anchor index is set to one past the last matching card seen over the whole list;
        // this scan does not stop early.
        for (int i = 0; i < cards.size(); i++) {
            BaseCard card = cards.get(i);
            if (card.card_type == CardType.FORECAST_15_DAYS.ordinal()) {
                day15Before = i + 1;
            }

            if (card.card_type == CardType.CONDITION.ordinal()) {
                conditionBefore = i + 1;
                topAd = true;

                notifyDataSetChanged();
            }

            if (card.card_type == CardType.ABOVE_24_HOUR_AD.ordinal()) {
                abover24Before = i + 1;
                above3 = true;

                notifyDataSetChanged();
            }

            if (card.card_type == CardType.INDEX.ordinal()) {
                indexBefore = i + 1;
            }
            if (card.card_type == CardType.MIDDLE_AD.ordinal()) {
                fifth2 = true;

                notifyDataSetChanged();
            }
            if (card.card_type == CardType.BOTTOM_AD.ordinal()) {
                bottomAd = true;

                notifyDataSetChanged();
            }
        }

        if (!topAd && conditionBefore != -1 && conditionBefore < cards.size()) {
            BaseCard card = new WeatherAdCard();
            card.card_type = CardType.ABOVE_15_DAYS_AD.ordinal();
            cards.set(conditionBefore, card);
            notifyDataSetChanged();
        }

        if (!above3 && abover24Before != -1 && abover24Before < cards.size()) {
            BaseCard card = new WeatherAdCard();
            card.card_type = CardType.ABOVE_24_HOUR_AD.ordinal();
            cards.set(abover24Before, card);
            notifyDataSetChanged();
        }

        // A MIDDLE_AD card is inserted after the last 15-day card when none exists and that card
        // is not last.
        if (!fifth2 && day15Before != -1 && day15Before < cards.size()) {
            BaseCard card = new WeatherAdCard();
            card.card_type = CardType.MIDDLE_AD.ordinal();
            cards.add(day15Before, card);
            notifyDataSetChanged();
            // The insertion shifts every later card, so an INDEX anchor at or after it moves by
            // one. Example: day15Before 4 and INDEX at 5 (indexBefore 6) leaves INDEX at 6 after
            // the insert, so indexBefore becomes 7.
            if (indexBefore >= day15Before) {
                indexBefore++;
            }
        }

        // A BOTTOM_AD card is then inserted after the INDEX card, using the shifted anchor.
        if (!bottomAd && indexBefore != -1 && indexBefore < cards.size()) {
            BaseCard card = new WeatherAdCard();
            card.card_type = CardType.BOTTOM_AD.ordinal();
            cards.add(indexBefore, card);
            notifyDataSetChanged();
        }

        // Tells the index control to refresh its ad data, if its holder exists.
        MJWhetherViewControl indexControl = getViewControl(CardType.INDEX);
        if (indexControl != null && indexControl instanceof WeatherIndexViewControl) {
            ((WeatherIndexViewControl) indexControl).getAdIndex();
        }

        // Reloads the 15-day title ad for the current city, or -1 when no area is set. This runs
        // only when the cached control is a WeatherDay15ViewControl.
        MJWhetherViewControl ViewControl = getViewControl(CardType.FORECAST_15_DAYS);
        if (ViewControl != null && ViewControl instanceof WeatherDay15ViewControl) {
            MJLogger.d("15days_title_icon", "from 前后台切换WeatherListAdapter请求");
            ((WeatherDay15ViewControl) ViewControl).loadTitleAdData(areaInfo != null ? areaInfo.cityId : -1);
        }
    }

    public void updateCityInfo(AreaInfo areaInfo) {
        // Only swaps the area; cards, cached controls and ad views built for the previous city
        // stay until they are rebuilt.
        this.areaInfo = areaInfo;
    }

    public void updateZodiacCard(int index) {
        MJLogger.d("zodiacc", "updateZodiacCard: ");
        // Looks up the operation event at this index for the zodiac region of the weather main
        // page. The card is offered only when its entrance_name equals "1"; otherwise any zodiac
        // card is removed.
        OperationEvent operationEvent = OperationEventManager.getInstance().getEventByPosition(new OperationEventPosition(index, OperationEventPage.P_WEATHER_MAIN,
                OperationEventRegion.R_MAIN_ZODIAC));
        if (operationEvent != null && "1".equals(operationEvent.entrance_name)) {
            // The zodiac list arrives through a callback; an empty or null list removes the zodiac
            // card.
            ZodiacDataManager.instance().getList(data -> {
                if (data == null || data.isEmpty()) {
                    removeCardByType(CardType.ZODIAC);
                } else {
                    MJLogger.d("zodiacc", "updateFrontTopView: ");
                    // The card is inserted right after the first INDEX card, unless a zodiac card
                    // already follows it. If no INDEX card exists, nothing is inserted.
                    for (int i = 0; i < cards.size(); i++) {
                        BaseCard card = cards.get(i);
                        if (card.card_type == CardType.INDEX.ordinal()) {
                            // 指数卡片后面还没有星座卡片时才插入
                            if (i + 1 >= cards.size() || cards.get(i + 1).card_type != CardType.ZODIAC.ordinal()) {
                                MJLogger.d("zodiacc", "updateFrontTopView222: ");
                                BaseCard statisticsCard = new ZodiacCard();
                                statisticsCard.card_type = CardType.ZODIAC.ordinal();
                                ((ZodiacCard) statisticsCard).isUpdate = true;
                                cards.add(i + 1, statisticsCard);
                                notifyDataSetChanged();
                            }
                            break;
                        }
                    }
                }
            });
        } else {
            removeCardByType(CardType.ZODIAC);
        }
    }

    public void recordAdShow(int firstPos, int lastPos, boolean isShow) {
        // Shortcut that passes isShow and no forced hide of the bottom ad.
        recordAdShow(firstPos, lastPos, isShow, false);
    }

    /**
     * 移除指定type类型的卡片
     *
     * @param cardType
     */
    private void removeCardByType(CardType cardType) {
        // Removes only the first card of the given type, and drops the cached holder of that type
        // so getViewControl returns null for it afterwards.
        for (int i = 0; i < cards.size(); i++) {
            BaseCard card = cards.get(i);
            if (card.card_type == cardType.ordinal()) {

                // Boxing with Integer.valueOf matches the Integer keys that onCreateViewHolder
                // stored.
                viewHolderCache.remove(Integer.valueOf(cardType.ordinal()));

                cards.remove(card);
                notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * 更新所有广告刷新必要条件
     *
     * @param firstPos
     * @param lastPos
     * @param isShow
     */
    public void recordAdShow(int firstPos, int lastPos, boolean isShow, boolean isFroceHideBottom) {
        // The range and flag are stored first so that later calls (gdtVideoControl,
        // stopBottomVideo, new holders) use them.
        this.firstPos = firstPos;
        this.lastPos = lastPos;
        this.adShowFlag = isShow;

        // 信息流广告
        MJWhetherViewControl feedsControl = getViewControl(CardType.FEEDS_LIST);
        // The feeds list gets the range and plays its video with true while on screen and false
        // otherwise; the rule is the same inclusive range check.
        if (feedsControl != null && feedsControl instanceof FeedsListViewControl) {
            feedsControl.setAdapterPos(firstPos, lastPos);

            if (feedsControl.getViewPosition() >= firstPos && feedsControl.getViewPosition() <= lastPos) {
                ((FeedsListViewControl) feedsControl).stopVideoPlay(true);
            } else {
                ((FeedsListViewControl) feedsControl).stopVideoPlay(false);
            }
        }

        // 中部
        MJWhetherViewControl middleAdViewControl = getViewControl(CardType.MIDDLE_AD);
        if (middleAdViewControl != null && middleAdViewControl instanceof WeatherMiddleAdViewControl) {
            middleAdViewControl.setAdapterPos(firstPos, lastPos);
            ((WeatherMiddleAdViewControl) middleAdViewControl).recordAdShow(isShow);
        }

        // 底部
        MJWhetherViewControl bottomAdViewControl = getViewControl(CardType.BOTTOM_AD);
        if (bottomAdViewControl != null && bottomAdViewControl instanceof WeatherBottomAdViewControl) {
            // A forced hide gives only the bottom ad the empty -1..-1 range, while every other
            // control gets the real range.
            if (isFroceHideBottom) {
                bottomAdViewControl.setAdapterPos(-1, -1);
            } else {
                bottomAdViewControl.setAdapterPos(firstPos, lastPos);
            }
            ((WeatherBottomAdViewControl) bottomAdViewControl).recordAdShow(isShow);
        }

        // 指数卡片
        MJWhetherViewControl indexAdViewControl = getViewControl(CardType.INDEX);
        if (indexAdViewControl != null && indexAdViewControl instanceof WeatherIndexViewControl) {
            // The index control receives the range but no show flag.
            indexAdViewControl.setAdapterPos(firstPos, lastPos);
            ((WeatherIndexViewControl) indexAdViewControl).recordAdShow();
        }

        // 15日之上广告
        MJWhetherViewControl above15DaysAdViewControl = getViewControl(CardType.ABOVE_15_DAYS_AD);
        // Each above-forecast ad receives the range and the show flag, in that order.
        if (above15DaysAdViewControl != null && above15DaysAdViewControl instanceof WeatherAboveForecastDayAdViewControl) {
            above15DaysAdViewControl.setAdapterPos(firstPos, lastPos);
            ((WeatherAboveForecastDayAdViewControl) above15DaysAdViewControl).recordAdShow(isShow);
        }

        // 24小时之上广告
        MJWhetherViewControl above24HourAdViewControl = getViewControl(CardType.ABOVE_24_HOUR_AD);
        if (above24HourAdViewControl != null && above24HourAdViewControl instanceof WeatherAboveForecastHourAdViewControl) {
            above24HourAdViewControl.setAdapterPos(firstPos, lastPos);
            ((WeatherAboveForecastHourAdViewControl) above24HourAdViewControl).recordAdShow(isShow);
        }
    }

    /**
     * Stores the new range, then updates only the bottom ad and replays the stored show flag;
     * other controls keep their older range.
     */
    public void stopBottomVideo(int firstPos, int lastPos) {
        this.firstPos = firstPos;
        this.lastPos = lastPos;

        MJWhetherViewControl newControl = getViewControl(CardType.BOTTOM_AD);
        if (newControl != null && newControl instanceof WeatherBottomAdViewControl) {
            newControl.setAdapterPos(firstPos, lastPos);
            ((WeatherBottomAdViewControl) newControl).recordAdShow(adShowFlag);
        }
    }

}
