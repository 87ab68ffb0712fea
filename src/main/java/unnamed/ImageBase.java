package unnamed;

import com.google.zxing.LuminanceSource;

/**
 * An image that zxing's readers take: its grey values, row by row, are its matrix.
 */
public abstract class ImageBase extends LuminanceSource {

    protected ImageBase(int width, int height) {
        super(width, height);
    }

    public abstract byte[] getPixels();

    @Override
    public byte[] getMatrix() {
        return getPixels();
    }
}
