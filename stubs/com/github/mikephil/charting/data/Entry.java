/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting.data.Entry), which no registry serves:
 * one point of a line, x and y. A y of NaN is a gap in the line.
 */
package com.github.mikephil.charting.data;

public class Entry {

    public float x;
    public float y;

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
