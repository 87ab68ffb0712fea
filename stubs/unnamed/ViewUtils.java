/*
 * Stand-in for MPAndroidChart (a renderer): its size helper.
 */
package unnamed;

import android.content.res.Resources;

public class ViewUtils {

    public static float convertDpToPixel(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }
}
