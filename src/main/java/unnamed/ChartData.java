package unnamed;

import com.github.mikephil.charting.data.Entry;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the chart's data sets and caches overall and per-axis extremes. Only calcMinMax refreshes
 * the caches, so call notifyDataChanged after any change to sets or entries.
 */
public abstract class ChartData<T extends IDataSet<? extends Entry>> {

    /**
     * maximum y-value in the value array across all axes
     */
    public float yMax = -Float.MAX_VALUE;

    /**
     * the minimum y-value in the value array across all axes
     */
    public float yMin = Float.MAX_VALUE;

    /**
     * maximum x-value in the value array
     */
    public float xMax = -Float.MAX_VALUE;

    /**
     * minimum x-value in the value array
     */
    public float xMin = Float.MAX_VALUE;

    /**
     * maximum y-value for the left axis
     */
    public float leftYMax = -Float.MAX_VALUE;

    /**
     * minimum y-value for the left axis
     */
    public float leftYMin = Float.MAX_VALUE;

    /**
     * maximum y-value for the right axis
     */
    public float rightYMax = -Float.MAX_VALUE;

    /**
     * minimum y-value for the right axis
     */
    public float rightYMin = Float.MAX_VALUE;

    /**
     * Public and replaceable. calcMinMax, getDataSetByIndex, getDataSetCount and
     * getDataSetWithMostEntries accept null; the other methods require a non-null list.
     */
    public List<T> dataSets;
	/**
     * default constructor
     */
    public ChartData() {
        dataSets = new ArrayList<T>();
    }

    /**
     * constructor taking a list of DataSets as parameter
     */
    public ChartData(List<T> dataSets) {
        // Keeps the caller's list itself, so later edits to it need notifyDataChanged.
        this.dataSets = dataSets;
        notifyDataChanged();
    }

    /**
     * Call this method to let the ChartData know that the underlying data has changed.
     * Call this after adding DataSets, removing DataSets and adding Entries!
     */
    public void notifyDataChanged() {
        calcMinMax();
    }

    /**
     * Calc minimum and maximum values over all DataSets.
     * Do not forget to call this method after adding new DataSets.
     */
    public void calcMinMax() {

        // A null list leaves every extreme at its previous value.
        if (dataSets == null) {
            return;
        }

        // Inverted sentinels let the first set always replace them. With no sets they stay at plus
        // and minus Float.MAX_VALUE.
        yMax = -Float.MAX_VALUE;
        yMin = Float.MAX_VALUE;
        xMax = -Float.MAX_VALUE;
        xMin = Float.MAX_VALUE;

        for (T set : dataSets) {
            calcMinMaxForSet(set);
        }

        // The per-axis values that calcMinMaxForSet updated above are thrown away here and rebuilt
        // from the sets below.
        leftYMax = -Float.MAX_VALUE;
        leftYMin = Float.MAX_VALUE;
        rightYMax = -Float.MAX_VALUE;
        rightYMin = Float.MAX_VALUE;

        // left axis
        T firstLeft = findLeftDataSet(dataSets);

        if (firstLeft != null) {
            // Seeded from the first left set rather than from the sentinels. The loop then widens
            // the values over every left set, including this one again.
            leftYMax = firstLeft.getYMax();
            leftYMin = firstLeft.getYMin();

            for (T dataSet : dataSets) {
                if (dataSet.getAxisDependency() == YAxis.AxisDependency.LEFT) {
                    if (dataSet.getYMin() < leftYMin) {
                        leftYMin = dataSet.getYMin();
                    }

                    if (dataSet.getYMax() > leftYMax) {
                        leftYMax = dataSet.getYMax();
                    }
                }
            }
        }

        // right axis
        T firstRight = findRightDataSet(dataSets);

        if (firstRight != null) {
            rightYMax = firstRight.getYMax();
            rightYMin = firstRight.getYMin();

            for (T dataSet : dataSets) {
                if (dataSet.getAxisDependency() == YAxis.AxisDependency.RIGHT) {
                    if (dataSet.getYMin() < rightYMin) {
                        rightYMin = dataSet.getYMin();
                    }

                    if (dataSet.getYMax() > rightYMax) {
                        rightYMax = dataSet.getYMax();
                    }
                }
            }
        }
    }

    /**
     * Calc minimum and maximum values (both x and y) for a DataSet.
     */
    public void calcMinMaxForSet(T d) {
        // Only ever widens the current extremes. Calling this alone after removing a set leaves
        // bounds that are too wide. Any set that is not LEFT counts toward the right axis.
        if (yMax < d.getYMax()) {
            yMax = d.getYMax();
        }

        if (yMin > d.getYMin()) {
            yMin = d.getYMin();
        }

        if (xMax < d.getXMax()) {
            xMax = d.getXMax();
        }

        if (xMin > d.getXMin()) {
            xMin = d.getXMin();
        }

        if (d.getAxisDependency() == YAxis.AxisDependency.LEFT) {
            if (leftYMax < d.getYMax()) {
                leftYMax = d.getYMax();
            }

            if (leftYMin > d.getYMin()) {
                leftYMin = d.getYMin();
            }
        } else {
            if (rightYMax < d.getYMax()) {
                rightYMax = d.getYMax();
            }

            if (rightYMin > d.getYMin()) {
                rightYMin = d.getYMin();
            }
        }
    }

    /**
     * Returns the DataSets this ChartData object represents.
     */
    public List<T> getDataSets() {
        return dataSets;
    }

    /**
     * Get the Entry for a corresponding highlight object
     *
     * @return the entry that is highlighted, or null if the DataSet index is out of range
     */
    public Entry getEntryForHighlight(Highlight highlight) {

        // The index must be non-negative and dataSets non-null. Only an index past the end yields
        // null.
        if (highlight.getDataSetIndex() >= dataSets.size()) {
            return null;
        } else {
            return dataSets.get(highlight.getDataSetIndex()).
                    getEntryForXValue(highlight.getX(), highlight.getY());
        }
    }

    /**
     * Returns the DataSet object at the given index, or null if there is none.
     */
    public T getDataSetByIndex(int index) {

        if (dataSets == null || index < 0 || index >= dataSets.size()) {
            return null;
        }

        return dataSets.get(index);
    }

    /**
     * Returns the first DataSet from the given list that has its dependency on the left axis.
     * Returns null if no DataSet with left dependency could be found.
     */
    public T findLeftDataSet(List<T> dataSets) {
        for (T dataSet : dataSets) {
            if (dataSet.getAxisDependency() == YAxis.AxisDependency.LEFT) {
                return dataSet;
            }
        }

        return null;
    }

    /**
     * Returns the first DataSet from the given list that has its dependency on the right axis.
     * Returns null if no DataSet with right dependency could be found.
     */
    public T findRightDataSet(List<T> dataSets) {
        for (T dataSet : dataSets) {
            if (dataSet.getAxisDependency() == YAxis.AxisDependency.RIGHT) {
                return dataSet;
            }
        }

        return null;
    }

    /**
     * Returns the number of DataSets, 0 if there are none.
     */
    public int getDataSetCount() {
        return dataSets == null ? 0 : dataSets.size();
    }

    /**
     * Get the minimum y-value for the given axis-dependency.
     */
    public float getYMinForAxis(YAxis.AxisDependency axis) {
        // If no set uses the requested axis, its value is still the sentinel, so the other axis's
        // value is returned. With no sets at all the result is Float.MAX_VALUE.
        if (axis == YAxis.AxisDependency.LEFT) {
            if (leftYMin == Float.MAX_VALUE) {
                return rightYMin;
            } else {
                return leftYMin;
            }
        } else {
            if (rightYMin == Float.MAX_VALUE) {
                return leftYMin;
            } else {
                return rightYMin;
            }
        }
    }

    /**
     * Get the maximum y-value for the given axis-dependency.
     */
    public float getYMaxForAxis(YAxis.AxisDependency axis) {
        // Mirrors getYMinForAxis. With no sets at all the result is -Float.MAX_VALUE.
        if (axis == YAxis.AxisDependency.LEFT) {
            if (leftYMax == -Float.MAX_VALUE) {
                return rightYMax;
            } else {
                return leftYMax;
            }
        } else {
            if (rightYMax == -Float.MAX_VALUE) {
                return leftYMax;
            } else {
                return rightYMax;
            }
        }
    }

    /**
     * Returns the minimum y-value for all DataSets combined.
     */
    public float getYMin() {
        return yMin;
    }

    /**
     * Returns the minimum x-value for all DataSets combined.
     */
    public float getXMin() {
        return xMin;
    }

    /**
     * Returns the maximum y-value for all DataSets combined.
     */
    public float getYMax() {
        return yMax;
    }

    /**
     * Returns the maximum x-value for all DataSets combined.
     */
    public float getXMax() {
        return xMax;
    }

    /**
     * Returns the total value count across all DataSets. This is the sum of
     * the counts of all DataSets.
     */
    public int getEntryCount() {
        int count = 0;

        for (T dataSet : dataSets) {
            count += dataSet.getEntryCount();
        }

        return count;
    }

    /**
     * Changes the color of all DataSet objects the ChartData represents
     * to the given color.
     */
    public void setColorAll(int color) {
        for (T dataSet : dataSets) {
            dataSet.setColor(color);
        }
    }

    /**
     * Sets the value text size of all DataSets.
     */
    public void setValueTextSizeAll(float size) {
        for (T dataSet : dataSets) {
            dataSet.setValueTextSize(size);
        }
    }

    /**
     * Enables or disables drawing the values (numbers) of all DataSets.
     */
    public void setDrawValuesAll(boolean enabled) {
        for (T dataSet : dataSets) {
            dataSet.setDrawValues(enabled);
        }
    }

    /**
     * Passes the given range to all DataSets and recalculates the minimum and maximum values.
     */
    public void setRange(float start, float end) {
        for (T dataSet : dataSets) {
            dataSet.setRange(start, end);
        }

        // Recomputed so the extremes reflect the newly set range.
        calcMinMax();
    }

    /**
     * Returns the DataSet object with the maximum number of entries or null if there are no DataSets.
     */
    public T getDataSetWithMostEntries() {
        // On a tie the earliest set is kept, because only a strictly larger count replaces it.
        if (dataSets == null || dataSets.isEmpty()) return null;
        T r = dataSets.get(0);
        for (T dataSet : dataSets) {
            if (dataSet.getEntryCount() > r.getEntryCount()) {
                r = dataSet;
            }
        }

        return r;
    }
}
