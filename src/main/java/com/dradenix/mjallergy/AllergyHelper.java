package com.dradenix.mjallergy;

import pad.aqi.cnemc.com.mjallergymodule.R;

/**
 * Pictures for the allergy levels.
 */
public class AllergyHelper {

    /**
     * The map marker of an allergy level: 0 none, 1 low, 2 medium, 3 (or more) high.
     */
    public static int getMapDrawble(int incident) {
        if (incident <= 0) {
            return R.drawable.allergy_map_level_0;
        } else if (incident == 1) {
            return R.drawable.allergy_map_level_1;
        } else if (incident == 2) {
            return R.drawable.allergy_map_level_2;
        }
        return R.drawable.allergy_map_level_3;
    }
}
