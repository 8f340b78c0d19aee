package com.dradenix.mjad.base.data;

import java.io.Serializable;

/**
 * Where on an ad view a click went down and up, and the view's size, for ads that report click
 * coordinates.
 */
public class MojiClickData implements Serializable {
    public static final long serialVersionUID = 1L;
    public int down_x = -999;
    public int down_y = -999;
    public int up_x = -999;
    public int up_y = -999;
    public int viewWidth;
    public int adViewHeight;
}
