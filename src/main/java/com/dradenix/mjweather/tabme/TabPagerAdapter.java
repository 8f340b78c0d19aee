/*
 * Builds one ToolGridAdapter per tab name at construction and gives each one to a GridView page
 * when the pager creates that page. The grid of each live page is kept by position, so callers can
 * reach the view the pager holds. setMenuTwo later pushes a tab's ads into that tab's adapter,
 * checked against the region number recorded for that position. The page count is fixed by the tab
 * names passed to the constructor.
 */
package com.dradenix.mjweather.tabme;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.dradenix.http.me.MeServiceEntity;
import com.dradenix.mjad.common.data.AdCommon;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import moji.com.mjweather.R;

/**
 * The pages of the me tab's tab regions: one entry grid per tab, in the order of the tab names.
 */
public class TabPagerAdapter extends PagerAdapter {
    private final ArrayList<String> tabNames;
    private final ArrayList<String> regionNos;
    private final List<ToolGridAdapter> adapters = new ArrayList<>();
    private final GridView[] grids;

    public TabPagerAdapter(TabMeFragment fragment, LinkedHashMap<String, ArrayList<MeServiceEntity.EntranceRegionResListBean.EntranceResListBean>> tabMenus,
                           ArrayList<String> tabNames, ArrayList<String> regionNos, List<AdCommon> ads) {
        // Copies of the caller's lists, so later changes to them don't move the tabs or the region
        // checks.
        this.tabNames = new ArrayList<>(tabNames);
        this.regionNos = new ArrayList<>(regionNos);
        for (String name : this.tabNames) {
            ArrayList<MeServiceEntity.EntranceRegionResListBean.EntranceResListBean> entries = new ArrayList<>();
            // Each adapter gets its own empty list, which the next line fills; isUpdate is false
            // there because no grid shows the adapter yet.
            ToolGridAdapter adapter = new ToolGridAdapter(fragment, entries, null, false);
            // Only a tab whose name is found at index 0 gets the initial ads. A name missing from
            // tabMenus passes null, which leaves that adapter with just its ad rows.
            adapter.updateAdData(tabMenus.get(name), this.tabNames.indexOf(name) == 0 ? ads : null, false);
            adapters.add(adapter);
        }
        // Slots for the live page views, filled in instantiateItem and cleared in destroyItem. A
        // slot is null while the pager holds no view for that page.
        grids = new GridView[adapters.size()];
    }

    /**
     * Puts the ads of a tab's menu among its entries (its own entries when items is null) and
     * tells the callback what the tab shows now.
     */
    public void setMenuTwo(int index, String regionNo, List<MeServiceEntity.EntranceRegionResListBean.EntranceResListBean> items,
                           List<AdCommon> ads, ToolGridAdapter.OnItemsUpdated callback) {
        // Drops the update when the index is out of range, or when a region number is given and
        // differs from the one recorded at that index. When no region number is recorded at the
        // index, the region isn't checked.
        if (index < 0 || index >= adapters.size() || (regionNo != null && index < regionNos.size() && !regionNo.equals(regionNos.get(index)))) {
            return;
        }
        adapters.get(index).updateAdDataWithCallBack(items, ads, true, callback);
    }

    public BaseAdapter getToolGridAdapter(int index) {
        return index >= 0 && index < adapters.size() ? adapters.get(index) : null;
    }

    public ViewGroup getGridView(int index) {
        return index >= 0 && index < grids.length ? grids[index] : null;
    }

    @Override
    public int getCount() {
        return adapters.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        GridView grid = (GridView) LayoutInflater.from(container.getContext()).inflate(R.layout.me_layout_tool, container, false);
        grid.setAdapter(adapters.get(position));
        // Recorded so getGridView can return the view the pager holds for this page.
        grids[position] = grid;
        container.addView(grid);
        return grid;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
        // Clears the slot only if it still holds this same view.
        if (grids[position] == object) {
            grids[position] = null;
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabNames.get(position);
    }
}
