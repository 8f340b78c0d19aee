package com.dradenix.mjallergy.view;

/**
 * One slice of a pie: its colour, its share 0..1, how far (px) it is pulled out of the pie and
 * whether it is drawn larger as the selected one.
 */
public class ChartData {
    public final int color;
    public final float percent;
    public final int offset;
    public final boolean selected;

    public ChartData(int color, float percent, int offset, boolean selected) {
        this.color = color;
        this.percent = percent;
        this.offset = offset;
        this.selected = selected;
    }
}
