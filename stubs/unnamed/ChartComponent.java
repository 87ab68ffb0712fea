/*
 * Stand-in for MPAndroidChart (a renderer): the base of the parts of a chart (axes, limit lines),
 * with whether they show and their text size.
 */
package unnamed;

public abstract class ChartComponent {

    public boolean enabled = true;
    public float textSize = 10f;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setTextSize(float size) {
        textSize = size;
    }
}
