/*
 * Runs one location request at a time. startLocation checks permission and the location switch,
 * answers from the newest cached fix if any, and otherwise listens on every enabled provider until
 * the first update or the timeout. mUpdateListener and mTimeout belong to the pending request.
 * stopLocation clears both, so startLocation calls it first, and the update and timeout paths call
 * it before reporting. onFix then stores the fix and asks startReGeoQuery for its place, filling
 * the same MJLocation before storing it again.
 */
package com.dradenix.location;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.dradenix.location.entity.MJLocation;
import com.dradenix.location.geo.MJLatLonPoint;
import com.dradenix.location.geo.MJReGeoCodeAddress;
import com.dradenix.location.geo.MJReGeoCodeQuery;
import com.dradenix.location.geo.MJReGeoCodeRequest;
import com.dradenix.location.geo.MJReGeoCodeResult;
import com.dradenix.location.provider.HistoryLocationHelper;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.MJHttpCallback;
import com.dradenix.tool.permission.EasyPermissions;

/**
 * Gets one fix from Android's LocationManager: the newest last known fix of the enabled
 * providers, else the first update within LOCATE_TIMEOUT. A fix is stored as the source's history
 * and as AMAP_LOCATION's, the device fix that the readers of the located place look up.
 * Its place (city, district, street, the app's city) comes from the geocoding server: the MOJI
 * sources report success once it is known (or could not be had), AMAP_LOCATION reports success at
 * once and onOtherDataReady once it is known.
 */
public class MJLocationManager {

    /**
     * Milliseconds the update listeners wait before ERROR_TIMEOUT is reported; a cached fix skips
     * this wait.
     */
    private static final long LOCATE_TIMEOUT = 15000L;

    /**
     * Runs the timeout on the main looper, the same one the updates are delivered on, so the two
     * do not run at once.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private LocationManager mLocationManager;
    private LocationListener mUpdateListener;
    private Runnable mTimeout;

    public void startLocation(Context context, final MJLocationSource source, final MJLocationListener listener) {
        final Context appContext = context.getApplicationContext();
        // Drops a request still waiting for an update, so its listener and timer can no longer
        // fire.
        stopLocation();
        // Fine or coarse permission alone is enough. With neither, nothing is registered and the
        // error is reported at once.
        if (!EasyPermissions.hasPermissions(appContext, Manifest.permission.ACCESS_FINE_LOCATION)
                && !EasyPermissions.hasPermissions(appContext, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            listener.onLocateError(error(MJLocation.ERROR_NO_PERMISSION));
            return;
        }
        mLocationManager = (LocationManager) appContext.getSystemService(Context.LOCATION_SERVICE);
        // A missing service and a switched-off location setting both report ERROR_LOCATION_OFF.
        if (mLocationManager == null || !mLocationManager.isLocationEnabled()) {
            listener.onLocateError(error(MJLocation.ERROR_LOCATION_OFF));
            return;
        }
        Location best = null;
        // Keeps the fix with the latest time, however old it is; e.g. gps at time 1000 and network
        // at 5000 picks the network fix.
        for (String provider : mLocationManager.getProviders(true)) {
            Location last = mLocationManager.getLastKnownLocation(provider);
            if (last != null && (best == null || last.getTime() > best.getTime())) {
                best = last;
            }
        }
        if (best != null) {
            // The cached fix is reported within this call, and no update listener or timer is set
            // up.
            onFix(appContext, source, best, listener);
            return;
        }
        mUpdateListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                // Stopping first removes the other providers' registrations and the timer, so a
                // second update or the timeout cannot report after this fix.
                stopLocation();
                onFix(appContext, source, location, listener);
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        };
        for (String provider : mLocationManager.getProviders(true)) {
            // 0 ms and 0 m ask each provider for updates as often as it has them; the first to
            // arrive wins.
            mLocationManager.requestLocationUpdates(provider, 0, 0, mUpdateListener, Looper.getMainLooper());
        }
        mTimeout = () -> {
            stopLocation();
            listener.onLocateError(error(MJLocation.ERROR_TIMEOUT));
        };
        mHandler.postDelayed(mTimeout, LOCATE_TIMEOUT);
    }

    /**
     * Can be called with nothing pending. It keeps mLocationManager and clears only the timer and
     * the update listener.
     */
    public void stopLocation() {
        if (mTimeout != null) {
            mHandler.removeCallbacks(mTimeout);
            mTimeout = null;
        }
        if (mLocationManager != null && mUpdateListener != null) {
            mLocationManager.removeUpdates(mUpdateListener);
        }
        mUpdateListener = null;
    }

    private void onFix(final Context context, final MJLocationSource source, Location fix, final MJLocationListener listener) {
        final MJLocation location = new MJLocation(fix);
        location.setErrorCode(MJLocation.ERROR_NONE);
        // Saving before geocoding keeps the coordinates in history even if the place never
        // resolves; the second pair of saves adds the place.
        HistoryLocationHelper.saveHistoryLocation(context, source, location);
        HistoryLocationHelper.saveHistoryLocation(context, MJLocationSource.AMAP_LOCATION, location);
        final boolean amap = source == MJLocationSource.AMAP_LOCATION;
        if (amap) {
            listener.onLocateSuccess(location);
        }
        MJReGeoCodeQuery query = new MJReGeoCodeQuery(new MJLatLonPoint(location.getLatitude(), location.getLongitude()), 0);
        startReGeoQuery(context, query, (result, rCode) -> {
            // Any other code leaves city, district, street and the app's city unset on the
            // location.
            boolean resolved = rCode == MJOnReGeoCodeSearchListener.SUCCESS;
            if (resolved) {
                MJReGeoCodeAddress address = result.getAddress();
                location.setCity(address.getCity());
                location.setDistrict(address.getDistrict());
                location.setStreet(address.getStreet());
                location.setMJCityID(address.getCityId());
                location.setMJCityName(address.getCityName());
                HistoryLocationHelper.saveHistoryLocation(context, source, location);
                HistoryLocationHelper.saveHistoryLocation(context, MJLocationSource.AMAP_LOCATION, location);
            }
            // A non-AMAP listener hears success once either way; an AMAP listener hears nothing
            // more when geocoding fails.
            if (!amap) {
                listener.onLocateSuccess(location);
            } else if (resolved) {
                listener.onOtherDataReady(location);
            }
        });
    }

    /**
     * Asks the geocoding server for the place at the query's point; the listener hears the answer
     * on the main thread.
     */
    public void startReGeoQuery(Context context, final MJReGeoCodeQuery query, final MJOnReGeoCodeSearchListener listener) {
        // The result is null whenever the code is not SUCCESS, so listeners check the code first.
        // An answer without regeocode is reported as PARSE_ERROR.
        new MJReGeoCodeRequest(query).execute(new MJHttpCallback<MJReGeoCodeRequest.Resp>() {
            @Override
            protected void onSuccess(MJReGeoCodeRequest.Resp answer) {
                if (answer.regeocode != null) {
                    listener.onReGeocodeSearched(new MJReGeoCodeResult(query, answer.regeocode), MJOnReGeoCodeSearchListener.SUCCESS);
                } else {
                    listener.onReGeocodeSearched(null, MJException.PARSE_ERROR);
                }
            }

            @Override
            protected void onFailed(MJException e) {
                listener.onReGeocodeSearched(null, e.getCode());
            }
        });
    }

    private static MJLocation error(int code) {
        // Builds the location onLocateError receives, named for the passive provider and holding
        // the given error code.
        MJLocation location = new MJLocation(LocationManager.PASSIVE_PROVIDER);
        location.setErrorCode(code);
        return location;
    }
}
