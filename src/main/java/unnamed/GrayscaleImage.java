package unnamed;

/**
 * An image which compresses RGB to a grayscale value internally.
 *
 */
public final class GrayscaleImage extends ImageBase {
    public final int width;
    public final int height;
    public final int offsetX;
    public final int offsetY;
    public final byte[] pixels;

    /**
     * Creates a grayscale image based on an RGB image.
     *
     * @param pixels Packed RGB values.
     */
    public GrayscaleImage(int width, int height, int[] pixels) {
        super(width, height);
        this.width = width;
        this.height = height;
        this.offsetX = 0;
        this.offsetY = 0;

        // pixels must hold at least width × height entries.
        final int length = width * height;
        this.pixels = new byte[length];
        for (int i = 0; i < length; i++) {
            final int rgb = pixels[i];
            final int r = (rgb >> 16) & 0xff;
            final int g = (rgb >> 8) & 0xff;
            final int b = rgb & 0xff;
            // Weights are 1:2:1 over 4 and alpha is ignored. For example, r100 g200 b40 gives (100
            // + 400 + 40) / 4 = 135, and the sum of at most 1020 cannot overflow.
            this.pixels[i] = (byte) ((r + 2 * g + b) / 4);
        }
    }

    @Override
    public byte[] getRow(int row, byte[] row_array) {
        if (row < 0 || row >= getHeight()) {
            throw new IllegalArgumentException("Requested row is outside the image: " + row);
        }
        final int w = getWidth();
        // The caller's buffer is reused when it is large enough; otherwise a new one is returned.
        if (row_array == null || row_array.length < w) {
            row_array = new byte[w];
        }
        // The offsets are always 0 here, so a row starts at row × width.
        final int dst_offset = (row + offsetY) * width + offsetX;
        System.arraycopy(pixels, dst_offset, row_array, 0, w);
        return row_array;
    }

    @Override
    public byte[] getPixels() {
        final int w = getWidth();
        final int h = getHeight();
        // At full size this returns the internal array, not a copy.
        if (w == width && h == height)
            return pixels;
        final int length = w * h;
        final byte[] image = new byte[length];
        int dst_offset = offsetY * width + offsetX;
        // construct image line by line
        if (w == width) { // use a faster way to copy a whole block
            // When widths match, the rows are contiguous and one copy is enough.
            System.arraycopy(pixels, dst_offset, image, 0, length);
        } else { // manually copy each line
            for (int r = 0; r < h; r++) {
                System.arraycopy(pixels, dst_offset, image, r * w, w);
                dst_offset += width;
            }
        }
        return image;
    }
}
