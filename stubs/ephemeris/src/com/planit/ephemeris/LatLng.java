// Stand-in for the ephemeris library's place, written from the project's caller
// (MoonDatePickerViewModel): a latitude and longitude in degrees, north and east positive.
package com.planit.ephemeris;

public class LatLng {

    private final double latitude;
    private final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
