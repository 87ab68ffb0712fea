/*
 * Lays out and draws a chart's horizontal axis on an Android Canvas. It works out the visible
 * value range and measures label sizes into the axis settings. It then draws labels, the axis
 * line, vertical grid lines, and limit lines with their labels. computeAxisValues feeds
 * computeAxis, which remeasures labels every time, and drawLabels relies on the measured rotated
 * label height for its inside positions. Values become pixels through the transformer, and the
 * paths, point arrays and rectangles in fields are reused, so each draw call overwrites what the
 * previous one left.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import java.util.List;

public class XAxisRenderer extends AxisRendererBase {

    public XAxisSettings xAxis;

    /**
     * Reused for every grid line and reset after each one is drawn.
     */
    public Path gridPath = new Path();
    /**
     * Holds one x,y pair per axis entry and is reallocated when the entry count changes.
     */
    public float[] gridPoints = new float[2];
    public RectF clipBuffer = new RectF();
    /**
     * One x,y pair, reused for each limit line in turn.
     */
    public float[] limitPoints = new float[2];
    public RectF limitClipRect = new RectF();
    /**
     * Start and end points of the vertical limit line.
     */
    public float[] linePoints = new float[4];
    public Path linePath = new Path();

    public XAxisRenderer(ViewPort viewPort, XAxisSettings xAxis, Transformer trans) {
        super(viewPort, trans, xAxis);

        this.xAxis = xAxis;

        // Defaults only; computeSize and drawLabels set the typeface, size and colour from the
        // axis settings before measuring or drawing.
        basePaint.setColor(Color.BLACK);
        basePaint.setTextAlign(Paint.Align.CENTER);
        basePaint.setTextSize(ViewUtils.convertDpToPixel(10f));
    }

    @Override
    public void computeAxisValues(float min, float max, boolean inverted) {
        float minimum = min;
        float maximum = max;
        // When zoomed in on x, the range is taken from the visible content edges instead of min/max.
        // Only x is used, and inverted swaps the ends.
        if (!viewPort.isFullyZoomedOutX()) {
            // Converts the pixel positions of the left and right content edges back into chart
            // values.
            PointD p1 = transformer.pixelToValue(viewPort.contentLeft(), viewPort.contentTop());
            PointD p2 = transformer.pixelToValue(viewPort.contentRight(), viewPort.contentTop());
            if (inverted) {
                minimum = (float) p2.x;
                maximum = (float) p1.x;
            } else {
                minimum = (float) p1.x;
                maximum = (float) p2.x;
            }

            // Neither point is used after being recycled.
            PointD.recycle(p1);
            PointD.recycle(p2);
        }

        // When fully zoomed out on x, the caller's min and max pass through unchanged.
        computeAxis(minimum, maximum);
    }

    public void computeSize() {
        String longest = xAxis.getLongestLabel();
        basePaint.setTypeface(xAxis.getTypeface());
        basePaint.setTextSize(xAxis.getTextSize());
        // The width comes from the longest label, while the height comes from a single glyph, so
        // every label gets the same height.
        MeasuredSize labelSize = ViewUtils.calcTextSize(basePaint, longest);

        float labelWidth = labelSize.width;
        float labelHeight = ViewUtils.calcTextHeight(basePaint, "Q"); // Q is of the most height
        MeasuredSize labelRotatedSize = ViewUtils.getRotatedSize(labelWidth, labelHeight,
                xAxis.getLabelRotationAngle());

        // Math.round stores whole numbers, so 12.5 becomes 13.
        xAxis.labelWidth = Math.round(labelWidth);
        xAxis.labelHeight = Math.round(labelHeight);
        xAxis.labelRotatedWidth = Math.round(labelRotatedSize.width);
        xAxis.labelRotatedHeight = Math.round(labelRotatedSize.height);

        MeasuredSize.recycle(labelRotatedSize);
        MeasuredSize.recycle(labelSize);
    }

    @Override
    public void computeAxis(float min, float max) {
        super.computeAxis(min, max);

        // Runs after the base computation, so label sizes are remeasured on every axis update.
        computeSize();
    }

    public void drawLabels(Canvas c) {

        if (!xAxis.isEnabled() || !xAxis.isDrawLabelsEnabled())
            return;

        float yoffset = xAxis.getYOffset();

        basePaint.setTypeface(xAxis.getTypeface());
        basePaint.setTextSize(xAxis.getTextSize());
        basePaint.setColor(xAxis.getTextColor());

        OffsetPoint pointF = OffsetPoint.getInstance(0, 0);

        // Top positions use anchor y 1.0 and bottom positions y 0.0; anchor x is 0.5 in every
        // case.
        if (xAxis.getPosition() == XAxisSettings.XAxisPosition.TOP) {
            pointF.x = 0.5f;
            pointF.y = 1.0f;
            drawLabelsAt(c, viewPort.contentTop() - yoffset, pointF);

        } else if (xAxis.getPosition() == XAxisSettings.XAxisPosition.TOP_INSIDE) {
            pointF.x = 0.5f;
            pointF.y = 1.0f;
            // Inside positions move across the content edge by the rotated label height: with
            // contentTop 50, y offset 5 and rotated height 12, TOP draws at 45 and TOP_INSIDE at
            // 67.
            drawLabelsAt(c, viewPort.contentTop() + yoffset + xAxis.labelRotatedHeight, pointF);

        } else if (xAxis.getPosition() == XAxisSettings.XAxisPosition.BOTTOM) {
            pointF.x = 0.5f;
            pointF.y = 0.0f;
            drawLabelsAt(c, viewPort.contentBottom() + yoffset, pointF);

        } else if (xAxis.getPosition() == XAxisSettings.XAxisPosition.BOTTOM_INSIDE) {
            pointF.x = 0.5f;
            pointF.y = 0.0f;
            drawLabelsAt(c, viewPort.contentBottom() - yoffset - xAxis.labelRotatedHeight, pointF);

        } else { // BOTH SIDED
            // Any position not matched above draws labels at both the top and bottom edges.
            pointF.x = 0.5f;
            pointF.y = 1.0f;
            drawLabelsAt(c, viewPort.contentTop() - yoffset, pointF);
            pointF.x = 0.5f;
            pointF.y = 0.0f;
            drawLabelsAt(c, viewPort.contentBottom() + yoffset, pointF);
        }

        // The anchor is recycled only after every drawLabelsAt call that uses it.
        OffsetPoint.recycle(pointF);
    }

    public void drawAxisLine(Canvas c) {

        if (!xAxis.isDrawAxisLineEnabled() || !xAxis.isEnabled()) return;

        axisLinePaint.setColor(xAxis.getAxisLineColor());
        axisLinePaint.setStrokeWidth(xAxis.getAxisLineWidth());
        axisLinePaint.setPathEffect(xAxis.getAxisLineDashPathEffect());

        // The two checks are independent, so BOTH_SIDED draws a line on both edges.
        if (xAxis.getPosition() == XAxisSettings.XAxisPosition.TOP
                || xAxis.getPosition() == XAxisSettings.XAxisPosition.TOP_INSIDE
                || xAxis.getPosition() == XAxisSettings.XAxisPosition.BOTH_SIDED) {
            c.drawLine(viewPort.contentLeft(), viewPort.contentTop(), viewPort.contentRight(), viewPort.contentTop(), axisLinePaint);
        }

        if (xAxis.getPosition() == XAxisSettings.XAxisPosition.BOTTOM
                || xAxis.getPosition() == XAxisSettings.XAxisPosition.BOTTOM_INSIDE
                || xAxis.getPosition() == XAxisSettings.XAxisPosition.BOTH_SIDED) {
            c.drawLine(viewPort.contentLeft(), viewPort.contentBottom(), viewPort.contentRight(),
                    viewPort.contentBottom(), axisLinePaint);
        }
    }

    public RectF getClipRect() {
        clipBuffer.set(viewPort.getContentRect());
        // A negative inset widens the content rectangle by the grid line width on each side so
        // lines at the edges are not cut off; the same rectangle object is returned every call.
        clipBuffer.inset(-axis.getGridLineWidth(), 0.f);
        return clipBuffer;
    }

    /**
     * draws the x-labels on the specified y-position
     */
    public void drawLabelsAt(Canvas c, float pos, OffsetPoint anchor) {

        float labelRotationAngleDegrees = xAxis.getLabelRotationAngle();
        boolean centeringEnabled = xAxis.isCenterAxisLabelsEnabled();

        // Holds x,y pairs with only x filled; y stays 0.
        float[] position = new float[xAxis.entryCount * 2];

        for (int i = 0; i < position.length; i += 2) {

            // only fill x values
            if (centeringEnabled) {
                position[i] = xAxis.centeredEntries[i / 2];
            } else {
                position[i] = xAxis.entries[i / 2];
            }
        }

        // Converts the values to pixels in place.
        transformer.valuesToPixels(position);


        for (int i = 0; i < position.length; i += 2) {

            float x = position[i];

            // Labels whose pixel x falls outside the horizontal bounds are skipped.
            if (viewPort.isInBoundsX(x)) {

                AxisValueFormatter formatter = xAxis.getValueFormatter();

                AxisBase axis = xAxis;

                // The text always comes from entries, even when the position came from
                // centeredEntries.
                String label = formatter.getFormattedValue(xAxis.entries[i / 2], axis);

                if (xAxis.isAvoidFirstLastClippingEnabled()) {

                    // avoid clipping of the last
                    if (i == position.length - 2 && xAxis.entryCount > 1) {
                        float width = ViewUtils.calcTextWidth(basePaint, label);

                        // The last label moves left by half its width only when it is wider than
                        // twice the right offset and would pass the chart width. With width 60,
                        // right offset 20, x 480 and chart width 500, the label ends at 540 > 500,
                        // so x becomes 450.
                        if (width > viewPort.offsetRight() * 2
                                && x + width > viewPort.getChartWidth()) {
                            x -= width / 2;
                        }
                    } else if (i == 0) { // avoid clipping of the first

                        // With a single entry the last-label branch is skipped, so that one label
                        // takes this rightward shift instead.
                        float width = ViewUtils.calcTextWidth(basePaint, label);
                        x += width / 2;
                    }
                }

                drawLabel(c, label, x, pos, anchor, labelRotationAngleDegrees);
            }
        }
    }

    public void drawLabel(Canvas c, String formattedLabel, float x, float y, OffsetPoint anchor, float angleDegrees) {
        ViewUtils.drawText(c, formattedLabel, x, y, basePaint, anchor, angleDegrees);
    }

    public void drawGridLines(Canvas c) {

        if (!xAxis.isDrawGridLinesEnabled() || !xAxis.isEnabled())
            return;

        // The clip is saved here and restored at the end, so it does not affect later drawing.
        int clipRestoreCount = c.save();
        c.clipRect(getClipRect());

        // Reallocates only when the entry count changed, so the buffer is kept across frames.
        if (gridPoints.length != axis.entryCount * 2) {
            gridPoints = new float[xAxis.entryCount * 2];
        }

        float[] position = gridPoints;

        for (int i = 0; i < position.length; i += 2) {
            position[i] = xAxis.entries[i / 2];
            // The y slot gets the same value, but drawGridLine uses only the converted x.
            position[i + 1] = xAxis.entries[i / 2];
        }

        transformer.valuesToPixels(position);

        applyGridPaint();

        final Path gridLinePath = this.gridPath;
        gridLinePath.reset();

        for (int i = 0; i < position.length; i += 2) {
            // Each line runs from contentBottom to contentTop at the entry's pixel x.
            drawGridLine(c, position[i], position[i + 1], gridLinePath);
        }

        c.restoreToCount(clipRestoreCount);
    }

    public void applyGridPaint() {
        gridPaint.setColor(xAxis.getGridColor());
        gridPaint.setStrokeWidth(xAxis.getGridLineWidth());
        gridPaint.setPathEffect(xAxis.getGridDashPathEffect());
    }

    public void drawGridLine(Canvas c, float x, float y, Path gridLinePath) {
        gridLinePath.moveTo(x, viewPort.contentBottom());
        gridLinePath.lineTo(x, viewPort.contentTop());

        c.drawPath(gridLinePath, gridPaint);

        // Resetting after each draw keeps every drawPath to a single segment.
        gridLinePath.reset();
    }

    public void drawLimitLines(Canvas c) {

        List<LimitLine> limitLines = xAxis.getLimitLines();

        // A null or empty list draws nothing.
        if (limitLines == null || limitLines.size() <= 0)
            return;

        float[] position = limitPoints;
        position[0] = 0;
        position[1] = 0;

        for (int i = 0; i < limitLines.size(); i++) {

            LimitLine l = limitLines.get(i);

            // Disabled lines are skipped before any save, so the canvas state is untouched for
            // them.
            if (!l.isEnabled())
                continue;

            int clipRestoreCount = c.save();
            limitClipRect.set(viewPort.getContentRect());
            // The clip is widened by this line's own width on each side and restored after the
            // line and its label.
            limitClipRect.inset(-l.getLineWidth(), 0.f);
            c.clipRect(limitClipRect);

            position[0] = l.getPosition();
            // Only the converted x is used by the drawing calls; y is set to 0.
            position[1] = 0.f;

            transformer.valuesToPixels(position);

            drawLimitLine(c, l, position);
            // The label is placed 2 beyond the line's own y offset from the content edge.
            drawLimitLineLabel(c, l, position, l.getYOffset() + 2.f);

            c.restoreToCount(clipRestoreCount);
        }
    }

    /**
     * Draws the LimitLine to the screen.
     */
    public void drawLimitLine(Canvas c, LimitLine l, float[] pts) {

        float[] position = linePoints;
        position[0] = pts[0];
        position[1] = viewPort.contentTop();
        position[2] = pts[0];
        position[3] = viewPort.contentBottom();

        linePath.reset();
        linePath.moveTo(position[0], position[1]);
        linePath.lineTo(position[2], position[3]);

        // The style is reset to STROKE each time because drawLimitLineLabel switches the shared
        // paint to the line's own style.
        limitLinePaint.setStyle(Paint.Style.STROKE);
        limitLinePaint.setColor(l.getColor());
        limitLinePaint.setStrokeWidth(l.getLineWidth());
        limitLinePaint.setPathEffect(l.getDashPathEffect());

        c.drawPath(linePath, limitLinePaint);

    }

    /**
     * Draws the LimitLine label to the screen.
     */
    public void drawLimitLineLabel(Canvas c, LimitLine l, float[] pts,
                                   float offset) {

        String label = l.getLabel();

        // only if a label is set
        if (label != null && !label.equals("")) {

            limitLinePaint.setStyle(l.getStyle());
            // Clears the dash effect that the line drawing left on the shared paint, so the text
            // is not dashed.
            limitLinePaint.setPathEffect(null);
            limitLinePaint.setColor(l.getTextColor());
            limitLinePaint.setStrokeWidth(0.5f);
            limitLinePaint.setTextSize(l.getTextSize());

            // The label keeps clear of the line by the line width plus the x offset: with the line
            // at 100, width 2 and x offset 4, right-side labels start at 106 and left-side labels
            // end at 94.
            float xOffset = l.getLineWidth() + l.getXOffset();

            LimitLine.LabelPosition labelPosition = l.getLabelPosition();

            if (labelPosition == LimitLine.LabelPosition.RIGHT_TOP) {

                float labelLineHeight = ViewUtils.calcTextHeight(limitLinePaint, label);
                limitLinePaint.setTextAlign(Paint.Align.LEFT);
                // Top labels place the baseline one text height below the offset, so the text sits
                // inside the content area; bottom labels put the baseline the offset above
                // contentBottom.
                c.drawText(label, pts[0] + xOffset, viewPort.contentTop() + offset
                        + labelLineHeight, limitLinePaint);

            } else if (labelPosition == LimitLine.LabelPosition.RIGHT_BOTTOM) {

                limitLinePaint.setTextAlign(Paint.Align.LEFT);
                c.drawText(label, pts[0] + xOffset, viewPort.contentBottom() - offset,
                        limitLinePaint);

            } else if (labelPosition == LimitLine.LabelPosition.LEFT_TOP) {

                limitLinePaint.setTextAlign(Paint.Align.RIGHT);
                float labelLineHeight = ViewUtils.calcTextHeight(limitLinePaint, label);
                c.drawText(label, pts[0] - xOffset, viewPort.contentTop() + offset
                        + labelLineHeight, limitLinePaint);

            } else {

                // LEFT_BOTTOM and any other value take this branch.
                limitLinePaint.setTextAlign(Paint.Align.RIGHT);
                c.drawText(label, pts[0] - xOffset, viewPort.contentBottom() - offset,
                        limitLinePaint);
            }
        }
    }
}
