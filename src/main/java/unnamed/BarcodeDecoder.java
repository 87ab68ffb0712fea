/*
 * Reads barcode text from an image with ZXing. decodeFile loads a downsampled bitmap through
 * loadScaledBitmap and passes it to decodeBitmap, which copies the pixels into a luminance source.
 * decodeBitmap first tries the hybrid binarizer and retries with the global histogram binarizer
 * when that throws. Both attempts share the static HINTS map, which is filled once at class load.
 * Exceptions during decoding produce null instead of propagating.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.google.zxing.common.HybridBinarizer;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class BarcodeDecoder {

    /**
     * Target height in pixels for the sample size; e.g. a 1700 px tall image gives 1700 / 400 = 4,
     * so it is decoded at about a quarter of each dimension.
     */
    private static final int IMAGE_SIZE = 400;

    /**
     * Shared mutable map, filled in the static block and passed to every decode call.
     */
    public static final Map<DecodeHintType,Object> HINTS = new EnumMap<DecodeHintType,Object>(DecodeHintType.class);

    static {
        List<BarcodeFormat> allFormats = new ArrayList<BarcodeFormat>();

        allFormats.add(BarcodeFormat.AZTEC);
        allFormats.add(BarcodeFormat.CODABAR);
        allFormats.add(BarcodeFormat.CODE_39);
        allFormats.add(BarcodeFormat.CODE_93);
        allFormats.add(BarcodeFormat.CODE_128);
        allFormats.add(BarcodeFormat.DATA_MATRIX);
        allFormats.add(BarcodeFormat.EAN_8);
        allFormats.add(BarcodeFormat.EAN_13);
        allFormats.add(BarcodeFormat.ITF);
        allFormats.add(BarcodeFormat.MAXICODE);
        allFormats.add(BarcodeFormat.PDF_417);
        allFormats.add(BarcodeFormat.QR_CODE);
        allFormats.add(BarcodeFormat.RSS_14);
        allFormats.add(BarcodeFormat.RSS_EXPANDED);
        allFormats.add(BarcodeFormat.UPC_A);
        allFormats.add(BarcodeFormat.UPC_E);
        allFormats.add(BarcodeFormat.UPC_EAN_EXTENSION);

        HINTS.put(DecodeHintType.TRY_HARDER, BarcodeFormat.QR_CODE);
        // Limits decoding to the seventeen formats listed above.
        HINTS.put(DecodeHintType.POSSIBLE_FORMATS, allFormats);
        HINTS.put(DecodeHintType.CHARACTER_SET, "utf-8");
    }

    public static String decodeBitmap(Bitmap bitmap) {
        RGBLuminanceSource grayscaleImage = null;
        try {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            int[] pixels = new int[width * height];

            // Copies the pixels with a stride equal to the width, so the array is packed row by
            // row as ARGB ints for RGBLuminanceSource.
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            grayscaleImage = new RGBLuminanceSource(width, height, pixels);

            MultiFormatReader multiFormatReader = new MultiFormatReader();

            // Any exception thrown here, including the one ZXing raises when no barcode is found,
            // falls through to the catch and the retry.
            Result result = multiFormatReader.decode(new BinaryBitmap(new HybridBinarizer(grayscaleImage)),
                    HINTS);

            return result.getText();
        } catch (Exception ex) {
            ex.printStackTrace();
            // retry with the global histogram binarizer
            if (grayscaleImage != null) {
                try {
                    MultiFormatReader multiFormatReader = new MultiFormatReader();

                    // Second attempt on the same luminance source; Throwable is caught here, so
                    // even errors give null.
                    Result result = multiFormatReader.decode(new BinaryBitmap(new GlobalHistogramBinarizer(grayscaleImage)),
                            HINTS);

                    return result.getText();
                } catch (Throwable t) {
                    t.printStackTrace();
                    return null;
                }

            } else {
                return null;
            }
        }

    }

    /**
     * If loading fails, the null bitmap makes decodeBitmap throw inside its try and return null.
     */
    public static String decodeFile(String imagePath) {
        Bitmap bitmap = loadScaledBitmap(imagePath);

        return decodeBitmap(bitmap);
    }

    public static Bitmap loadScaledBitmap(String imagePath) {
        Bitmap bitmap = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // First pass fills only outWidth and outHeight, without allocating pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imagePath, options);
            int imageHeight = options.outHeight;
            // Integer division: heights under 400 give 0, which falls back to 1 (no downsampling);
            // e.g. 1000 px gives 2.
            int scale = imageHeight / IMAGE_SIZE;

            if (scale > 0) {
                options.inSampleSize = scale;
            } else {
                options.inSampleSize = 1;
            }
            options.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeFile(imagePath, options);
        } catch (Exception e) {
            return null;
        }

        return bitmap;
    }

}
