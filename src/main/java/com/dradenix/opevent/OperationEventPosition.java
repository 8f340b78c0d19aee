/*
 * Cache key made of a city id and page and region constants. Two positions built separately are
 * equal and hash alike when all three fields match, so a position created by a reader finds the
 * entry that store created.
 */
package com.dradenix.opevent;

import com.dradenix.opevent.model.OperationEventPage;
import com.dradenix.opevent.model.OperationEventRegion;

/**
 * Where an operation event shows: a city, a page and a region of it.
 */
public class OperationEventPosition {
    public final int cityId;
    public final OperationEventPage page;
    public final OperationEventRegion region;

    public OperationEventPosition(int cityId, OperationEventPage page, OperationEventRegion region) {
        this.cityId = cityId;
        this.page = page;
        this.region = region;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof OperationEventPosition)) {
            return false;
        }
        OperationEventPosition other = (OperationEventPosition) o;
        // Enum constants are compared by identity, which is their equality; a null page or region
        // matches only null.
        return cityId == other.cityId && page == other.page && region == other.region;
    }

    @Override
    public int hashCode() {
        // Example: city 5 with a null page and null region hashes to (5*31+0)*31+0 = 4805.
        return (cityId * 31 + (page == null ? 0 : page.hashCode())) * 31 + (region == null ? 0 : region.hashCode());
    }
}
