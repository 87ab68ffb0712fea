/*
 * Stand-in for MPAndroidChart (a renderer): maps the values of a chart to pixels on its view port
 * and back. Unzoomed, x from xMin to xMax spans the content from left to right and y from yMin to
 * yMax from bottom to top; the view port's scale and translation zoom and pan that.
 */
package unnamed;

public class Transformer {

    public final ViewPort viewPort;
    public final float xMin, xRange, yMin, yRange;

    public Transformer(ViewPort viewPort, float xMin, float xMax, float yMin, float yMax) {
        this.viewPort = viewPort;
        this.xMin = xMin;
        this.xRange = xMax - xMin;
        this.yMin = yMin;
        this.yRange = yMax - yMin;
    }

    /** Turns the x,y value pairs in pts into pixels, in place. */
    public void valuesToPixels(float[] pts) {
        float width = viewPort.contentWidth(), height = viewPort.contentRect.height();
        for (int i = 0; i + 1 < pts.length; i += 2) {
            pts[i] = viewPort.contentLeft() + (pts[i] - xMin) / xRange * width * viewPort.scaleX + viewPort.transX;
            pts[i + 1] = viewPort.contentBottom() - (pts[i + 1] - yMin) / yRange * height * viewPort.scaleY + viewPort.transY;
        }
    }

    /** The values at the pixel x,y, as a pooled point the caller recycles. */
    public PointD getValuesByTouchPoint(float x, float y) {
        float width = viewPort.contentWidth(), height = viewPort.contentRect.height();
        double xValue = xMin + (x - viewPort.contentLeft() - viewPort.transX) / (width * viewPort.scaleX) * xRange;
        double yValue = yMin + (viewPort.contentBottom() + viewPort.transY - y) / (height * viewPort.scaleY) * yRange;
        return PointD.obtain(xValue, yValue);
    }

    /** The same as getValuesByTouchPoint. */
    public PointD pixelToValue(float x, float y) {
        return getValuesByTouchPoint(x, y);
    }
}
