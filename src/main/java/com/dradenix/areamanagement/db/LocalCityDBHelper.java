/*
 * Loads the bundled city CSV once, in the constructor, into an in-memory list. Province, city and
 * area queries filter that list, matching each entry's parentId against a parent's internal_id.
 * Results keep file order. close empties the list, after which every query returns an empty list.
 */
package com.dradenix.areamanagement.db;

import android.content.Context;

import com.dradenix.tool.log.MJLogger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import moji.com.mjweather.R;

/**
 * The city list that ships with the app (res/raw/local_city.csv: internal_id,parent_id,city_id,
 * name): provinces under the root (-1), their cities, and each city's areas, the first of which
 * is the city itself.
 */
public class LocalCityDBHelper {

    /**
     * Holds every parsed row in file order; close replaces the list rather than clearing it.
     */
    private List<CityInfo> mCities;

    public LocalCityDBHelper(Context context) {
        mCities = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                context.getResources().openRawResource(R.raw.local_city), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // Fields beyond the fourth are ignored. A line "5,1,20,Name" gives internal_id 5,
                // parentId 1, cityId 20 and the name "Name".
                String[] fields = line.split(",");
                // Lines with fewer than four fields, and comment lines starting with #, are
                // skipped.
                if (fields.length < 4 || line.startsWith("#")) {
                    continue;
                }
                CityInfo city = new CityInfo();
                city.internal_id = Integer.parseInt(fields[0].trim());
                city.parentId = Integer.parseInt(fields[1].trim());
                city.cityId = Integer.parseInt(fields[2].trim());
                city.cityName = fields[3].trim();
                mCities.add(city);
            }
        } catch (IOException | RuntimeException e) {
            // A bad number throws NumberFormatException and ends reading; rows parsed before it
            // are kept.
            MJLogger.e("LocalCityDBHelper", e);
        }
    }

    /**
     * The provinces, for the root entry (cityId -1).
     */
    public ArrayList<CityInfo> queryProvince(CityInfo root) {
        // The root entry is recognised by cityId -1 and mapped to parent -1; any other entry lists
        // its own children.
        return children(root.cityId == -1 ? -1 : root.internal_id);
    }

    public ArrayList<CityInfo> queryCity(CityInfo province) {
        return children(province.internal_id);
    }

    public ArrayList<CityInfo> queryArea(CityInfo city) {
        // A null city gives an empty list.
        return city == null ? new ArrayList<CityInfo>() : children(city.internal_id);
    }

    public void close() {
        mCities = new ArrayList<>();
    }

    private ArrayList<CityInfo> children(int parentId) {
        ArrayList<CityInfo> children = new ArrayList<>();
        for (CityInfo city : mCities) {
            if (city.parentId == parentId) {
                children.add(city);
            }
        }
        return children;
    }

    public static class CityInfo {
        public int internal_id;
        public int parentId;
        public int cityId;
        public String cityName;
    }
}
