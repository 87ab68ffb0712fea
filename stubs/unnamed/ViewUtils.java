/*
 * Stand-in for MPAndroidChart (a renderer): its size, text and number helpers.
 */
package unnamed;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public class ViewUtils {

    public static float convertDpToPixel(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }

    /** number rounded to one significant digit, e.g. 0.0347 to 0.03 and 68 to 70; 0 stays 0. */
    public static float roundToNextSignificant(double number) {
        if (Double.isInfinite(number) || Double.isNaN(number) || number == 0.0) {
            return 0;
        }
        double magnitude = Math.pow(10, 1 - (int) Math.ceil(Math.log10(Math.abs(number))));
        return (float) (Math.round(number * magnitude) / magnitude);
    }

    /** The next double above d (d itself when it is infinite or NaN). */
    public static double nextUp(double d) {
        return d == Double.POSITIVE_INFINITY || Double.isNaN(d) ? d : Math.nextUp(d);
    }

    public static int calcTextWidth(Paint paint, String text) {
        return (int) paint.measureText(text);
    }

    public static int calcTextHeight(Paint paint, String text) {
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        return bounds.height();
    }

    /** The width and height of text drawn with paint, pooled: the caller recycles it. */
    public static MeasuredSize calcTextSize(Paint paint, String text) {
        return MeasuredSize.getInstance(calcTextWidth(paint, text), calcTextHeight(paint, text));
    }

    /** The size of the box holding a width by height rectangle turned by angleDegrees, pooled. */
    public static MeasuredSize getRotatedSize(float width, float height, float angleDegrees) {
        double radians = Math.toRadians(angleDegrees);
        double cos = Math.abs(Math.cos(radians)), sin = Math.abs(Math.sin(radians));
        return MeasuredSize.getInstance((float) (width * cos + height * sin), (float) (width * sin + height * cos));
    }

    /**
     * Draws text turned by angleDegrees about x,y, placed so that the point anchor (fractions of
     * the text's width and height from its top left) lies on x,y.
     */
    public static void drawText(Canvas c, String text, float x, float y, Paint paint, OffsetPoint anchor,
                                float angleDegrees) {
        Paint.Align align = paint.getTextAlign();
        paint.setTextAlign(Paint.Align.LEFT);
        float width = paint.measureText(text);
        int height = calcTextHeight(paint, text);
        c.save();
        c.translate(x, y);
        c.rotate(angleDegrees);
        c.drawText(text, -width * anchor.x, height * (1 - anchor.y), paint);
        c.restore();
        paint.setTextAlign(align);
    }
}
