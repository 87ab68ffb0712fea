package unnamed;

import android.graphics.Color;
import android.graphics.Paint;

public abstract class AxisRendererBase  extends DataRenderer {

	/** paint object for the grid lines */
	public Paint gridPaint;

	/** paint for the axis labels */
	public Paint basePaint;

	/** paint for the axis line */
	public Paint axisLinePaint;

	/** paint used for the limit lines */
	public Paint limitLinePaint;

	/** reference to the transformer used for this renderer */
	public Transformer transformer;

	/** reference to the axis object */
	public AxisBase axis;

	public AxisRendererBase(ViewPort viewPortHandler, Transformer transformer, AxisBase axis) {
		super(viewPortHandler);
		this.transformer = transformer;
		this.axis = axis;

		// Paints are created only when a view port exists. With a null view port they all stay
		// null.
		if (this.viewPortHandler != null) {
			basePaint = new Paint(1);

			gridPaint = new Paint();
			gridPaint.setColor(Color.GRAY);
			gridPaint.setStrokeWidth(1f);
			gridPaint.setStyle(Paint.Style.STROKE);
			gridPaint.setAlpha(90);

			axisLinePaint = new Paint();
			axisLinePaint.setColor(Color.BLACK);
			axisLinePaint.setStrokeWidth(1f);
			axisLinePaint.setStyle(Paint.Style.STROKE);
			limitLinePaint = new Paint(1);
			limitLinePaint.setStyle(Paint.Style.STROKE);
		}
	}

	/**
	 * Returns the Paint object used for drawing the axis labels.
	 */
	public Paint getBasePaint() {
		return basePaint;
	}

	/**
	 * Computes the axis values. When the chart is zoomed in, the currently
	 * visible range is used instead of the given minimum and maximum.
	 *
	 * @param min the minimum value in the data object for this axis
	 * @param max the maximum value in the data object for this axis
	 * @param inverted whether the axis is inverted
	 */
	public void computeAxisValues(float min, float max, boolean inverted) {
		// When zoomed in and the content is wider than 10 px, min and max become the values at the
		// content's bottom and top edges, or top and bottom when inverted.
		if (viewPortHandler != null && viewPortHandler.contentWidth() > 10 && !viewPortHandler.isFullyZoomedOut()) {
			PointD p1 = transformer.getValuesByTouchPoint(viewPortHandler.contentLeft(), viewPortHandler.contentBottom());
			PointD p2 = transformer.getValuesByTouchPoint(viewPortHandler.contentLeft(),  viewPortHandler.contentTop());

			if (inverted) {
				min = (float) p2.y;
				max = (float) p1.y;
			} else {
				min = (float) p1.y;
				max = (float) p2.y;
			}
			// Both points go back to the PointD pool once their y values are copied, and they must
			// not be read afterwards.
			PointD.recycle(p1);
			PointD.recycle(p2);
		}
		computeAxis(min, max);
	}

	/**
	 * Calculates the entries, centered entries and decimals of the axis for the given
	 * minimum and maximum values.
	 *
	 * @param yMin the minimum value for this axis
	 * @param yMax the maximum value for this axis
	 */
	public void computeAxis(float yMin, float yMax) {
		int labelCount = axis.getLabelCount();
		double range = Math.abs(yMax - yMin);

		// Zero labels, equal bounds or an infinite range leave the axis with no entries.
		if (labelCount == 0 || range <= 0 || Double.isInfinite(range)) {
			axis.entries = new float[]{};
			axis.centeredEntries = new float[]{};
			axis.entryCount = 0;
			return;
		}


		// Find out how much spacing (in y value space) between axis values
		double interval = ViewUtils.roundToNextSignificant(range / labelCount);

		if (axis.isGranularityEnabled() && interval < axis.getGranularity()) {
			interval = axis.getGranularity();
		}

		// Normalize interval
		double intervalMagnitude = ViewUtils.roundToNextSignificant(Math.pow(10, (int) Math.log10(interval)));
		// Example: interval 70 has magnitude 10 and digit 7, so it becomes 100. Interval 30 has
		// digit 3 and stays.
		int intervalSigDigit = (int) (interval / intervalMagnitude);
		if (intervalSigDigit > 5) {
			// Use one order of magnitude higher, to avoid intervals like 0.9 or
			// 90
			interval = Math.floor(10 * intervalMagnitude);
		}

		// With centered labels the count starts at 1, so the entries run one interval past last.
		int n = axis.isCenterAxisLabelsEnabled() ? 1 : 0;

		// forced label count: evenly spaced entries starting at the minimum
		if (axis.isForceLabelsEnabled()) {

			// Spacing makes the last label land exactly on yMax. For example, range 100 with 5
			// labels gives 25.
			interval = (float) range / (labelCount - 1);

			// set the entry count to the labelcount
			axis.entryCount = labelCount;

			// The arrays only grow. Slots beyond entryCount may still hold old values.
			if (axis.entries.length < labelCount) {
				// Ensure stops contains at least numStops elements.
				axis.entries = new float[labelCount];
			}

			float v = yMin;

			for (int i = 0; i < labelCount; i++) {
				axis.entries[i] = v;

				v += interval;
			}

			n = labelCount;

			// no forced count
		} else {

			// First and last are the multiples of interval inside the range. For example, yMin 3,
			// yMax 47 and interval 10 give 10 to 40, which is four entries.
			double first = interval == 0.0 ? 0.0 : Math.ceil(yMin / interval) * interval;

			if (axis.isCenterAxisLabelsEnabled()) {
				first -= interval;
			}

			// nextUp nudges last upward so that rounding error cannot drop the final multiple.
			double last = interval == 0.0 ? 0.0 : ViewUtils.nextUp(Math.floor(yMax / interval) * interval);

			double f;
			int i;

			if (interval != 0.0) {
				for (f = first; f <= last; f += interval) {
					++n;
				}
			}

			axis.entryCount = n;

			if (axis.entries.length < n) {
				// Ensure stops contains at least numStops elements.
				axis.entries = new float[n];
			}

			for (f = first, i = 0; i < n; f += interval) {
				if (f == 0.0) { // Fix for negative zero case (Where value == -0.0, and 0.0 == -0.0)
					f = 0.0;
				}

				axis.entries[i++] = (float) f;
			}
		}

		// set decimals
		if (interval < 1) {
			// For example, interval 0.05 gives ceil(1.30), which is 2 decimals.
			axis.decimals = (int) Math.ceil(-Math.log10(interval));
		} else {
			axis.decimals = 0;
		}

		if (axis.isCenterAxisLabelsEnabled()) {

			if (axis.centeredEntries.length < n) {
				axis.centeredEntries = new float[n];
			}

			// Centered labels sit halfway between neighbouring entries.
			float offset = (float) interval / 2f;

			for (int i = 0; i < n; i++) {
				axis.centeredEntries[i] = axis.entries[i] + offset;
			}
		}
	}
}
