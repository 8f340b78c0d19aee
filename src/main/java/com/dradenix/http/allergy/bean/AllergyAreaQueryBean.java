package com.dradenix.http.allergy.bean;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.List;

/**
 * The allergy level (incident 0 none .. 3 high) of the cities around a place.
 */
public class AllergyAreaQueryBean extends MJBaseRespRc {
    public List<AllergyAreas> citys;

    public static class AllergyAreas {
        public long city_id;
        public String city_name;
        public double lat;
        public double lon;
        public int incident;
    }
}
