package com.dradenix.http.show;

import java.io.Serializable;

/**
 * One wind circle of a typhoon: how far (km) the wind of its strength reaches in each quadrant.
 * Its picture is width x height km with the typhoon's centre at centerX, centerY (x east, y
 * south).
 */
public class WindCircle implements Serializable {
    public int ne;
    public int se;
    public int sw;
    public int nw;

    public int getWidth() {
        return Math.max(ne, se) + Math.max(nw, sw);
    }

    public int getHeight() {
        return Math.max(ne, nw) + Math.max(se, sw);
    }

    public int getCenterX() {
        return Math.max(nw, sw);
    }

    public int getCenterY() {
        return Math.max(ne, nw);
    }
}
