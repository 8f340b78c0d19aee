package com.dradenix.mjad.tab.data;

import com.dradenix.mjad.base.data.AdImageInfo;

import java.io.Serializable;

/**
 * A tab's icon: its picture and its picture while the tab is selected.
 */
public class AdTabIcon implements Serializable {
    public static final long serialVersionUID = 1L;
    public AdImageInfo normal;
    public AdImageInfo selected;

    public boolean isValid() {
        return normal != null && normal.imageUrl != null && !normal.imageUrl.isEmpty()
                && selected != null && selected.imageUrl != null && !selected.imageUrl.isEmpty();
    }
}
