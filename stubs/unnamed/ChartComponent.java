/*
 * Stand-in for MPAndroidChart (a renderer): the base of the parts of a chart (axes, limit lines),
 * with whether they show and their text size and colour.
 */
package unnamed;

import android.graphics.Color;

public abstract class ChartComponent {

    public boolean enabled = true;
    public float textSize = 10f;
    public int textColor = Color.BLACK;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setTextSize(float size) {
        textSize = size;
    }

    public void setTextColor(int color) {
        textColor = color;
    }
}
