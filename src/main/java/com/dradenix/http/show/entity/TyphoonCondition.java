package com.dradenix.http.show.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.List;

/**
 * Typhoons to choose from (the active ones, or those of a year) and the years that have
 * typhoons.
 */
public class TyphoonCondition extends MJBaseRespRc {
    public List<CodeAndNames> list;
    public List<Integer> years;

    public static class CodeAndNames {
        public String typhoon_code;
        public String typhoon_name;

        public String getCodeAndName() {
            return typhoon_code + " " + typhoon_name;
        }

        /**
         * The same typhoon, whichever answer it came in.
         */
        @Override
        public boolean equals(Object o) {
            return o instanceof CodeAndNames && typhoon_code != null && typhoon_code.equals(((CodeAndNames) o).typhoon_code);
        }

        @Override
        public int hashCode() {
            return typhoon_code == null ? 0 : typhoon_code.hashCode();
        }
    }
}
