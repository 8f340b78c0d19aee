package com.dradenix.common.bean.spot;

/**
 * Scenic spots on a map, named after the server's JSON keys.
 */
public class SpotMaps {

    public static class spot_maps {

        /**
         * One spot: where it is, its name and its id.
         */
        public static class spot_map {
            private long spot_id;
            private String spot_name;
            private double lat;
            private double lon;

            public long getSpotId() {
                return spot_id;
            }

            public String getSpotName() {
                return spot_name;
            }

            public double getLat() {
                return lat;
            }

            public double getLon() {
                return lon;
            }
        }
    }
}
