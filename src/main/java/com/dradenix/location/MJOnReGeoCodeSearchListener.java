package com.dradenix.location;

import com.dradenix.location.geo.MJReGeoCodeResult;

/**
 * Told the answer of a reverse geocoding question: rCode is SUCCESS with the result, otherwise the
 * failure's code and a null result.
 */
public interface MJOnReGeoCodeSearchListener {
    int SUCCESS = 1000;

    void onReGeocodeSearched(MJReGeoCodeResult result, int rCode);
}
