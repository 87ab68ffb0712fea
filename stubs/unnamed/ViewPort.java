/*
 * Stand-in for MPAndroidChart (a renderer): the view port of a chart, that is the chart's size,
 * the content rectangle inside its offsets where the data is drawn, and the zoom (scale) and pan
 * (translation, in pixels) applied to that content.
 */
package unnamed;

import android.graphics.RectF;

public class ViewPort {

    public final RectF contentRect = new RectF();
    public final float chartWidth, chartHeight;
    public float scaleX = 1f, scaleY = 1f;
    public float transX, transY;

    public ViewPort(float chartWidth, float chartHeight, float offsetLeft, float offsetTop,
                    float offsetRight, float offsetBottom) {
        this.chartWidth = chartWidth;
        this.chartHeight = chartHeight;
        contentRect.set(offsetLeft, offsetTop, chartWidth - offsetRight, chartHeight - offsetBottom);
    }

    public float contentLeft() {
        return contentRect.left;
    }

    public float contentRight() {
        return contentRect.right;
    }

    public float contentTop() {
        return contentRect.top;
    }

    public float contentBottom() {
        return contentRect.bottom;
    }

    public float contentWidth() {
        return contentRect.width();
    }

    public RectF getContentRect() {
        return contentRect;
    }

    public float getChartWidth() {
        return chartWidth;
    }

    /** The gap between the content's right edge and the chart's. */
    public float offsetRight() {
        return chartWidth - contentRect.right;
    }

    public float getScaleX() {
        return scaleX;
    }

    public boolean isFullyZoomedOut() {
        return scaleX <= 1f && scaleY <= 1f;
    }

    public boolean isFullyZoomedOutX() {
        return scaleX <= 1f;
    }

    /** Whether the pixel x lies on the content, edges included. */
    public boolean isInBoundsX(float x) {
        return x >= contentRect.left && x <= contentRect.right;
    }
}
