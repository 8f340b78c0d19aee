package com.dradenix.http.allergy.bean;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.List;

/**
 * A city's allergy (pollen) forecast for today: how many people feel fine, a little, quite and
 * very unwell, as shares 0..1 in that order.
 */
public class AllergyMainBean extends MJBaseRespRc {
    public List<IncidentPercent> mIncidentPercent;

    public static class IncidentPercent {
        public double percent;
    }
}
