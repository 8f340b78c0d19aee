/*
 * Feeds a RecyclerView of weather cards, where each card type's CardType ordinal is the view type,
 * and manages the ad slots placed among those cards. Card data arrives through update, which
 * appends a footer card, and updateAdCard then inserts middle and bottom ad cards next to the
 * 15-day and index cards. onCreateViewHolder builds each holder around a view control taken from
 * CacheViewControlNewManager and keeps the newest holder per view type in holderCache, which
 * getViewControl reads so the scroll, video and exposure methods can reach a card's control. The
 * replace methods start ad loads into FeedAdView objects kept in adViews, which ad holders receive
 * on bind, and each load result goes to whichever control is cached when its callback fires. The
 * visible window (firstPos, lastPos) and adShowing are stored by the record and control calls and
 * reused by later calls and by newly created ad controls.
 */
package com.dradenix.mjweather.mjb;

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
import com.dradenix.mjweather.weather.control.FeedsListViewControl;
import com.dradenix.mjweather.weather.control.MJWhetherViewControl;
import com.dradenix.mjweather.weather.control.WeatherAboveForecastHourAdViewControl;
import com.dradenix.mjweather.weather.control.WeatherAdViewControl;
import com.dradenix.mjweather.weather.control.WeatherDay15ViewControl;
import com.dradenix.mjweather.weather.control.WeatherIndexViewControl;
import com.dradenix.mjweather.weather.control.WeatherMiddleAdViewControl;
import com.dradenix.mjweather.weather.entity.WeatherAdCard;
import com.dradenix.mjweather.weather.viewholder.BaseWeatherAdViewHolder;
import com.dradenix.mjweather.weather.viewholder.BaseWeatherViewHolder;
import com.dradenix.mjweather.weather.viewholder.FeedsListViewHolder;
import com.dradenix.mjweather.weather.viewholder.WeatherBottomAdViewHolder;
import com.dradenix.mjweather.weather.viewholder.WeatherForecast15DaysAdViewHolder;
import com.dradenix.mjweather.weather.viewholder.WeatherForecast24HourAdViewHolder;
import com.dradenix.mjweather.weather.viewholder.WeatherMiddleAdViewHolder;
import com.dradenix.mjweather.weather.viewholder.WeatherShorterAndInfoViewHolder;
import com.dradenix.mjweather.weather.viewholder.WeatherTwoDaysViewHolder;
import com.dradenix.share.ShareImageManager;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.viewcontrol.CardType;
import com.dradenix.viewcontrol.IViewControl;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import moji.com.mjweather.R;

public class WeatherListAdapterNew extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used to build the footer spacer, placeholder views and FeedAdView instances, and to obtain
     * view controls.
     */
    private Context context;
    /**
     * Held softly so the adapter does not keep the presenter alive by itself; get() may return
     * null once the reference is cleared, which checkFeedsTop checks for.
     */
    private SoftReference<WeatherPagePresenterNew> presenterRef;
    /**
     * Supplies the city id for every ad load; the replace methods dereference it without a null
     * check, so it must be set before loadBannerAdView runs.
     */
    private AreaInfo areaInfo;

    /**
     * Inclusive bounds of the adapter positions last reported as visible; a control counts as in
     * range when firstPos <= its position <= lastPos.
     */
    private int firstPos;
    private int lastPos;
    /**
     * Last value passed to the four-argument recordAdShow; both stopBottomVideo methods replay it
     * to the bottom ad control.
     */
    private boolean adShowing;

    /**
     * Backing list for the adapter; after update its last element is the synthetic footer card,
     * and getItemCount is its size.
     */
    private List<BaseCard> cards = new ArrayList<>();
    /**
     * Keyed by view type (a CardType ordinal); each newly created holder replaces the previous one
     * of its type, so only the newest holder of a type is reachable. The initial capacity covers
     * every CardType plus one.
     */
    private ArrayMap<Integer, RecyclerView.ViewHolder> holderCache = new ArrayMap<>(CardType.values().length + 1);

    /**
     * One ad view per ad position; each replace call swaps in a new view, and ad holders receive
     * the whole map in onBindViewHolder.
     */
    private Map<AdCommonInterface.AdPosition, FeedAdView> adViews = new HashMap<>();

    /**
     * Only the context, the area and a soft reference to the presenter are kept; the
     * FragmentManager argument is not stored.
     */
    public WeatherListAdapterNew(Context context, FragmentManager fragmentManager, WeatherPagePresenterNew presenter, AreaInfo areaInfo) {
        this.context = context;
        this.areaInfo = areaInfo;
        this.presenterRef = new SoftReference<>(presenter);
    }

    public boolean checkFeedsTop() {
        // Without an area there is no city id to look up.
        if (areaInfo == null) {
            return false;
        }
        //线上是否置顶
        boolean hasTop = WeatherFeedsTopManager.INSTANCE.isFeedsTop(areaInfo.cityId);
        if (!hasTop) {
            return false;
        }
        // The presenter may already have been reclaimed through the soft reference.
        WeatherPagePresenterNew weatherPagePresenterNew = presenterRef.get();
        if (weatherPagePresenterNew == null) {
            return false;
        }
        if (weatherPagePresenterNew.getListView() == null) {
            return false;

        }
        return false;
    }

    /**
     * Empties the list including the footer card, so getItemCount is zero until the next update;
     * holderCache and adViews are left untouched.
     */
    public void clearData() {
        cards.clear();
        notifyDataSetChanged();
    }

    /**
     * Stores the visible window and turns each ad control's crystalAdControl on only when ads are
     * showing and the control's position lies inside that window. Example: with window 2..6 and
     * adShowing true, a middle ad at position 4 is turned on and one at position 8 is turned off.
     * The adShowing argument is used here and is not stored in the field.
     */
    public void crystalAdControl(boolean adShowing, int firstPos, int lastPos) {
        this.firstPos = firstPos;
        this.lastPos = lastPos;
        // A control is found only if a holder of this type has been created and not removed since.
        MJWhetherViewControl viewControl = getViewControl(CardType.MIDDLE_AD);
        if (viewControl != null && viewControl instanceof WeatherMiddleAdViewControl) {
            if (adShowing && viewControl.getViewPosition() >= firstPos && viewControl.getViewPosition() <= lastPos) {
                ((WeatherMiddleAdViewControl) viewControl).crystalAdControl(true);
            } else {
                ((WeatherMiddleAdViewControl) viewControl).crystalAdControl(false);
            }
        }
        viewControl = getViewControl(CardType.BOTTOM_AD);
        if (viewControl != null && viewControl instanceof WeatherBottomAdViewNewControl) {
            if (adShowing && viewControl.getViewPosition() >= firstPos && viewControl.getViewPosition() <= lastPos) {
                ((WeatherBottomAdViewNewControl) viewControl).crystalAdControl(true);
            } else {
                ((WeatherBottomAdViewNewControl) viewControl).crystalAdControl(false);
            }
        }
        viewControl = getViewControl(CardType.ABOVE_15_DAYS_AD);
        if (viewControl != null && viewControl instanceof WeatherAboveForecastDayAdViewNewControl) {
            if (adShowing && viewControl.getViewPosition() >= firstPos && viewControl.getViewPosition() <= lastPos) {
                ((WeatherAboveForecastDayAdViewNewControl) viewControl).crystalAdControl(true);
            } else {
                ((WeatherAboveForecastDayAdViewNewControl) viewControl).crystalAdControl(false);
            }
        }
        viewControl = getViewControl(CardType.ABOVE_24_HOUR_AD);
        if (viewControl != null && viewControl instanceof WeatherAboveForecastHourAdViewControl) {
            if (adShowing && viewControl.getViewPosition() >= firstPos && viewControl.getViewPosition() <= lastPos) {
                ((WeatherAboveForecastHourAdViewControl) viewControl).crystalAdControl(true);
            } else {
                ((WeatherAboveForecastHourAdViewControl) viewControl).crystalAdControl(false);
            }
        }
        // The feeds list works the other way round: its video is stopped only when ads are not
        // showing and the list is inside the window; otherwise nothing is called on it.
        viewControl = getViewControl(CardType.FEEDS_LIST);
        if (viewControl != null && viewControl instanceof FeedsListViewControl) {
            if (!adShowing && viewControl.getViewPosition() >= firstPos && viewControl.getViewPosition() <= lastPos) {
                ((FeedsListViewControl) viewControl).stopVideoPlay(false);
            }
        }
    }

    /**
     * Forwards a video control command to the ad controls. The middle and bottom controls first
     * receive the stored window and always get the command; the feeds list and the two forecast ad
     * controls get it only when their position is inside the stored window, and their window is
     * not pushed.
     */
    public void gdtVideoControl(GDTVideoControlType type) {
        //广告控制页面
        MJWhetherViewControl viewControl = getViewControl(CardType.MIDDLE_AD);
        if (viewControl != null && viewControl instanceof WeatherMiddleAdViewControl) {
            viewControl.setAdapterPos(firstPos, lastPos);
            ((WeatherMiddleAdViewControl) viewControl).gdtVideoControl(type);
        }
        viewControl = getViewControl(CardType.BOTTOM_AD);
        if (viewControl != null && viewControl instanceof WeatherBottomAdViewNewControl) {
            MJLogger.v("zdxgdtvideo", "------- weather listadapter onResume ---- firstPos--" + firstPos + "      lastPos-- " + lastPos);
            viewControl.setAdapterPos(firstPos, lastPos);
            ((WeatherBottomAdViewNewControl) viewControl).gdtVideoControl(type);
        }
        viewControl = getViewControl(CardType.FEEDS_LIST);
        if (viewControl != null && viewControl instanceof FeedsListViewControl) {
            if (viewControl.getViewPosition() >= firstPos && viewControl.getViewPosition() <= lastPos) {
                ((FeedsListViewControl) viewControl).gdtVideoControl(type);
            }
        }
        viewControl = getViewControl(CardType.ABOVE_15_DAYS_AD);
        if (viewControl != null && viewControl instanceof WeatherAboveForecastDayAdViewNewControl) {
            if (viewControl.getViewPosition() >= firstPos && viewControl.getViewPosition() <= lastPos) {
                ((WeatherAboveForecastDayAdViewNewControl) viewControl).gdtVideoControl(type);
            }
        }
        viewControl = getViewControl(CardType.ABOVE_24_HOUR_AD);
        if (viewControl != null && viewControl instanceof WeatherAboveForecastHourAdViewControl) {
            if (viewControl.getViewPosition() >= firstPos && viewControl.getViewPosition() <= lastPos) {
                ((WeatherAboveForecastHourAdViewControl) viewControl).gdtVideoControl(type);
            }
        }
    }

    /**
     * Includes the footer card that update appends, so an adapter filled through update always
     * reports at least one item.
     */
    @Override
    public int getItemCount() {
        return cards.size();
    }

    @Override
    public int getItemViewType(int position) {
        // For in-range positions the card's own card_type is the view type; it is a CardType
        // ordinal, which is what onCreateViewHolder compares against.
        if (position >= 0 && position < cards.size()) {
            return cards.get(position).card_type;
        }
        // One past the end maps to the footer type; any other out-of-range position gives -1,
        // which onCreateViewHolder turns into an empty placeholder view.
        if (position == cards.size()) {
            return CardType.FOOTER.ordinal();
        }
        return -1;
    }

    /**
     * Sums the measured heights of the cached holders for the view types at positions 0 to num-1.
     * A type that appears twice counts its single cached holder twice, and a type with no cached
     * holder adds nothing. For example, types A, B, A with heights 100 and 40 give 240. Heights
     * stay 0 until the views have been measured.
     */
    public int getTotalHeight(int num) {
        int height = 0;
        for (int i = 0; i < num; i++) {
            RecyclerView.ViewHolder holder = holderCache.get(getItemViewType(i));
            if(null != holder){
                height += holder.itemView.getMeasuredHeight();
            }
        }
        return height;
    }

    /**
     * Returns the control of the newest holder of this type, or null when none is cached or the
     * holder is not a BaseWeatherViewHolder.
     */
    public MJWhetherViewControl getViewControl(CardType type) {
        RecyclerView.ViewHolder holder = holderCache.get(type.ordinal());
        if (null != holder && holder instanceof BaseWeatherViewHolder) {
            return ((BaseWeatherViewHolder) holder).getViewControl();
        }

        return null;
    }

    /**
     * Starts a fresh load for each ad position that AdUtil reports as needing an ad; each call
     * below replaces that position's FeedAdView in adViews.
     */
    public void loadBannerAdView() {
        //顶部广告
        if (AdUtil.isNeedShowAd(AdCommonInterface.AdPosition.POS_WEATHER_FRONT_PAGE_TOP)) {

        }
        //底部广告
        if (AdUtil.isNeedShowAd(AdCommonInterface.AdPosition.POS_WEATHER_FRONT_PAGE_BOTTOM)) {
            replaceBottomAd();
        }
        //24小时预报上方广告
        if (AdUtil.isNeedShowAd(AdCommonInterface.AdPosition.POS_TWENTY_FOUR_FORECAST_TOP_BANNER)) {
            replaceAbove24HourAd();
        }
        //15天预报上方广告
        if (AdUtil.isNeedShowAd(AdCommonInterface.AdPosition.POS_FIFTEEN_DAY_FORECAST_TOP_BANNER)) {
            replaceAbove15DaysAd();
        }
        //首页中间广告
        if (AdUtil.isNeedShowAd(AdCommonInterface.AdPosition.POS_WEATHER_FRONT_PAGE_MIDDLE)) {
            replaceMiddleAd();
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Feeds list holders are refreshed before the type-specific binding below runs.
        if (holder instanceof FeedsListViewHolder) {
            ((FeedsListViewHolder) holder).uploadView();
        }
        // Ad holders bind against the shared adViews map, so the FeedAdView for their position has
        // to come from a replace method. A non-ad card at this position leaves the holder unbound.
        if (holder instanceof BaseWeatherAdViewHolder) {
            BaseWeatherAdViewHolder holder1 = (BaseWeatherAdViewHolder) holder;
            try {
                BaseCard card = cards.get(position);
                if (card instanceof WeatherAdCard) {
                    WeatherAdCard weatherAdCard = (WeatherAdCard) card;
                    holder1.bindView(adViews, weatherAdCard, position, areaInfo);
                }
            } catch (Exception e) {
                MJLogger.e("WeatherListAdapter", e);
            }
        } else if (holder instanceof BaseWeatherViewHolder) {
            BaseWeatherViewHolder viewHolder = (BaseWeatherViewHolder) holder;
            try {
                viewHolder.bindItem(cards.get(position), position);
                // After binding, this holder's control rechecks its height.
                if (viewHolder instanceof WeatherShorterAndInfoViewHolder) {
                    ((WeatherShorterAndInfoViewHolder) holder).getViewControl().checkHeight();
                }
            } catch (Exception e) {
                MJLogger.e("WeatherListAdapter", e);
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Controls come from a shared cache manager keyed by ControlType rather than being created
        // here; each cast assumes the manager returns the matching class for that ControlType.
        RecyclerView.ViewHolder holder;
        if (viewType == CardType.TWO_DAYS_FORECAST.ordinal()) {
            WeatherTwoDaysViewControl viewControl = (WeatherTwoDaysViewControl) CacheViewControlNewManager.getInstance().getWeatherViewControl(context, areaInfo, CacheViewControlNewManager.ControlType.TwoDaysView);
            holder = new WeatherTwoDaysViewHolder(viewControl);
        } else if (viewType == CardType.FORECAST_15_DAYS.ordinal()) {
            WeatherDay15ViewNewControl viewControl = (WeatherDay15ViewNewControl) CacheViewControlNewManager.getInstance().getWeatherViewControl(context, areaInfo, CacheViewControlNewManager.ControlType.Day15View);
            holder = new WeatherDay15ViewHolderNew(viewControl);
        } else if (viewType == CardType.FORECAST_24_HOURS.ordinal()) {
            WeatherHour24ViewNewControl viewControl = (WeatherHour24ViewNewControl) CacheViewControlNewManager.getInstance().getWeatherViewControl(context, areaInfo, CacheViewControlNewManager.ControlType.Hour24View);
            holder = new WeatherHour24ViewHolderNew(viewControl);
        } else if (viewType == CardType.MIDDLE_AD.ordinal()) {
            WeatherMiddleAdViewControl viewControl = (WeatherMiddleAdViewControl) CacheViewControlNewManager.getInstance().getWeatherViewControl(context, areaInfo, CacheViewControlNewManager.ControlType.MiddleADView);
            // New ad controls start with the last stored window, so their first range checks use
            // it.
            viewControl.setAdapterPos(firstPos, lastPos);
            // Closing the ad removes its card and its cached holder, after which getViewControl
            // returns null for this type.
            viewControl.setOnAdCloseListener(new WeatherAdViewControl.OnCloseAdListener() {
                @Override
                public void onClose(int position) {
                    removeCardByType(CardType.MIDDLE_AD);
                }
            });
            holder = new WeatherMiddleAdViewHolder(viewControl);
        } else if (viewType == CardType.BOTTOM_AD.ordinal()) {
            WeatherBottomAdViewNewControl viewControl = (WeatherBottomAdViewNewControl) CacheViewControlNewManager.getInstance().getWeatherViewControl(context, areaInfo, CacheViewControlNewManager.ControlType.BottomADView);
            viewControl.setAdapterPos(firstPos, lastPos);
            // Same close handling as the middle ad, for the bottom ad card.
            viewControl.setOnAdCloseListener(new WeatherAdViewControl.OnCloseAdListener() {
                @Override
                public void onClose(int position) {
                    removeCardByType(CardType.BOTTOM_AD);
                }
            });
            holder = new WeatherBottomAdViewHolder(viewControl);
        } else if (viewType == CardType.ABOVE_24_HOUR_AD.ordinal()) {
            WeatherAboveForecastHourAdViewControl viewControl = (WeatherAboveForecastHourAdViewControl) CacheViewControlNewManager.getInstance().getWeatherViewControl(context, areaInfo, CacheViewControlNewManager.ControlType.Above24HourView);
            viewControl.setAdapterPos(firstPos, lastPos);
            // Same close handling, for the ad above the 24-hour forecast.
            viewControl.setOnAdCloseListener(new WeatherAdViewControl.OnCloseAdListener() {
                @Override
                public void onClose(int position) {
                    removeCardByType(CardType.ABOVE_24_HOUR_AD);
                }
            });
            holder = new WeatherForecast24HourAdViewHolder(viewControl);
        } else if (viewType == CardType.ABOVE_15_DAYS_AD.ordinal()) {
            WeatherAboveForecastDayAdViewNewControl viewControl = (WeatherAboveForecastDayAdViewNewControl) CacheViewControlNewManager.getInstance().getWeatherViewControl(context, areaInfo, CacheViewControlNewManager.ControlType.Above15DaysView);
            viewControl.setAdapterPos(firstPos, lastPos);
            // Same close handling, for the ad above the 15-day forecast.
            viewControl.setOnAdCloseListener(new WeatherAdViewControl.OnCloseAdListener() {
                @Override
                public void onClose(int position) {
                    removeCardByType(CardType.ABOVE_15_DAYS_AD);
                }
            });
            holder = new WeatherForecast15DaysAdViewHolder(viewControl);
        } else if (viewType == CardType.FOOTER.ordinal()) {
            // Blank spacer as tall as the main_fragment_tab_height dimension, shown for the footer
            // card.
            View footView = new View(context);
            footView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int) DeviceTool.getDeminVal(R.dimen.main_fragment_tab_height)));
            holder = new RecyclerView.ViewHolder(footView) {
            };
        } else {
            // Unknown types, including -1, get an empty view, so holder creation does not fail on
            // them.
            holder = new RecyclerView.ViewHolder(new View(context)) {
            };
        }
        // Overwrites any earlier holder of this type; that older holder may still be on screen but
        // is no longer reachable through getViewControl or onDestroy.
        this.holderCache.put(viewType, holder);
        return holder;
    }

    /**
     * Destroys the controls of the cached holders only; cards, holderCache and adViews are kept as
     * they are.
     */
    public void onDestroy() {
        for (RecyclerView.ViewHolder holder : holderCache.values()) {
            if (holder != null && holder instanceof BaseWeatherViewHolder) {
                IViewControl viewControl = ((BaseWeatherViewHolder) holder).getViewControl();
                if (viewControl != null) {
                    viewControl.onDestroy();
                }
            }
        }
    }

    /**
     * Records exposure with ads treated as not showing, and the bottom ad gets the normal window.
     */
    public void recordAdShow(int firstPos, int lastPos) {
        recordAdShow(firstPos, lastPos, false, false);
    }

    /**
     * Same as above, but the caller can force the bottom ad out of range when the feeds list is on
     * top.
     */
    public void recordAdShowWithFeedTop(int firstPos, int lastPos, boolean isFeedTop) {
        recordAdShow(firstPos, lastPos, false, isFeedTop);
    }

    public void replaceAbove15DaysAd() {
        int i = 0;
        for (; i < cards.size(); i++) {
            if (cards.get(i).card_type == CardType.ABOVE_15_DAYS_AD.ordinal()) {
                break;
            }
        }
        // Starts hidden; only a success callback below makes the slot visible.
        FeedAdView adView = new FeedAdView(context);
        adView.setVisibility(View.GONE);
        // areaInfo must be non-null here. The callbacks look up the control when they fire, so a
        // result that arrives before the holder exists, or after its card was removed, changes
        // nothing.
        adView.loadPositionData(areaInfo.cityId, AdCommonInterface.AdPosition.POS_FIFTEEN_DAY_FORECAST_TOP_BANNER, new AbsCommonViewVisibleListenerImpl(adView) {
            @Override
            public void onAdCommonViewGone(MojiAdGoneType type) {
                MJWhetherViewControl viewControl15 = getViewControl(CardType.ABOVE_15_DAYS_AD);
                if (viewControl15 != null && viewControl15 instanceof WeatherAboveForecastDayAdViewNewControl) {
                    // Only display or network errors try the locally cached fallback ad; every
                    // other gone type hides the slot at once.
                    if (type != null && (type == MojiAdGoneType.GONE_WITH_SHOW_ERROR || type == MojiAdGoneType.GONE_WITH_NET_ERROR)) {
                        //首页出错
                        MJLogger.v("zdxcache", "   15上方广告展示失败 检查打底广告 ");
                        // LocalAdHolder returns a stored ad for this position, or null when there
                        // is none.
                        AdCommon localAdHolder = new LocalAdHolder(areaInfo).getLocalAdHolder(AdCommonInterface.AdPosition.POS_FIFTEEN_DAY_FORECAST_TOP_BANNER);
                        if (localAdHolder != null) {
                            // The fallback is loaded into the same FeedAdView, so the map entry
                            // stays valid. Its gone callback uses the control captured above,
                            // while its visible callback looks up the control again.
                            adView.loadAdData(localAdHolder, new AbsCommonViewVisibleListenerImpl(adView) {
                                @Override
                                public void onAdCommonViewGone(MojiAdGoneType type) {
                                    MJLogger.v("zdxcache", "   15天预报上方打底广告  展示失败");
                                    ((WeatherAboveForecastDayAdViewNewControl) viewControl15).setViewVisibility(type, false);
                                }

                                @Override
                                public void onAdCommonViewVisible() {
                                    MJLogger.v("zdxcache", "   15天预报上方打底广告  展示成功");
                                    MJWhetherViewControl viewControl15 = getViewControl(CardType.ABOVE_15_DAYS_AD);
                                    if (viewControl15 != null && viewControl15 instanceof WeatherAboveForecastDayAdViewNewControl) {
                                        ((WeatherAboveForecastDayAdViewNewControl) viewControl15).setViewVisibility(null, true);
                                    }
                                }
                            }, localAdHolder.sessionId);
                        } else {
                            // No fallback is stored, so the slot is hidden with the original gone
                            // type.
                            MJLogger.v("zdxcache", "   15天预报上方广告展示失败 本地无缓存 ");
                            ((WeatherAboveForecastDayAdViewNewControl) viewControl15).setViewVisibility(type, false);
                        }
                    } else {
                        ((WeatherAboveForecastDayAdViewNewControl) viewControl15).setViewVisibility(type, false);
                    }
                }
            }

            @Override
            public void onAdCommonViewVisible() {
                // A null gone type together with true marks a successful show.
                MJWhetherViewControl viewControl15 = getViewControl(CardType.ABOVE_15_DAYS_AD);
                if (viewControl15 != null && viewControl15 instanceof WeatherAboveForecastDayAdViewNewControl) {
                    ((WeatherAboveForecastDayAdViewNewControl) viewControl15).setViewVisibility(null, true);
                }
            }
        });
        // Replaces the previous view for this position; cards bound afterwards pick up the new
        // one, while the callbacks reach this view through the captured variable.
        adViews.put(AdCommonInterface.AdPosition.POS_FIFTEEN_DAY_FORECAST_TOP_BANNER, adView);
    }

    public void replaceAbove24HourAd() {
        FeedAdView adView = new FeedAdView(context);
        adView.setVisibility(View.GONE);
        // Unlike the 15-day, middle and bottom slots, this slot has no local fallback: any gone
        // type hides it.
        adView.loadPositionData(areaInfo.cityId, AdCommonInterface.AdPosition.POS_TWENTY_FOUR_FORECAST_TOP_BANNER, new AbsCommonViewVisibleListenerImpl(adView) {
            @Override
            public void onAdCommonViewGone(MojiAdGoneType type) {
                MJWhetherViewControl viewControl24 = getViewControl(CardType.ABOVE_24_HOUR_AD);
                if (viewControl24 != null && viewControl24 instanceof WeatherAboveForecastHourAdViewControl) {
                    ((WeatherAboveForecastHourAdViewControl) viewControl24).setViewVisibility(type, false);
                }
            }

            @Override
            public void onAdCommonViewVisible() {
                MJWhetherViewControl viewControl24 = getViewControl(CardType.ABOVE_24_HOUR_AD);
                if (viewControl24 != null && viewControl24 instanceof WeatherAboveForecastHourAdViewControl) {
                    ((WeatherAboveForecastHourAdViewControl) viewControl24).setViewVisibility(null, true);
                }
            }
        });
        adViews.put(AdCommonInterface.AdPosition.POS_TWENTY_FOUR_FORECAST_TOP_BANNER, adView);
    }

    public void replaceBottomAd() {
        FeedAdView adView = new FeedAdView(context);
        adView.setVisibility(View.GONE);
        // Follows the same flow as replaceAbove15DaysAd, for the bottom position: display or
        // network errors try the LocalAdHolder fallback before the slot is hidden.
        adView.loadPositionData(areaInfo.cityId, AdCommonInterface.AdPosition.POS_WEATHER_FRONT_PAGE_BOTTOM, new AbsCommonViewVisibleListenerImpl(adView) {
            @Override
            public void onAdCommonViewGone(MojiAdGoneType type) {
                //替换展示打底广告
                MJWhetherViewControl viewControl12 = getViewControl(CardType.BOTTOM_AD);
                if (viewControl12 != null && viewControl12 instanceof WeatherBottomAdViewNewControl) {
                    if (type != null && (type == MojiAdGoneType.GONE_WITH_SHOW_ERROR || type == MojiAdGoneType.GONE_WITH_NET_ERROR)) {
                        //首页出错
                        MJLogger.v("zdxcache", "   首页底部广告展示失败 检查打底广告 ");
                        AdCommon localAdHolder = new LocalAdHolder(areaInfo).getLocalAdHolder(AdCommonInterface.AdPosition.POS_WEATHER_FRONT_PAGE_BOTTOM);
                        if (localAdHolder != null) {
                            adView.loadAdData(localAdHolder, new AbsCommonViewVisibleListenerImpl(adView) {
                                @Override
                                public void onAdCommonViewGone(MojiAdGoneType type) {
                                    MJLogger.v("zdxcache", "   首页底部打底广告  展示失败");
                                    ((WeatherBottomAdViewNewControl) viewControl12).setViewVisibility(type, false);
                                }

                                @Override
                                public void onAdCommonViewVisible() {
                                    MJLogger.v("zdxcache", "   首页底部打底广告  展示成功");
                                    MJWhetherViewControl viewControl12 = getViewControl(CardType.BOTTOM_AD);
                                    if (viewControl12 != null && viewControl12 instanceof WeatherBottomAdViewNewControl) {
                                        ((WeatherBottomAdViewNewControl) viewControl12).setViewVisibility(null, true);
                                    }
                                }
                            }, localAdHolder.sessionId);
                        } else {
                            MJLogger.v("zdxcache", "   首页底部广告展示失败 本地无缓存 ");
                            ((WeatherBottomAdViewNewControl) viewControl12).setViewVisibility(type, false);
                        }
                    } else {
                        ((WeatherBottomAdViewNewControl) viewControl12).setViewVisibility(type, false);
                    }
                }
            }

            @Override
            public void onAdCommonViewVisible() {
                MJWhetherViewControl viewControl = getViewControl(CardType.BOTTOM_AD);
                if (viewControl != null && viewControl instanceof WeatherBottomAdViewNewControl) {
                    ((WeatherBottomAdViewNewControl) viewControl).setViewVisibility(null, true);
                }
            }
        });
        adViews.put(AdCommonInterface.AdPosition.POS_WEATHER_FRONT_PAGE_BOTTOM, adView);
    }

    public void replaceMiddleAd() {
        int i = 0;
        for (; i < cards.size(); i++) {
            if (cards.get(i).card_type == CardType.MIDDLE_AD.ordinal()) {
                break;
            }
        }
        FeedAdView adView = new FeedAdView(context);
        adView.setVisibility(View.GONE);
        // Follows the same flow as replaceAbove15DaysAd, for the middle position, including the
        // local fallback on display or network errors.
        adView.loadPositionData(areaInfo.cityId, AdCommonInterface.AdPosition.POS_WEATHER_FRONT_PAGE_MIDDLE, new AbsCommonViewVisibleListenerImpl(adView) {

            @Override
            public void onAdCommonViewGone(MojiAdGoneType type) {
                //替换展示打底广告
                MJWhetherViewControl viewControl = getViewControl(CardType.MIDDLE_AD);
                if (viewControl != null && viewControl instanceof WeatherMiddleAdViewControl) {
                    if (type != null && (type == MojiAdGoneType.GONE_WITH_SHOW_ERROR || type == MojiAdGoneType.GONE_WITH_NET_ERROR)) {
                        //首页出错
                        MJLogger.v("zdxcache", "   首页中部广告展示失败 检查打底广告 ");
                        AdCommon localAdHolder = new LocalAdHolder(areaInfo).getLocalAdHolder(AdCommonInterface.AdPosition.POS_WEATHER_FRONT_PAGE_MIDDLE);
                        if (localAdHolder != null) {
                            adView.loadAdData(localAdHolder, new AbsCommonViewVisibleListenerImpl(adView) {
                                @Override
                                public void onAdCommonViewGone(MojiAdGoneType type) {
                                    MJLogger.v("zdxcache", "   首页中部打底广告  展示失败");
                                    ((WeatherMiddleAdViewControl) viewControl).setViewVisibility(type, false);
                                }

                                @Override
                                public void onAdCommonViewVisible() {
                                    MJLogger.v("zdxcache", "   首页中部打底广告  展示成功");
                                    MJWhetherViewControl viewControl = getViewControl(CardType.MIDDLE_AD);
                                    if (viewControl != null && viewControl instanceof WeatherMiddleAdViewControl) {
                                        ((WeatherMiddleAdViewControl) viewControl).setViewVisibility(null, true);
                                    }
                                }
                            }, localAdHolder.sessionId);
                        } else {
                            MJLogger.v("zdxcache", "   首页中部广告展示失败 本地无缓存 ");
                            ((WeatherMiddleAdViewControl) viewControl).setViewVisibility(type, false);
                        }
                    } else {
                        ((WeatherMiddleAdViewControl) viewControl).setViewVisibility(type, false);
                    }
                }
            }

            @Override
            public void onAdCommonViewVisible() {
                MJWhetherViewControl viewControl = getViewControl(CardType.MIDDLE_AD);
                if (viewControl != null && viewControl instanceof WeatherMiddleAdViewControl) {
                    ((WeatherMiddleAdViewControl) viewControl).setViewVisibility(null, true);
                }
            }
        });
        adViews.put(AdCommonInterface.AdPosition.POS_WEATHER_FRONT_PAGE_MIDDLE, adView);
    }

    /**
     * Gives the bottom control the window (-1, -1), the same one recordAdShow uses when the feeds
     * list is on top, then re-records its exposure with the stored adShowing.
     */
    public void stopBottomVideo() {
        MJWhetherViewControl viewControl = getViewControl(CardType.BOTTOM_AD);
        if (viewControl != null && viewControl instanceof WeatherBottomAdViewNewControl) {
            viewControl.setAdapterPos(-1, -1);
            ((WeatherBottomAdViewNewControl) viewControl).recordAdShow(adShowing);
        }
    }

    /**
     * Copies the cards into the adapter's own list and appends a plain BaseCard of FOOTER type, so
     * the footer is always last. A null list throws from addAll after the old cards have already
     * been cleared.
     */
    public void update(List<BaseCard> cards) {
        this.cards.clear();
        this.cards.addAll(cards);
        BaseCard baseCard = new BaseCard();
        baseCard.card_type = CardType.FOOTER.ordinal();
        this.cards.add(baseCard);
        notifyDataSetChanged();
    }

    /**
     * Adds missing ad cards: the middle ad goes right after the 15-day card and the bottom ad
     * right after the index card, each only when that anchor card is not the last card. Then it
     * asks the index and 15-day controls to reload their ad content.
     */
    public void updateAdCard() {
        int conditionPosition = -1;
        int middleIndex = -1;
        int aboveIndex15 = -1;
        boolean hasAboveIndex15 = false;
        boolean hasMiddle = false;
        int indexPosition = -1;
        boolean hasBottom = false;
        int aboveIndex24 = -1;
        boolean hasAboveIndex24 = false;
        // Anchor positions are stored as index + 1, the slot just after each anchor card; when an
        // anchor type repeats, the last one wins.
        for (int i = 0; i < this.cards.size(); i++) {
            BaseCard baseCard = this.cards.get(i);
            if (baseCard.card_type == CardType.FORECAST_15_DAYS.ordinal()) {
                middleIndex = i + 1;
            }
            if (baseCard.card_type == CardType.CONDITION.ordinal()) {
                notifyDataSetChanged();
                conditionPosition = i + 1;
                hasAboveIndex15 = true;
            }
            if (baseCard.card_type == CardType.ABOVE_24_HOUR_AD.ordinal()) {
                aboveIndex24 = i + 1;
                notifyDataSetChanged();
                hasAboveIndex24 = true;
            }
            if (baseCard.card_type == CardType.INDEX.ordinal()) {
                indexPosition = i + 1;
            }
            if (baseCard.card_type == CardType.MIDDLE_AD.ordinal()) {
                notifyDataSetChanged();
                hasMiddle = true;
            }
            if (baseCard.card_type == CardType.BOTTOM_AD.ordinal()) {
                notifyDataSetChanged();
                hasBottom = true;
            }
        }
        if (!hasAboveIndex15) {
            //实况下增加一个广告位置
            if (conditionPosition != -1 && conditionPosition < this.cards.size()) {
                BaseCard baseCard = new WeatherAdCard();
                baseCard.card_type = CardType.ABOVE_15_DAYS_AD.ordinal();
                this.cards.set(conditionPosition, baseCard);
                notifyDataSetChanged();
            }
        }
        if (!hasAboveIndex24) {
            if (aboveIndex24 != -1 && aboveIndex24 < this.cards.size()) {
                BaseCard baseCard = new WeatherAdCard();
                baseCard.card_type = CardType.ABOVE_24_HOUR_AD.ordinal();
                this.cards.set(aboveIndex24, baseCard);
                notifyDataSetChanged();
            }
        }
        if (!hasMiddle) {
            //15天插入广告
            if (middleIndex != -1 && middleIndex < this.cards.size()) {
                BaseCard baseCard = new WeatherAdCard();
                baseCard.card_type = CardType.MIDDLE_AD.ordinal();
                this.cards.add(middleIndex, baseCard);
                // An insert before the index card shifts it down by one, so the bottom ad target
                // follows it; in the example indexPosition becomes 5.
                if (indexPosition != -1 && middleIndex < indexPosition) {
                    indexPosition++;
                }
                notifyDataSetChanged();
            }
        }
        if (!hasBottom) {
            // Continuing the example, the bottom ad is inserted at 5, giving [..., DAY15,
            // MIDDLE_AD, INDEX, BOTTOM_AD, FOOTER].
            if (indexPosition != -1 && indexPosition < this.cards.size()) {
                BaseCard baseCard = new WeatherAdCard();
                baseCard.card_type = CardType.BOTTOM_AD.ordinal();
                this.cards.add(indexPosition, baseCard);
                notifyDataSetChanged();
            }
        }
        // The index control is reached only if its holder has already been created.
        MJWhetherViewControl indexViewControl = getViewControl(CardType.INDEX);
        if (indexViewControl != null && indexViewControl instanceof WeatherIndexViewControl) {
            ((WeatherIndexViewControl) indexViewControl).getAdIndex();
        }

        //15天
        MJWhetherViewControl day15ViewControl = getViewControl(CardType.FORECAST_15_DAYS);
        // With no area, the title ad request receives -1 as the city id.
        if (day15ViewControl != null && day15ViewControl instanceof WeatherDay15ViewControl) {
            MJLogger.d("15days_title_icon", "from 前后台切换WeatherListAdapter请求");
            ((WeatherDay15ViewControl) day15ViewControl).loadTitleAdData(areaInfo != null ? areaInfo.cityId : -1);
        }
    }

    /**
     * Affects later ad loads, bindings and holder creation; nothing is reloaded here.
     */
    public void updateCityInfo(AreaInfo areaInfo) {
        this.areaInfo = areaInfo;
    }

    /**
     * Callback that receives the bitmaps prepared for a shared image.
     */
    public interface WeatherShareImgListener {
        void onListReady(List<ShareImageManager.BitmapCompose> bitmaps);
    }

    /**
     * 是不是adShowing
     */
    public void recordAdShow(int firstPos, int lastPos, boolean adShowing) {
        // Full form with isFeedTop set to false.
        recordAdShow(firstPos, lastPos, adShowing, false);
    }

    /**
     * Removes only the first card of this type and drops its cached holder, so getViewControl
     * returns null for the type until a new holder is created.
     */
    private void removeCardByType(CardType cardType) {
        for (int i = 0; i < cards.size(); i++) {
            BaseCard card = cards.get(i);
            if (card.card_type == cardType.ordinal()) {
                holderCache.remove(cardType.ordinal());
                cards.remove(card);
                notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * 是不是adShowing
     *
     * @param isFeedTop 底部广告不需要 重设pos坐标
     */
    public void recordAdShow(int firstPos, int lastPos, boolean adShowing, boolean isFeedTop) {
        // Stores the window and flag for later use by stopBottomVideo, gdtVideoControl and newly
        // created ad controls.
        this.firstPos = firstPos;
        this.lastPos = lastPos;
        this.adShowing = adShowing;
        MJWhetherViewControl middleAdControl = getViewControl(CardType.MIDDLE_AD);
        MJWhetherViewControl bottomAdControl = getViewControl(CardType.BOTTOM_AD);
        MJWhetherViewControl titleAdViewControl = getViewControl(CardType.INDEX);
        MJWhetherViewControl above15AdControl = getViewControl(CardType.ABOVE_15_DAYS_AD);
        MJWhetherViewControl above24AdControl = getViewControl(CardType.ABOVE_24_HOUR_AD);
        if (middleAdControl != null && middleAdControl instanceof WeatherMiddleAdViewControl) {
            middleAdControl.setAdapterPos(firstPos, lastPos);
            ((WeatherMiddleAdViewControl) middleAdControl).recordAdShow(adShowing);
        }
        if (bottomAdControl != null && bottomAdControl instanceof WeatherBottomAdViewNewControl) {
            // When the feeds list is on top, the bottom control gets (-1, -1) instead of the
            // visible window.
            if (isFeedTop) {
                //如果是置顶 强制stop
                bottomAdControl.setAdapterPos(-1, -1);
            } else {
                bottomAdControl.setAdapterPos(firstPos, lastPos);
            }
            ((WeatherBottomAdViewNewControl) bottomAdControl).recordAdShow(adShowing);
        }
        // The index control receives the window but records exposure without the adShowing flag.
        if (titleAdViewControl != null && titleAdViewControl instanceof WeatherIndexViewControl) {
            titleAdViewControl.setAdapterPos(firstPos, lastPos);
            ((WeatherIndexViewControl) titleAdViewControl).recordAdShow();
        }
        if (above15AdControl != null && above15AdControl instanceof WeatherAboveForecastDayAdViewNewControl) {
            above15AdControl.setAdapterPos(firstPos, lastPos);
            ((WeatherAboveForecastDayAdViewNewControl) above15AdControl).recordAdShow(adShowing);
        }
        if (above24AdControl != null && above24AdControl instanceof WeatherAboveForecastHourAdViewControl) {
            above24AdControl.setAdapterPos(firstPos, lastPos);
            ((WeatherAboveForecastHourAdViewControl) above24AdControl).recordAdShow(adShowing);
        }
    }

    /**
     * Unlike the no-argument form, this stores the given window and passes it to the bottom
     * control, then re-records with the stored adShowing.
     */
    public void stopBottomVideo(int firstPos, int lastPos) {
        this.firstPos = firstPos;
        this.lastPos = lastPos;
        MJWhetherViewControl bottomAdControl = getViewControl(CardType.BOTTOM_AD);
        if (bottomAdControl != null && bottomAdControl instanceof WeatherBottomAdViewNewControl) {
            bottomAdControl.setAdapterPos(firstPos, lastPos);
            ((WeatherBottomAdViewNewControl) bottomAdControl).recordAdShow(adShowing);
        }
    }

    /**
     * Ids equal positions, so a card's id changes when cards are inserted or removed before it, as
     * updateAdCard and removeCardByType do.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }
}
