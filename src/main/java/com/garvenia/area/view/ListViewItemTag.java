package com.garvenia.area.view;

import com.dradenix.common.area.AreaInfo;

/**
 * Tag of a city row of the city list: which city the row shows, so a row can be found again
 * after the list was redrawn.
 */
public class ListViewItemTag {
    public final AreaInfo area;

    public ListViewItemTag(AreaInfo area) {
        this.area = area;
    }

    public boolean isEqualTo(ListViewItemTag other) {
        return other != null && area != null && area.equals(other.area);
    }
}
