package com.dradenix.mjad.splash.data;

import java.io.Serializable;

/**
 * A city a splash is meant for, and at which level (city, province, ...).
 */
public class LocationInfo implements Serializable {
    public static final long serialVersionUID = 1L;
    public long cityId;
    public int level;
}
