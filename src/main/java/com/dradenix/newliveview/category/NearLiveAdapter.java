/*
 * Feeds a two-column staggered RecyclerView with an optional single banner row, an optional
 * weather row, one card per picture, and a footer row at the end. Row count and row type depend on
 * showWeatherInfo and on whether banners is non-empty, and getDataPosition subtracts the same
 * header rows to index pictures, so getItemCount, getItemViewType and getDataPosition must change
 * together. refreshData replaces pictures and banner and marks the banner for rebinding, addData
 * appends pictures before the footer, and refreshWeather only stores the weather until that row
 * binds again. Picture cards are sized from each image's width and height, so the grid has their
 * heights before images load; card and praise taps go to OnUserHandleListener.
 */
package com.dradenix.newliveview.category;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.dradenix.FooterView;
import com.dradenix.base.WeatherDrawable;
import com.dradenix.http.sfc.forecast.ShortDataResp;
import com.dradenix.http.snsforum.entity.IBanner;
import com.dradenix.http.snsforum.entity.WaterFallPicture;
import com.dradenix.mjweather.ipc.utils.DateUtils;
import com.dradenix.mjweather.ipc.view.WaterFallPraiseView;
import com.dradenix.newliveview.R;
import com.dradenix.newliveview.base.AbsRecyclerAdapter;
import com.dradenix.newliveview.base.utils.GlobalUtils;
import com.dradenix.newliveview.base.view.bannerView.BannerView;
import com.dradenix.newliveview.base.view.bannerView.BannerView2;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DateFormatTool;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ImageUtils;
import com.dradenix.tool.ToastTool;
import com.dradenix.tool.Utils;
import com.dradenix.weatherprovider.data.Detail;
import com.dradenix.weatherprovider.data.Weather;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * mInflater and mContext used below come from AbsRecyclerAdapter.
 */
public class NearLiveAdapter extends AbsRecyclerAdapter {

    // 头部banner
    private static final int VIEW_TYPE_BANNER = 1;
    // 天气选项
    private static final int VIEW_TYPE_WEATHER = 2;
    // 图片
    private static final int VIEW_TYPE_PIC = 3;
    // 更多
    private static final int VIEW_TYPE_FOOTER = 4;

    /**
     * Created once in the constructor and then cleared and refilled in place, so getData and
     * getList return this same live list.
     */
    private List<WaterFallPicture> pictures;
    /**
     * Read only while binding the weather row; while it is null that row keeps its layout
     * defaults.
     */
    private Weather weather;
    /**
     * After refreshData this holds either null, an empty list, or a new list with just the first
     * banner; null or empty removes the banner row from every position calculation.
     */
    private List<IBanner> banners;

    /**
     * Resolved once when the class loads; strDistance is the prefix of every string formatDistance
     * returns.
     */
    private static final String strDistance = DeviceTool.getStringById(R.string.distance);
    private static final String strMeter = DeviceTool.getStringById(R.string.meter);
    private static final String strKilometre = DeviceTool.getStringById(R.string.kilometre);
    // 轮播图
    private BannerView2 bannerView;
    // banner 是否需要重新绑定
    private boolean bannerNeedsBind = true;
    /**
     * Fixed heights added below the image height of every card in getPicItemLayoutParams.
     */
    private float textContentHeight;
    /**
     * May be null; each callback site checks it before calling.
     */
    public OnUserHandleListener mOnUserHandleListener;
    // 状态
    private int footerStatus = FooterView.STATUS_MORE;

    /**
     * Overwritten by every getPicItemLayoutParams call with the params of the view being bound.
     */
    private StaggeredGridLayoutManager.LayoutParams picLayoutParams;
    /***
     * 是否展示天气信息.
     */
    private boolean showWeatherInfo = true;
    /***
     * 是否显示距离.
     */
    private boolean showDistance = true;
    private float paddingBottom;
    /**
     * Created lazily the first time a distance of 1000 or more is formatted.
     */
    private DecimalFormat distanceFormat;

    public NearLiveAdapter(Context context) {
        super(context);
        pictures = new ArrayList<>();
        textContentHeight = DeviceTool.getDeminVal(R.dimen.waterfall_item_text_content_height);
        paddingBottom = DeviceTool.getDeminVal(R.dimen.waterfall_item_padding_bottom);
    }

    public void setOnUserHandleListener(OnUserHandleListener onUserHandleListener) {
        mOnUserHandleListener = onUserHandleListener;
    }

    /**
     * 设置是否显示距离..
     */
    public void setShowDistance(boolean showDistance) {
        this.showDistance = showDistance;
    }

    /***
     * 不足1000米以米显示, 否则以公里显示并保留一位小数.
     */
    private String formatDistance(long distance) {
        // Distances under 1000 print whole, so 850 gives prefix, "850" and the meter string, and
        // negative values also take this branch; 1234 becomes 1.234 and prints as "1.2" with the
        // kilometre string.
        StringBuilder builder = new StringBuilder();
        builder.append(strDistance);
        if (distance < 1000) {
            builder.append(distance);
            builder.append(strMeter);
        } else {
            double texDistance = distance * 1.0d / 1000;
            try {
                if (distanceFormat == null) {
                    // 保留一位小数
                    distanceFormat = new DecimalFormat("0.0");
                }
                builder.append(distanceFormat.format(texDistance));
                builder.append(strKilometre);
            } catch (Exception ex) {
                // If formatting throws, the unrounded double is appended instead, such as 1.234.
                builder.append(texDistance);
                builder.append(strKilometre);
            }
        }
        return builder.toString();
    }

    /***
     * 上拉加载更多..
     */
    public boolean hasMore() {
        // Only STATUS_NO_MORE reads as no more; loading and any other status count as more.
        return !(footerStatus == FooterView.STATUS_NO_MORE);
    }


    /**
     * 设置顶部是否显示天气信息..
     */
    public void showWeatherInfo(boolean show) {
        showWeatherInfo = show;
    }

    /**
     * Example with weather on, one banner and three pictures: six rows, with 0 banner, 1 weather,
     * 2 to 4 pictures and 5 footer. With no pictures the footer directly follows the header rows.
     */
    @Override
    public int getItemViewType(int position) {
        //true: banner-weather-pics or weather-pics
        //false: banner-pics or pics
        if (showWeatherInfo) {
            if (banners != null && banners.size() > 0) {
                if (position == 0) {
                    return VIEW_TYPE_BANNER;
                } else if (position == 1) {
                    return VIEW_TYPE_WEATHER;
                } else if (position == getItemCount() - 1) {
                    return VIEW_TYPE_FOOTER;
                } else {
                    return VIEW_TYPE_PIC;
                }
            } else {
                if (position == 0) {
                    return VIEW_TYPE_WEATHER;
                } else if (position == getItemCount() - 1) {
                    return VIEW_TYPE_FOOTER;
                } else {
                    return VIEW_TYPE_PIC;
                }
            }
        } else {
            if (banners != null && banners.size() > 0) {
                if (position == getItemCount() - 1) {
                    return VIEW_TYPE_FOOTER;
                } else if (position == 0) {
                    return VIEW_TYPE_BANNER;
                } else {
                    return VIEW_TYPE_PIC;
                }
            } else {
                if (position == getItemCount() - 1) {
                    return VIEW_TYPE_FOOTER;
                } else {
                    return VIEW_TYPE_PIC;
                }
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Unknown view types fall back to the picture card layout.
        switch (viewType) {
            case VIEW_TYPE_BANNER:
                return new BannerViewHolder(mInflater.inflate(R.layout.item_near_live_banner, parent, false));
            case VIEW_TYPE_WEATHER:
                return new WeatherHolder(mInflater.inflate(R.layout.item_near_live_weather, parent, false));
            case VIEW_TYPE_PIC:
                return new PicViewHolder(mInflater.inflate(R.layout.item_waterfall_near_live, parent, false));
            case VIEW_TYPE_FOOTER:
                return new FooterViewHolder(mInflater.inflate(R.layout.item_piclist_footer, parent, false));
            default:
                return new PicViewHolder(mInflater.inflate(R.layout.item_waterfall_near_live, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The type is recomputed from the position and the holder is cast to match, so it relies
        // on onCreateViewHolder having built a holder for that same type.
        int itemViewType = getItemViewType(position);
        switch (itemViewType) {
            case VIEW_TYPE_BANNER:
                // The banner row is built once per refreshData or clear; later binds skip this
                // block while the flag is false.
                if (bannerNeedsBind) {
                    BannerViewHolder bannerViewHolder = (BannerViewHolder) holder;
                    if (banners != null && banners.size() > 0) {
                        bannerViewHolder.banner.setVisibility(View.VISIBLE);
                        // A new adapter is made on each rebuild over the one-banner list, with
                        // infinite looping turned off.
                        CategoryListBannerAdapter adapter = new CategoryListBannerAdapter(mContext, banners, true);
                        adapter.setInfiniteLoop(false);
                        bannerViewHolder.banner.setAdapter(adapter);
                        IBanner iBanner = banners.get(0);
                        // Sizes the banner to its image ratio at full screen width, for example
                        // 750 by 300 on a 1080-pixel screen gives 432 pixels; a zero width or
                        // height keeps the 0.52 ratio set in BannerViewHolder.
                        if (iBanner.width() != 0 && iBanner.height() != 0) {
                            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) bannerViewHolder.banner.getLayoutParams();
                            int width = DeviceTool.getScreenWidth();
                            int height = (int) ((iBanner.height() * 1.0f / iBanner.width()) * width);
                            layoutParams.height = height;
                            layoutParams.bottomMargin = DeviceTool.dp2px(10f);
                            bannerViewHolder.banner.setLayoutParams(layoutParams);
                        }
                        bannerViewHolder.banner.notifyDataWithOneImage(banners);
                        bannerViewHolder.banner.stopAutoScroll();
                        bannerNeedsBind = false;
                        // The statistics event fires once per banner rebuild, not on every scroll
                        // into view.
                        EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_MOMENT_BANNER);
                    } else {
                        bannerViewHolder.banner.setVisibility(View.GONE);
                    }
                }
                break;

            case VIEW_TYPE_WEATHER:
                WeatherHolder weatherViewHolder = (WeatherHolder) holder;
                // If any link in this chain is null, the row is left as it is.
                if (weather != null && weather.mDetail != null && weather.mDetail.mShortData != null) {
                    ShortDataResp.RadarData data = weather.mDetail.mShortData;
                    // 优先显示content, 否则显示banner
                    if (!TextUtils.isEmpty(data.content)) {
                        weatherViewHolder.tvWeather.setText(data.content);
                    } else if (!TextUtils.isEmpty(data.banner)) {
                        weatherViewHolder.tvWeather.setText(data.banner);
                    }
                    Date date = new Date();
                    // Date treats the timestamp as milliseconds since the epoch.
                    date.setTime(data.timestamp);
                    String updateTime = DateFormatTool.formatTimeForAppWidget(date);
                    weatherViewHolder.tvUpdateTime.setText(updateTime + DeviceTool.getStringById(R.string.update));
                    Picasso.get().load(getWeatherDrawableRes(weather.mDetail.mCondition.mIcon, weather.mDetail.isDay())).into(weatherViewHolder.ivWeather);
                }
                break;

            case VIEW_TYPE_PIC:
                // Adapter position minus the header rows, such as position 2 giving picture 0 when
                // both banner and weather are shown.
                int position1 = getDataPosition(position);
                final WaterFallPicture picture = pictures.get(position1);
                PicViewHolder picViewHolder = (PicViewHolder) holder;
                View itemView = picViewHolder.itemView;
                StaggeredGridLayoutManager.LayoutParams param = getPicItemLayoutParams(itemView, picture.width, picture.height, position1);
                itemView.setLayoutParams(param);
                // Half the screen minus both margins, which is the same image width used in
                // getPicItemLayoutParams, so the image fits the card height. Example: 1080 screen
                // and margins of 30 and 10 give 500; an 800 by 600 picture then has ratio 1.333
                // and is 375 high.
                int picWidth = DeviceTool.getScreenWidth() / 2 - GlobalUtils.mMarginBig - GlobalUtils.mMarginSmall;
                float aspectRatio = 1.0f;
                if (picture.width != 0 && picture.height != 0) {
                    aspectRatio = picture.width * 1.0f / picture.height;
                }
                int picHeight = (int) (picWidth / aspectRatio);
                picViewHolder.refreshImageLayout(picWidth, picHeight);
                int resId = ImageUtils.getDefaultDrawableRes();
                // The default drawable serves as both placeholder and error image, and RGB_565
                // stores two bytes per pixel instead of four.
                Picasso.get().load(picture.path).config(Bitmap.Config.RGB_565).error(resId).placeholder(resId).into(picViewHolder.imageView);
                // The picture index and drawable id stored as tags here are what the root click
                // listener reads back.
                picViewHolder.mRoot.setTag(getDataPosition(position));
                picViewHolder.mRoot.setTag(R.id.id_tag, resId);
                if (showDistance) {
                    picViewHolder.tvDistance.setVisibility(View.VISIBLE);
                    picViewHolder.tvDistance.setText(formatDistance(picture.distance));
                } else {
                    picViewHolder.tvDistance.setVisibility(View.GONE);
                }
                picViewHolder.tvAddress.setText(picture.location);
                // A zero or negative time clears the text; time_type 1 adds the upload suffix, 2
                // adds the photo suffix, and other values add nothing.
                if (picture.create_time > 0) {
                    String type = "";
                    if (picture.time_type == 1) {
                        type = DeviceTool.getStringById(R.string.time_upload);
                    } else if (picture.time_type == 2) {
                        type = DeviceTool.getStringById(R.string.time_take_photo);
                    }
                    picViewHolder.tvTime.setText(DateUtils.formatTime(picture.create_time) + type);
                } else {
                    picViewHolder.tvTime.setText("");
                }
                // The praise listener reads the picture back from this tag.
                picViewHolder.vPraise.setTag(picture);
                picViewHolder.vPraise.praise(picture.is_praise);
                picViewHolder.vPraise.setPraiseNum(picture.praise_num);
                break;
            case VIEW_TYPE_FOOTER:
                FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
                // The footer shows the status stored by refreshData, addData or refreshFooter.
                footerViewHolder.footerView.refreshStatus(footerStatus);
                break;
        }
    }

    /**
     * Reuses the view's existing params or makes new ones, sets width to half the screen and
     * height to the image height plus text area and bottom padding. Example: 1080 screen, margins
     * summing to 40, a square picture, 100 text and 10 padding give 540 by 610.
     */
    public StaggeredGridLayoutManager.LayoutParams getPicItemLayoutParams(View view, int width, int height, int position) {
        // The cast needs params created by StaggeredGridLayoutManager.
        picLayoutParams = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
        if (picLayoutParams == null) {
            picLayoutParams = new StaggeredGridLayoutManager.LayoutParams(StaggeredGridLayoutManager.LayoutParams.MATCH_PARENT, StaggeredGridLayoutManager.LayoutParams.MATCH_PARENT);
        }
        int itemWidth = DeviceTool.getScreenWidth() / 2;
        float scaling = 1.0f;
        if (width != 0 && height != 0) {
            scaling = width * 1.0f / height;
        }
        int itemHeight = (int) ((itemWidth - GlobalUtils.mMarginBig - GlobalUtils.mMarginSmall) / scaling);
        picLayoutParams.width = itemWidth;
        picLayoutParams.height = (int) (itemHeight + textContentHeight + paddingBottom);
        return picLayoutParams;
    }

    private int getDataPosition(int position) {
        // Must match the header rows counted in getItemCount and getItemViewType.
        return position - (showWeatherInfo ? 1 : 0) - ((banners != null && banners.size() > 0) ? 1 : 0);
    }

    /**
     * 界面不可见, 停止轮播自动滚动..
     */
    public void onPause() {
        // Does nothing while bannerView is null.
        if (bannerView != null) {
            bannerView.stopAutoScroll();
        }
    }

    /**
     * 界面可见..
     */
    public void onResume() {
        if (bannerView != null) {
            bannerView.startAutoScroll();
        }
    }

    /**
     * 让banner、weather和footer占满整行
     */
    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // Params can be null here, in which case no span change is made.
        StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
        if (params != null) {
            int viewType = getItemViewType(holder.getLayoutPosition());

            if (viewType == VIEW_TYPE_WEATHER
                    || viewType == VIEW_TYPE_FOOTER
                    || viewType == VIEW_TYPE_BANNER) {
                // Full span lets these rows cross both columns instead of taking one.
                params.setFullSpan(true);
            }
        }
    }

    public void refreshData(Object banner, List<WaterFallPicture> pics, boolean hasMore) {
        // Pictures are copied into the existing list, so later changes to pics do not show up
        // here.
        pictures.clear();
        pictures.addAll(pics);
        // Forces the banner row to be rebuilt on its next bind with the new banner.
        bannerNeedsBind = true;
        // Unchecked cast; a non-null argument that is not a List throws ClassCastException here.
        List<IBanner> banners = (List<IBanner>) banner;
        if (banners != null && banners.size() > 0) {
            // Only the first banner is kept, in a new list, so the row shows one image.
            this.banners = new ArrayList<>();
            this.banners.add(banners.get(0));
        } else {
            // Null or empty is stored unchanged, which drops the banner row.
            this.banners = banners;
        }
        // STATUS_NO_MORE is the one hasMore() reads as no further pages; any other value allows
        // loading more.
        footerStatus = hasMore ? FooterView.STATUS_MORE : FooterView.STATUS_NO_MORE;
        // A full refresh, since row count, row types and the header offset may all have changed.
        notifyDataSetChanged();
    }

    // 刷新footer状态
    public void refreshFooter(int status) {
        footerStatus = status;
        // The footer is always the last row.
        notifyItemChanged(getItemCount() - 1);
    }

    public void refreshFooterStatus(int status) {
        footerStatus = status;
        // Notifies the second-to-last row; with two rows or fewer only the status is stored and it
        // shows at the next footer bind.
        if (getItemCount() > 2)
            notifyItemChanged(getItemCount() - 2);
    }

    // 刷新weather
    public void refreshWeather(Weather weather) {
        // No notify is sent, so the new weather appears only when the weather row binds again.
        this.weather = weather;
    }

    public void addData(List<WaterFallPicture> feeds, boolean hasMore) {
        // This is the footer's current position, so new pictures go in where the footer was and
        // the footer moves down. Example: five rows with two pictures, then adding three inserts
        // at 4 to 6 and the footer moves to 7.
        int positionStart = getItemCount() - 1;
        pictures.addAll(feeds);
        footerStatus = hasMore ? FooterView.STATUS_MORE : FooterView.STATUS_NO_MORE;
        notifyItemRangeInserted(positionStart, feeds.size());
        // Rebinds the footer at its new last position so it shows the updated status.
        notifyItemChanged(getItemCount() - 1);
    }

    public void clear() {
        // Banner and weather stay, so the count drops to the header rows plus the footer.
        pictures.clear();
        bannerNeedsBind = true;
        notifyDataSetChanged();
    }

    public List<WaterFallPicture> getData() {
        return pictures;
    }

    @Override
    public int getItemCount() {
        // Pictures plus optional weather plus the footer, then plus one when a banner exists; for
        // example three pictures with weather and banner give six.
        int count = pictures.size() + (showWeatherInfo ? 1 : 0) + 1;
        return count = banners != null && banners.size() > 0 ? count + 1 : count;
    }

    /**
     * 用户操作回调
     */
    public interface OnUserHandleListener {
        /**
         * drawableResId is the placeholder id tagged during bind.
         */
        void onItemClick(View v, int position, int drawableResId);

        void onLoadMore();

        void onPraise(WaterFallPraiseView praiseView, WaterFallPicture item);
    }

    class FooterViewHolder extends RecyclerView.ViewHolder {
        private final FooterView footerView;

        public FooterViewHolder(View itemView) {
            super(itemView);
            footerView = (FooterView) itemView.findViewById(R.id.v_footer);
            // Passes a color resource id, not a color value.
            footerView.setTextColor(R.color.c_999999);
            footerView.setTextSize(14);
            // Shows STATUS_LOADING until the first bind applies footerStatus.
            footerView.refreshStatus(FooterView.STATUS_LOADING);
            // Any tap on the footer requests more, whatever status it shows.
            footerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mOnUserHandleListener != null) {
                        mOnUserHandleListener.onLoadMore();
                    }
                }
            });
        }
    }

    class WeatherHolder extends RecyclerView.ViewHolder {
        private TextView tvWeather;
        private TextView tvUpdateTime;
        private ImageView ivWeather;

        public WeatherHolder(View itemView) {
            super(itemView);
            tvWeather = (TextView) itemView.findViewById(R.id.tv_weather);
            tvUpdateTime = (TextView) itemView.findViewById(R.id.tv_update_time);
            ivWeather = (ImageView) itemView.findViewById(R.id.iv_weather);
        }
    }

    class BannerViewHolder extends RecyclerView.ViewHolder {
        private final BannerView banner;

        public BannerViewHolder(View itemView) {
            super(itemView);
            banner = (BannerView) itemView.findViewById(R.id.view_banner);
            ViewGroup.LayoutParams lp = banner.getLayoutParams();
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) lp;
            int width = DeviceTool.getScreenWidth();
            // Default banner height before the real ratio is known, such as 561 on a 1080-pixel
            // screen.
            int height = (int) (width * 0.52f);
            layoutParams.height = height;
            layoutParams.bottomMargin = DeviceTool.dp2px(10f);
        }

    }

    /***
     * 图片item
     */
    public class PicViewHolder extends RecyclerView.ViewHolder {
        public View mRoot;
        public TextView tvDistance;
        public TextView tvAddress;
        public ImageView imageView;
        public TextView tvTime;
        public WaterFallPraiseView vPraise;

        public PicViewHolder(View rootView) {
            super(rootView);
            mRoot = rootView.findViewById(R.id.root);
            tvDistance = (TextView) rootView.findViewById(R.id.tv_distance);
            tvAddress = (TextView) rootView.findViewById(R.id.tv_address);
            imageView = (ImageView) rootView.findViewById(R.id.iv_waterfall_item_hot);
            tvTime = (TextView) rootView.findViewById(R.id.tv_time);
            mRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnUserHandleListener != null && Utils.canClick()) {
                        // The index and drawable id come from tags set in onBindViewHolder; the
                        // image view is passed as the clicked view, not the root.
                        mOnUserHandleListener.onItemClick(imageView, (int) v.getTag(), (int) v.getTag(R.id.id_tag));
                    }
                }
            });
            vPraise = (WaterFallPraiseView) rootView.findViewById(R.id.view_praise);
            vPraise.setOnClickListener(praiseClickListener);
        }

        private View.OnClickListener praiseClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With a listener set and the click allowed by Utils.canClick(300L), it forwards
                // only when connected and otherwise shows a no-network toast.
                if (mOnUserHandleListener != null && Utils.canClick(300L)) {
                    if (DeviceTool.isConnected()) {
                        WaterFallPraiseView pView = (WaterFallPraiseView) view;
                        WaterFallPicture item = (WaterFallPicture) pView.getTag();
                        mOnUserHandleListener.onPraise(pView, item);
                    } else {
                        ToastTool.showToast(R.string.no_net_work);
                    }
                }
            }
        };

        /**
         * Changes the image's params in place so the image height matches the height added to its
         * card.
         */
        public void refreshImageLayout(int width, int height) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) imageView.getLayoutParams();
            if (layoutParams == null) {
                layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT);
            }
            layoutParams.width = width;
            layoutParams.height = height;
        }

    }

    public boolean isEmpty() {
        // True for null or empty; header and footer rows are not counted.
        return pictures == null || pictures.size() == 0;
    }

    public List<WaterFallPicture> getList() {
        return pictures;
    }

    private int getWeatherDrawableRes(int condition, boolean isDiurnal) {
        // Maps the condition icon code and the day or night flag to a drawable resource for the
        // weather row.
        WeatherDrawable weatherDrawable = new WeatherDrawable(condition);
        return weatherDrawable.getWeatherDrawable(isDiurnal);
    }

    public void onDestroy() {
        // Evicts each non-empty picture path from Picasso's cache, so reopening loads the images
        // again.
        if (pictures != null) {
            for (WaterFallPicture item : pictures) {
                if (!TextUtils.isEmpty(item.path)) {
                    Picasso.get().invalidate(item.path);
                }
            }
        }
    }
}
