package com.dradenix.location;

import com.dradenix.location.entity.MJLocation;

/**
 * Told the result of one location request.
 */
public interface MJLocationListener {
    void onLocateSuccess(MJLocation location);

    void onLocateError(MJLocation location);

    /**
     * The place of the fix (city, district, street) became known after onLocateSuccess.
     */
    void onOtherDataReady(MJLocation location);
}
