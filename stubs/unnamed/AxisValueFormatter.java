/*
 * Stand-in for MPAndroidChart (a renderer): turns a value on an axis into its label.
 */
package unnamed;

public interface AxisValueFormatter {

    String getFormattedValue(float value, AxisBase axis);
}
