/*
 * Stand-in for MPAndroidChart (a renderer): the base of the parts of a chart (axes, limit lines),
 * with whether they show, their text (size and offsets in dp, colour, typeface).
 */
package unnamed;

import android.graphics.Color;
import android.graphics.Typeface;

public abstract class ChartComponent {

    public boolean enabled = true;
    public float textSize = 10f;
    public float xOffset = 5f, yOffset = 5f;
    public int textColor = Color.BLACK;
    public Typeface typeface;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setTextSize(float size) {
        textSize = size;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /** The text size in pixels. */
    public float getTextSize() {
        return ViewUtils.convertDpToPixel(textSize);
    }

    public float getXOffset() {
        return ViewUtils.convertDpToPixel(xOffset);
    }

    public float getYOffset() {
        return ViewUtils.convertDpToPixel(yOffset);
    }

    public int getTextColor() {
        return textColor;
    }

    public Typeface getTypeface() {
        return typeface;
    }
}
