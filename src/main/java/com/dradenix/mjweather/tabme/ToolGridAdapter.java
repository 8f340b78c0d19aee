/*
 * Holds a grid's rows as one list: the server's entries first, then one row built from each ad,
 * cut to a maximum count. updateAdData rebuilds that list whenever the entries or the ads change,
 * and getView binds each row to the me_item_tool layout. A tap goes to onEntryClick, which tells
 * ad rows from entry rows by a positive adId. It then either starts the ad's click through
 * CommonAdControl or opens the entry with the city id the fragment holds for this kind of grid.
 */
package com.dradenix.mjweather.tabme;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradenix.http.me.MeServiceEntity;
import com.dradenix.mjad.common.control.CommonAdControl;
import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.ImageTool;
import com.dradenix.tool.ImageUtils;
import com.dradenix.tool.Utils;
import com.dradenix.webview.JumpListener;

import java.util.ArrayList;
import java.util.List;

import moji.com.mjweather.R;

/**
 * A grid of me tab entries (icon and name) with the region's ads among them. A tap opens the
 * entry's link, or the ad. While showDefault is set (the cached page is up) the icons show the
 * default picture instead of loading.
 */
public class ToolGridAdapter extends BaseAdapter {
    /**
     * Row cap of the tab grids, so rows are never cut there.
     */
    private static final int NO_LIMIT = Integer.MAX_VALUE;

    /**
     * Hears the entries a grid shows after an update.
     */
    public interface OnItemsUpdated {
        void onItemsUpdated(List<MeServiceEntity.EntranceRegionResListBean.EntranceResListBean> items);
    }

    private final TabMeFragment fragment;
    /**
     * The rows shown. It is the list the caller passed in, and updateAdData changes it in place.
     */
    private final ArrayList<MeServiceEntity.EntranceRegionResListBean.EntranceResListBean> items;
    /**
     * The ads behind the ad rows, looked up by id on a tap. It is a private list, filled by
     * copying, never the caller's list.
     */
    private final List<AdCommon> ads = new ArrayList<>();
    private final int maxCount;
    /**
     * True only for the local services grid; it picks which of the fragment's city ids a tap
     * sends.
     */
    private final boolean serviceGrid;
    /**
     * Only the tab grid constructor sets this; the services grid starts with false.
     */
    private boolean showDefault;

    /**
     * The local services grid: at most maxCount entries, listed for the tab's service city.
     */
    public ToolGridAdapter(TabMeFragment fragment, ArrayList<MeServiceEntity.EntranceRegionResListBean.EntranceResListBean> items, List<AdCommon> ads, int maxCount) {
        this.fragment = fragment;
        this.items = items;
        this.maxCount = maxCount;
        this.serviceGrid = true;
        // The ads are stored here, but no ad rows are added until updateAdData runs.
        setAds(ads);
    }

    public ToolGridAdapter(TabMeFragment fragment, ArrayList<MeServiceEntity.EntranceRegionResListBean.EntranceResListBean> items, List<AdCommon> ads, boolean showDefault) {
        this.fragment = fragment;
        this.items = items;
        this.maxCount = NO_LIMIT;
        this.serviceGrid = false;
        this.showDefault = showDefault;
        setAds(ads);
    }

    public void setShowDefault(boolean showDefault) {
        this.showDefault = showDefault;
    }

    private void setAds(List<AdCommon> newAds) {
        ads.clear();
        if (newAds != null) {
            ads.addAll(newAds);
        }
    }

    /**
     * Shows the entries (kept when null) followed by the ads; with isUpdate the grid redraws.
     */
    public void updateAdData(List<MeServiceEntity.EntranceRegionResListBean.EntranceResListBean> entries, List<AdCommon> newAds, boolean isUpdate) {
        if (entries != null) {
            // Copied before items is cleared, so passing this adapter's own row list (such as the
            // one the callback got) doesn't empty it along the way.
            List<MeServiceEntity.EntranceRegionResListBean.EntranceResListBean> copy = new ArrayList<>(entries);
            items.clear();
            for (MeServiceEntity.EntranceRegionResListBean.EntranceResListBean entry : copy) {
                // Rows with a positive adId were built from ads by an earlier update. They are
                // dropped here and rebuilt from the new ads below.
                if (entry.adId <= 0) {
                    items.add(entry);
                }
            }
        } else {
            // With no new entries, the current entry rows stay and only the old ad rows go.
            items.removeIf(entry -> entry.adId > 0);
        }
        setAds(newAds);
        // Each ad becomes a row after the entries and carries its id as adId, so a tap can find
        // the ad again.
        for (AdCommon ad : ads) {
            String picture = ad.imageInfo == null ? null : ad.imageInfo.imageUrl;
            items.add(new MeServiceEntity.EntranceRegionResListBean.EntranceResListBean(ad.title, picture, ad.isShowAdSign, ad.id));
        }
        // Rows are cut from the end, so ads go before entries. With maxCount 8, six entries and
        // three ads give nine rows and the third ad's row is dropped; that ad stays in ads but has
        // no row.
        while (items.size() > maxCount) {
            items.remove(items.size() - 1);
        }
        // With isUpdate false the grid isn't told to redraw, as when the rows are set before any
        // grid shows them.
        if (isUpdate) {
            notifyDataSetChanged();
        }
    }

    public void updateAdDataWithCallBack(List<MeServiceEntity.EntranceRegionResListBean.EntranceResListBean> entries, List<AdCommon> newAds, boolean isUpdate, OnItemsUpdated callback) {
        updateAdData(entries, newAds, isUpdate);
        if (callback != null) {
            // The callback gets the live row list, not a copy, so later updates change what it
            // holds.
            callback.onItemsUpdated(items);
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public MeServiceEntity.EntranceRegionResListBean.EntranceResListBean getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return getItem(position).entrance_id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row view; every field below is set again because the view may have
        // shown another entry.
        View view = convertView != null ? convertView
                : LayoutInflater.from(parent.getContext()).inflate(R.layout.me_item_tool, parent, false);
        final MeServiceEntity.EntranceRegionResListBean.EntranceResListBean entry = getItem(position);
        ImageView icon = view.findViewById(R.id.iv_tool);
        ImageView corner = view.findViewById(R.id.iv_tool_corner);
        ((TextView) view.findViewById(R.id.tv_tool)).setText(entry.entrance_name);
        view.findViewById(R.id.tv_tool_ad_sign).setVisibility(entry.showAdSign ? View.VISIBLE : View.GONE);
        // While showDefault is set, no picture loads, ad rows included.
        if (showDefault) {
            icon.setImageResource(ImageUtils.getDefaultDrawableRes());
        } else {
            ImageTool.loadImage(icon, entry.picture_path);
        }
        // The corner view shows only when the entry has a corner path. Otherwise it is hidden, so
        // a recycled view shows no old corner.
        corner.setVisibility(TextUtils.isEmpty(entry.corner_picture_path) ? View.GONE : View.VISIBLE);
        if (!TextUtils.isEmpty(entry.corner_picture_path)) {
            ImageTool.loadImage(corner, entry.corner_picture_path);
        }
        // Stores the row's entry on the view, keyed by the icon's id.
        view.setTag(R.id.iv_tool, entry);
        view.setOnClickListener(v -> onEntryClick(v, entry));
        return view;
    }

    private void onEntryClick(View view, MeServiceEntity.EntranceRegionResListBean.EntranceResListBean entry) {
        // When Utils.canClick() refuses, the tap is dropped.
        if (!Utils.canClick()) {
            return;
        }
        // An ad row whose ad is no longer in ads does nothing when tapped.
        if (entry.adId > 0) {
            for (AdCommon ad : ads) {
                if (ad.id == entry.adId) {
                    CommonAdControl control = new CommonAdControl(view.getContext());
                    control.setAdInfo(ad);
                    control.setClick(view);
                    return;
                }
            }
            return;
        }
        // The services grid sends the fragment's service city; the tab grids send its current
        // city.
        int cityId = serviceGrid ? fragment.mServiceCityId : fragment.mCurCityId;
        new JumpListener(new MeData(entry, String.valueOf(cityId))).onClick(view);
        // Only entry taps send this event, with the entry's id; ad taps don't.
        EventManager.getInstance().notifEvent(EVENT_TAG.ME_CONTENT_CLICK, String.valueOf(entry.entrance_id));
    }
}
