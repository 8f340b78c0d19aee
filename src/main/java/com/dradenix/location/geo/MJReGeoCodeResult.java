/*
 * Pairs a question with the address the server gave for it, so a listener can tell which point an
 * answer belongs to.
 */
package com.dradenix.location.geo;

/**
 * The answer to a reverse geocoding question.
 */
public class MJReGeoCodeResult {
    private final MJReGeoCodeQuery query;
    private final MJReGeoCodeAddress address;

    public MJReGeoCodeResult(MJReGeoCodeQuery query, MJReGeoCodeAddress address) {
        this.query = query;
        this.address = address;
    }

    public MJReGeoCodeQuery getQuery() {
        return query;
    }

    public MJReGeoCodeAddress getAddress() {
        return address;
    }
}
