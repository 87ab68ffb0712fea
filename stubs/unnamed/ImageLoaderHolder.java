/*
 * Stand-in for the ImagePicker library's picker instance, which no registry serves: the one place
 * that holds the image loader the app's screens show picked images with.
 */
package unnamed;

public class ImageLoaderHolder {

    private static final ImageLoaderHolder INSTANCE = new ImageLoaderHolder();

    /** The loader picked images are shown with; nothing in the app sets one, so it stays null. */
    public ImageLoader imageLoader;

    public static ImageLoaderHolder getInstance() {
        return INSTANCE;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }
}
