/*
 * The list goes down three levels, kept in path. An empty path shows the provinces, one entry
 * shows that province's cities, and two entries show the chosen city's areas; a tap at that third
 * level adds the area. Back goes up one level until path is empty, then closes the screen. A city
 * that is already listed, or a full list, is refused with a toast.
 */
package com.garvenia.area;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.areamanagement.db.LocalCityDBHelper;
import com.dradenix.base.MJActivity;
import com.dradenix.bus.Bus;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.weatherprovider.update.WeatherUpdater;
import com.garvenia.area.event.AddCityEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Adds a city from the list that ships with the app: a province, then its city, then the city's
 * area. The added city becomes the current one, its weather is fetched, and the screen closes
 * with result code 100 (the code city management waits for).
 */
public class AddAreaActivity extends MJActivity {

    public static final int RESULT_CITY_ADDED = 100;

    private LocalCityDBHelper cities;
    /**
     * The chosen province and city; the list shows the children of the last one.
     */
    private final List<LocalCityDBHelper.CityInfo> path = new ArrayList<>();
    /**
     * The entries now on screen, in the adapter's order, so that a tapped position maps back to
     * its city.
     */
    private final List<LocalCityDBHelper.CityInfo> shown = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private TextView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_area);
        // The helper is shared through CityManager, which builds it once; request() may already
        // have built it in the background.
        cities = CityManager.instance().getCities(this);
        titleView = findViewById(R.id.tv_add_area_title);
        ListView listView = findViewById(R.id.lv_add_area);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onPick(shown.get(position));
            }
        });
        showLevel();
    }

    private void onPick(LocalCityDBHelper.CityInfo city) {
        // Path sizes 0 and 1 go one level deeper; once the province and the city are both chosen
        // (size 2), the tap is on an area and adds it.
        if (path.size() < 2) {
            path.add(city);
            showLevel();
        } else {
            addCity(city);
        }
    }

    private void showLevel() {
        shown.clear();
        if (path.isEmpty()) {
            LocalCityDBHelper.CityInfo root = new LocalCityDBHelper.CityInfo();
            root.cityId = -1;
            shown.addAll(cities.queryProvince(root));
            titleView.setText(R.string.add_city_title);
        } else {
            LocalCityDBHelper.CityInfo last = path.get(path.size() - 1);
            // For example, path [province] lists queryCity(province), and path [province, city]
            // lists queryArea(city); the title shows the last choice.
            shown.addAll(path.size() == 1 ? cities.queryCity(last) : cities.queryArea(last));
            titleView.setText(last.cityName);
        }
        // The adapter's names are rebuilt from shown, so both lists keep the same order and
        // length.
        adapter.clear();
        for (LocalCityDBHelper.CityInfo city : shown) {
            adapter.add(city.cityName);
        }
    }

    private void addCity(LocalCityDBHelper.CityInfo city) {
        // If getNonLocArea finds the city, it is already listed and nothing is added.
        if (MJAreaManager.getNonLocArea(city.cityId) != null) {
            toast(R.string.add_city_added);
            return;
        }
        // The count covers all areas; once it reaches MAX_AREA_NUM, no more can be added.
        if (MJAreaManager.getAllAreas().size() >= MJAreaManager.MAX_AREA_NUM) {
            toast(getString(R.string.add_city_over_max, MJAreaManager.MAX_AREA_NUM));
            return;
        }
        AreaInfo area = new AreaInfo();
        area.cityId = city.cityId;
        area.cityName = city.cityName;
        area.timestamp = String.valueOf(System.currentTimeMillis());
        // The area must be added before the event looks up its index, or indexOf would give -1.
        MJAreaManager.addArea(area);
        MJAreaManager.setCurrentArea(area);
        // The weather fetch is started without waiting for it; the screen closes right after.
        new WeatherUpdater().updateWeather(area, null);
        Bus.getInstance().post(new AddCityEvent(MJAreaManager.getAllAreas().indexOf(area), area, area.cityName));
        setResult(RESULT_CITY_ADDED);
        finish();
    }

    @Override
    public void onBackPressed() {
        if (path.isEmpty()) {
            super.onBackPressed();
        } else {
            // Dropping the last choice and redrawing shows the level above: from areas back to
            // cities, from cities back to provinces.
            path.remove(path.size() - 1);
            showLevel();
        }
    }
}
