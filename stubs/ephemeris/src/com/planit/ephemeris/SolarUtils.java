// Stand-in for the ephemeris library's rise and set calculator, written from the project's caller
// (MoonDatePickerViewModel): moonrise and moonset at a place within the 24 hours that start at
// the given calendar's time (the caller passes a local midnight), or null when there is none.
// The Moon's position comes from the low-precision formulae of the Astronomical Almanac
// (longitude about 0.3 deg, latitude 0.2 deg, parallax 0.003 deg), so times are good to a few
// minutes. Rise and set are when the upper limb, with refraction, meets the horizon.
package com.planit.ephemeris;

import java.util.Calendar;

public class SolarUtils {

    private static final long DAY_MILLIS = 24 * 60 * 60 * 1000L;
    private static final long STEP_MILLIS = 10 * 60 * 1000L;

    public Calendar moonrise(LatLng latLng, Calendar day) {
        return crossing(latLng, day, true);
    }

    public Calendar moonset(LatLng latLng, Calendar day) {
        return crossing(latLng, day, false);
    }

    /** The first time in the day when the Moon goes above (rising) or below the horizon. */
    private static Calendar crossing(LatLng latLng, Calendar day, boolean rising) {
        long start = day.getTimeInMillis();
        long before = start;
        double fBefore = aboveHorizon(latLng, before);
        for (long after = start + STEP_MILLIS; after <= start + DAY_MILLIS; after += STEP_MILLIS) {
            double fAfter = aboveHorizon(latLng, after);
            if (rising ? (fBefore < 0 && fAfter >= 0) : (fBefore >= 0 && fAfter < 0)) {
                // Halve the step until it is under a second.
                long lo = before;
                long hi = after;
                while (hi - lo > 1000) {
                    long mid = (lo + hi) / 2;
                    if ((aboveHorizon(latLng, mid) >= 0) == rising) {
                        hi = mid;
                    } else {
                        lo = mid;
                    }
                }
                Calendar result = (Calendar) day.clone();
                result.setTimeInMillis(hi);
                return result;
            }
            before = after;
            fBefore = fAfter;
        }
        return null;
    }

    /** Degrees by which the Moon's upper limb stands above the horizon at that time. */
    private static double aboveHorizon(LatLng latLng, long millis) {
        double d = millis / (double) DAY_MILLIS - 10957.5; // days from J2000.0 (2000-01-01 12:00 UT)
        double t = d / 36525;
        double lambda = 218.32 + 481267.881 * t
                + 6.29 * sin(135.0 + 477198.87 * t) - 1.27 * sin(259.3 - 413335.36 * t)
                + 0.66 * sin(235.7 + 890534.22 * t) + 0.21 * sin(269.9 + 954397.74 * t)
                - 0.19 * sin(357.5 + 35999.05 * t) - 0.11 * sin(186.5 + 966404.03 * t);
        double beta = 5.13 * sin(93.3 + 483202.02 * t) + 0.28 * sin(228.2 + 960400.89 * t)
                - 0.28 * sin(318.3 + 6003.15 * t) - 0.17 * sin(217.6 - 407332.21 * t);
        double parallax = 0.9508 + 0.0518 * cos(135.0 + 477198.87 * t) + 0.0095 * cos(259.3 - 413335.36 * t)
                + 0.0078 * cos(235.7 + 890534.22 * t) + 0.0028 * cos(269.9 + 954397.74 * t);
        double epsilon = 23.439 - 0.013 * t;

        // Ecliptic to equatorial.
        double x = cos(beta) * cos(lambda);
        double y = cos(epsilon) * cos(beta) * sin(lambda) - sin(epsilon) * sin(beta);
        double z = sin(epsilon) * cos(beta) * sin(lambda) + cos(epsilon) * sin(beta);
        double ra = Math.toDegrees(Math.atan2(y, x));
        double dec = Math.toDegrees(Math.asin(z));

        // Hour angle from Greenwich mean sidereal time, then altitude.
        double gmst = 280.46061837 + 360.98564736629 * d;
        double hourAngle = gmst + latLng.getLongitude() - ra;
        double lat = latLng.getLatitude();
        double altitude = Math.toDegrees(Math.asin(
                sin(lat) * sin(dec) + cos(lat) * cos(dec) * cos(hourAngle)));
        // Geocentric altitude of the rise and set: parallax less semidiameter and 34' refraction.
        double h0 = 0.7275 * parallax - 0.5667;
        return altitude - h0;
    }

    private static double sin(double degrees) {
        return Math.sin(Math.toRadians(degrees));
    }

    private static double cos(double degrees) {
        return Math.cos(Math.toRadians(degrees));
    }
}
