package com.dradenix.mjweather.shorttime.entity;

/**
 * One point of the short-time curve: x the minute slot, y the rain strength 0..1.
 */
public class ShortCurveDataPoint {
    private final float x;
    private final float y;

    public ShortCurveDataPoint(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
