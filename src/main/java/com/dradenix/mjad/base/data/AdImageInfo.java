package com.dradenix.mjad.base.data;

import java.io.Serializable;

/**
 * An ad image: its url, id and size.
 */
public class AdImageInfo implements Serializable {
    public static final long serialVersionUID = 1L;
    public String imageUrl;
    public long imageId;
    public int width;
    public int height;
}
