package com.dradenix.weatherprovider.data;

/**
 * The weather of one city as the server sends it (mDetail), with the times the app keeps for it.
 */
public class Weather {

    public Detail mDetail;
    /**
     * When the server last updated this weather, in ms.
     */
    public long mUpdatetime;
    /**
     * When this device stored it, in ms.
     */
    public long mLocalUpdatetime;
    /**
     * Set when the stored weather must be fetched again whatever its age.
     */
    public boolean isForceUpdate;

    private boolean mIsLocation;

    public boolean isLocation() {
        return mIsLocation;
    }

    public void setLocation(boolean isLocation) {
        mIsLocation = isLocation;
    }
}
