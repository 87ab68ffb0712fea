package unnamed;

import android.graphics.DashPathEffect;

import com.github.mikephil.charting.data.Entry;

/**
 * Interface that defines a line- or scattered-DataSet.
 *
 */
public interface LineDataSet<T extends Entry> extends DataSet<T> {

    /**
     * Returns true if the DataSet uses the horizontal highlight indicator line, false if not.
     */
    boolean isHorizontalHighlightIndicatorEnabled();

    /** Returns the width that the line should have */
    float getLineWidth();

    /** Returns the dash path effect of the line */
    DashPathEffect getDashPathEffect();

    /**
     * Returns true if the vertical highlight indicator line is enabled, false if not.
     */
    boolean isVerticalHighlightIndicatorEnabled();
}
