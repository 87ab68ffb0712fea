/*
 * Stand-in for MPAndroidChart (a renderer): the settings of a chart's x axis as its renderer reads
 * them: where its labels go, their rotation, the label sizes the renderer measured, and the
 * formatter of its labels (without one, a value shows with the axis' decimals).
 */
package unnamed;

import java.util.Locale;

public class XAxisSettings extends AxisBase {

    public enum XAxisPosition {
        TOP, BOTTOM, BOTH_SIDED, TOP_INSIDE, BOTTOM_INSIDE
    }

    public XAxisPosition position = XAxisPosition.TOP;
    public float labelRotationAngle = 0f;
    public boolean avoidFirstLastClipping = false;
    public int labelWidth = 1, labelHeight = 1, labelRotatedWidth = 1, labelRotatedHeight = 1;
    public AxisValueFormatter valueFormatter;

    public XAxisPosition getPosition() {
        return position;
    }

    public float getLabelRotationAngle() {
        return labelRotationAngle;
    }

    public boolean isAvoidFirstLastClippingEnabled() {
        return avoidFirstLastClipping;
    }

    public AxisValueFormatter getValueFormatter() {
        if (valueFormatter == null) {
            valueFormatter = (value, axis) -> String.format(Locale.US, "%." + axis.decimals + "f", value);
        }
        return valueFormatter;
    }

    /** The longest label of the axis' current entries. */
    public String getLongestLabel() {
        String longest = "";
        for (int i = 0; i < entryCount; i++) {
            String label = getValueFormatter().getFormattedValue(entries[i], this);
            if (label != null && label.length() > longest.length()) {
                longest = label;
            }
        }
        return longest;
    }
}
