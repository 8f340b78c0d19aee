/*
 * Wraps a city list for a picker wheel: the count, the item at a position and its label all come
 * from the list handed in, which is read on each call and not copied.
 */
package com.dradenix.webview.pickcity;

import com.dradenix.areamanagement.db.LocalCityDBHelper.CityInfo;
import com.dradenix.pickerview.adapter.WheelAdapter;

import java.util.List;

/**
 * Cities (or provinces) on a picker wheel, by name.
 */
public class CityWheelAdapter implements WheelAdapter<CityInfo> {

    private final List<CityInfo> cities;

    public CityWheelAdapter(List<CityInfo> cities) {
        this.cities = cities;
    }

    @Override
    public int getItemsCount() {
        return cities.size();
    }

    /**
     * Null outside the list (an empty wheel).
     */
    @Override
    public CityInfo getItem(int index) {
        return index >= 0 && index < cities.size() ? cities.get(index) : null;
    }

    @Override
    public String getPickContentText(int index) {
        CityInfo city = getItem(index);
        // An index outside the list gives an empty label instead of throwing.
        return city == null ? "" : city.cityName;
    }
}
