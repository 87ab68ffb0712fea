/*
 * Stand-in for MPAndroidChart (a renderer): one point of a chart; a NaN y leaves a gap.
 */
package com.github.mikephil.charting.data;

public class Entry {

    public final float x, y;

    public Entry(float x, float y) {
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
