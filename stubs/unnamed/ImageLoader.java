/*
 * Stand-in for the ImagePicker library's image loader interface, which no registry serves: what
 * shows a picked image (by its file path) in a view; the app gives its own (GlideImageLoader).
 */
package unnamed;

import android.app.Activity;
import android.widget.ImageView;

public interface ImageLoader {

    void displayImage(Activity activity, String path, ImageView imageView, int width, int height);

    void displayImagePreview(Activity activity, String path, ImageView imageView, int width, int height);
}
