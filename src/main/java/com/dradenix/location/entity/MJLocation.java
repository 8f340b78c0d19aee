package com.dradenix.location.entity;

import android.location.Location;

/**
 * A location fix with its error code and, once resolved, its place.
 */
public class MJLocation extends Location {

    public static final int ERROR_NONE = 0;
    /**
     * No fix arrived in time.
     */
    public static final int ERROR_TIMEOUT = 3;
    /**
     * The app may not read the location.
     */
    public static final int ERROR_NO_PERMISSION = 7;
    /**
     * Location is switched off on the device.
     */
    public static final int ERROR_LOCATION_OFF = 14;

    /**
     * Fixes less accurate than this (metres) count as low accuracy.
     */
    private static final float LOW_ACCURACY_METERS = 500;

    private int mErrorCode;
    private String mCity;
    private String mDistrict;
    private String mStreet;
    private int mMJCityID;
    private String mMJCityName;

    public MJLocation(String provider) {
        super(provider);
    }

    public MJLocation(Location location) {
        super(location);
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public void setErrorCode(int errorCode) {
        mErrorCode = errorCode;
    }

    public boolean isLocAccuracyLow() {
        return !hasAccuracy() || getAccuracy() > LOW_ACCURACY_METERS;
    }

    public String getCity() {
        return mCity;
    }

    public void setCity(String city) {
        mCity = city;
    }

    public String getDistrict() {
        return mDistrict;
    }

    public void setDistrict(String district) {
        mDistrict = district;
    }

    public String getStreet() {
        return mStreet;
    }

    public void setStreet(String street) {
        mStreet = street;
    }

    public int getMJCityID() {
        return mMJCityID;
    }

    public void setMJCityID(int cityId) {
        mMJCityID = cityId;
    }

    public String getMJCityName() {
        return mMJCityName;
    }

    public void setMJCityName(String cityName) {
        mMJCityName = cityName;
    }
}
