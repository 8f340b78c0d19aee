package com.dradenix.common.area;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * One of the user's cities, or the located place (isLocation). extra holds "lat@lon" for a point
 * picked on the map.
 */
public class AreaInfo implements Serializable, Parcelable {

    /**
     * Cache key of the located place, which has no city id of its own.
     */
    public static final int LOCATION_CACHE_KEY = -1;

    public int cityId;
    public String cityName;
    public String streetName;
    public String timestamp;
    public boolean isLocation;
    public boolean isFootStep;
    public boolean isMapNotLocation;
    public String extra;

    /**
     * Key under which the city's data is cached: the city id, or LOCATION_CACHE_KEY for the
     * located place.
     */
    public int getCacheKey() {
        return isLocation ? LOCATION_CACHE_KEY : cityId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof AreaInfo)) {
            return false;
        }
        AreaInfo other = (AreaInfo) o;
        return getCacheKey() == other.getCacheKey();
    }

    @Override
    public int hashCode() {
        return getCacheKey();
    }

    @Override
    public String toString() {
        return "AreaInfo{" + cityId + ", " + cityName + (isLocation ? ", location" : "") + "}";
    }

    /**
     * Position of the city in the user's list.
     */
    public int city_index;

    /**
     * Set when the user chose this city for the weather pushes and notification by hand, so a
     * new location does not replace the choice.
     */
    public boolean isSetByManual;

    /**
     * As a Parcelable, e.g. the city a picker hands back in the extra "area_info".
     */
    public static final Creator<AreaInfo> CREATOR = new Creator<AreaInfo>() {
        @Override
        public AreaInfo createFromParcel(Parcel in) {
            AreaInfo area = new AreaInfo();
            area.cityId = in.readInt();
            area.cityName = in.readString();
            area.streetName = in.readString();
            area.timestamp = in.readString();
            area.isLocation = in.readInt() == 1;
            area.isFootStep = in.readInt() == 1;
            area.isMapNotLocation = in.readInt() == 1;
            area.extra = in.readString();
            area.city_index = in.readInt();
            area.isSetByManual = in.readInt() == 1;
            return area;
        }

        @Override
        public AreaInfo[] newArray(int size) {
            return new AreaInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(cityId);
        dest.writeString(cityName);
        dest.writeString(streetName);
        dest.writeString(timestamp);
        dest.writeInt(isLocation ? 1 : 0);
        dest.writeInt(isFootStep ? 1 : 0);
        dest.writeInt(isMapNotLocation ? 1 : 0);
        dest.writeString(extra);
        dest.writeInt(city_index);
        dest.writeInt(isSetByManual ? 1 : 0);
    }
}
