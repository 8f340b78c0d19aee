package com.dradenix.mjweather.weather.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.bus.Bus;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.mjweather.weather.WeatherPageView;
import com.dradenix.mjweather.weather.view.MultiSwipeRefreshLayout;
import com.dradenix.weatherprovider.event.CITY_STATE;
import com.dradenix.weatherprovider.event.UpdateCityStateEvent;
import com.dradenix.weatherprovider.update.WeatherUpdater;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

import moji.com.mjweather.R;

/**
 * The city pager of the classic weather tab: one WeatherPageView per city of the list it is given
 * (the fragment's own list, which it fills and changes). A page shows the city's stored weather
 * when it is bound; a page new to its city also asks the server when the city is the current one.
 * Pulling a page down refreshes its city; the pull ends when the city's update has.
 */
public class WeatherRecyclerAdapter extends RecyclerView.Adapter<WeatherRecyclerAdapter.PageHolder> {

    private final List<AreaInfo> areas;
    private final List<WeatherPageView> pages = new ArrayList<>();

    public WeatherRecyclerAdapter(List<AreaInfo> areas) {
        this.areas = areas;
        Bus.getInstance().register(this);
    }

    @Override
    public int getItemCount() {
        return areas.size();
    }

    @NonNull
    @Override
    public PageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final WeatherPageView page = new WeatherPageView(parent.getContext());
        page.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        MultiSwipeRefreshLayout refreshLayout = page.findViewById(R.id.weather_refresh_layout);
        if (refreshLayout != null) {
            refreshLayout.setEnabled(true);
            refreshLayout.setSwipeableChildren(android.R.id.list);
            refreshLayout.setOnRefreshListener(() -> page.doRefresh(true, WeatherUpdater.UPDATE_TYPE.OTHER));
        }
        pages.add(page);
        return new PageHolder(page);
    }

    @Override
    public void onBindViewHolder(@NonNull PageHolder holder, int position) {
        WeatherPageView page = holder.page;
        AreaInfo area = areas.get(position);
        boolean newCity = !area.equals(page.getCityArea());
        page.bindingCityID(area, newCity && page.getCityArea() != null);
        if (newCity) {
            // Loads the city anew and, when it is the current one, asks the server.
            page.clearCurrDataSetLoading(area);
        }
    }

    /**
     * The page that shows the city, or null when no page is bound to it.
     */
    public WeatherPageView getViewByCityID(AreaInfo areaInfo) {
        if (areaInfo == null) {
            return null;
        }
        for (WeatherPageView page : pages) {
            if (areaInfo.equals(page.getCityArea()) && page.getParent() != null) {
                return page;
            }
        }
        return null;
    }

    /**
     * The page view scrolled its list to firstPosition with the first item's top at top: the
     * other pages follow, so a swipe to the next city lands at the same place.
     */
    public void disPatchScroll(WeatherPageView view, int firstPosition, int top) {
        for (WeatherPageView page : pages) {
            if (page != view) {
                page.onScroll(view, firstPosition, top);
            }
        }
    }

    /**
     * After the city list changed, the page now at index shows the city of index again.
     */
    public void clearCurrentView(int index, WeatherPageView view) {
        if (view != null && index >= 0 && index < areas.size()) {
            view.clearCurrDataSetLoading(areas.get(index));
        }
    }

    public void onDestroy() {
        Bus.getInstance().unRegister(this);
        for (WeatherPageView page : pages) {
            page.onDestroy();
        }
        pages.clear();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCityStateChanged(UpdateCityStateEvent event) {
        if (event.mCityState == CITY_STATE.UPDATE) {
            return;
        }
        for (WeatherPageView page : pages) {
            if (event.cityInfo != null && event.cityInfo.equals(page.getCityArea())) {
                View refreshLayout = page.findViewById(R.id.weather_refresh_layout);
                if (refreshLayout instanceof MultiSwipeRefreshLayout) {
                    ((MultiSwipeRefreshLayout) refreshLayout).setRefreshing(false);
                }
            }
        }
    }

    static class PageHolder extends RecyclerView.ViewHolder {
        final WeatherPageView page;

        PageHolder(WeatherPageView page) {
            super(page);
            this.page = page;
        }
    }
}
