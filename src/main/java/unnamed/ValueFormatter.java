package unnamed;

import com.github.mikephil.charting.data.Entry;

/**
 * Interface that allows custom formatting of all values inside the chart before they are
 * drawn to the screen. Simply create your own formatting class and let
 * it implement this interface.
 */
public interface ValueFormatter {

    /**
     * Called when a value (from labels inside the chart) is formatted before being drawn.
     *
     * @param value the value to be formatted
     * @param entry the entry the value belongs to
     * @param dataSetIndex the index of the DataSet the entry in focus belongs to
     * @param viewPort provides information about the current chart state (scale,
     * translation, ...)
     * @return the formatted label ready for being drawn
     */
    String formatValue(float value, Entry entry, int dataSetIndex, ViewPort viewPort);
}
