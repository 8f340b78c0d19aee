package com.dradenix.mjad.tab.data;

import java.io.Serializable;

/**
 * The floating icon of a blocking ad.
 */
public class AdBlockingIconInfo implements Serializable {
    public static final long serialVersionUID = 1L;
    public String iconUrl;
}
