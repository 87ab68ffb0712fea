/*
 * Checks that BarcodeDecoder.decodeBitmap returns the text of a QR code drawn into a bitmap, and
 * null for an all-white bitmap.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BarcodeDecoderTest {

    @Test
    public void readsQrTextAndNothingFromBlankBitmap() throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode("DEV-0042", BarcodeFormat.QR_CODE, 200, 200);
        // The matrix's own width is used, since ZXing's QRCodeWriter can make it larger than the
        // 200 asked for.
        int size = matrix.getWidth();
        int[] pixels = new int[size * size];
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                // A set bit is a dark module; pixels are stored row by row at index y * size + x,
                // the layout createBitmap expects.
                pixels[y * size + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap qr = Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888);
        assertEquals("DEV-0042", BarcodeDecoder.decodeBitmap(qr));

        Bitmap blank = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        blank.eraseColor(Color.WHITE);
        assertNull(BarcodeDecoder.decodeBitmap(blank));
    }
}
