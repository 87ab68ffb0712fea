package unnamed;

import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;

/**
 * A line drawn at a given position on an axis, with an optional label.
 */
public class LimitLine extends ChartComponent {
    /**
     * limit / marker position
     */
    public float position = 0f;
    /**
     * line width of the limit line
     */
    public float lineWidth = 2f;
    /**
     * dashed line effect
     */
    public DashPathEffect dashPathEffect = null;
    /**
     * line color for the limit lines
     */
    public int color = Color.rgb(237, 91, 91);
    /**
     * the label that is drawn with the limit line
     */
    public String label = "";
    /**
     * The renderer applies this style to the label text, not to the line itself, which is always
     * stroked.
     */
    public Paint.Style style = Paint.Style.FILL_AND_STROKE;
    /**
     * the side on which the label should be drawn
     */
    public LabelPosition labelPosition = LabelPosition.RIGHT_TOP;

    /**
     * Constructor with limit and label.
     *
     * @param newPosition the position (the value) at which this line will be drawn
     * @param label the label drawn next to the line
     */
    public LimitLine(float newPosition, String label) {
        // The label may be null or empty, and in that case the renderer draws no label.
        this.position = newPosition;
        this.label = label;
    }

    /**
     * Enables the line to be drawn in dashed mode, e.g. like this
     * "- - - - - -".
     *
     * @param lineLength the length of the line pieces
     * @param spaceLength the length of space in between the pieces
     * @param phase offset into the dash pattern
     */
    public void setDashPathEffect(float lineLength, float spaceLength, float phase) {
        // The pattern alternates an on length and an off length; phase shifts where in that
        // pattern drawing starts.
        this.dashPathEffect = new DashPathEffect(new float[] {
                lineLength, spaceLength
        }, phase);
    }

    /**
     * Sets the color of the limit line.
     */
    public void setColor(int color) {
        this.color = color;
    }

    /**
     * Sets the linewidth of the limit line in dp. max = 12f, min = 0.2f
     */
    public void setLineWidth(float width) {
        // The width is clamped to 0.2–12 dp and then stored in pixels, so 20 is stored as 12 dp
        // converted. The field default of 2f is not converted.
        if (width < 0.2f)
            width = 0.2f;
        if (width > 12.0f)
            width = 12f;

        this.lineWidth = ViewUtils.convertDpToPixel(width);
    }

    public DashPathEffect getDashPathEffect() {
        return dashPathEffect;
    }

    /**
     * Returns the label that is drawn next to the limit line.
     */
    public String getLabel() {
        return label;
    }

    public LabelPosition getLabelPosition() {
        return labelPosition;
    }

    public float getPosition() {
        return position;
    }

    public int getColor() {
        return color;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public Paint.Style getStyle() {
        return style;
    }

    /**
     * Sets the position of the LimitLabel.
     * {@link LimitLine.LabelPosition}
     */
    public void setLabelPosition(LabelPosition pos) {
        labelPosition = pos;
    }

    public enum LabelPosition {
        LEFT_TOP, LEFT_BOTTOM, RIGHT_TOP, RIGHT_BOTTOM
    }
}
