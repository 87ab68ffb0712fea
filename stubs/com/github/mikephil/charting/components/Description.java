/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting.components.Description), which no
 * registry serves: the text the plain LineChart stand-in writes in its corner.
 */
package com.github.mikephil.charting.components;

public class Description {

    public String text = "Description Label";

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
