/*
 * Feeds the QR scanner screen camera preview frames by hand. It checks that the screen keeps
 * taking frames until one decodes, then finishes with the decoded text as its "result". frame
 * builds a synthetic NV21 image from a ZXing QR matrix, so the decoder sees a real code.
 */
package com.bribetix.iot.view.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.Camera;
import android.os.Looper;

import com.bribetix.iot.CloudTestBase;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MipcaActivityCaptureTest extends CloudTestBase {

    /** A camera preview frame (NV21) that shows the QR code of text, black on white. */
    private static byte[] frame(String text, int width, int height) throws Exception {
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width, height);
        // NV21 is a full-size luma plane followed by interleaved chroma, width*height*3/2 bytes in
        // all. For 240 by 240 that is 57600 luma bytes plus 28800 chroma bytes, 86400 in total.
        byte[] frame = new byte[width * height * 3 / 2];
        // 128 is neutral chroma, so the untouched chroma half leaves the picture grey-scale.
        java.util.Arrays.fill(frame, (byte) 128);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Only the luma plane is overwritten: a set module becomes 0 (black) and a clear
                // one 255 (white).
                frame[y * width + x] = (byte) (code.get(x, y) ? 0 : 255);
            }
        }
        return frame;
    }

    @Test
    public void framesAreDecodedUntilACodeIsReadAndItGoesBackToTheCaller() throws Exception {
        MipcaActivityCapture capture = Robolectric.buildActivity(MipcaActivityCapture.class).setup().get();
        // Robolectric creates no real surface, so surfaceCreated is called by hand; the camera
        // field must exist before its parameters can be read below.
        capture.surfaceCreated(capture.surfaceView.getHolder());
        Camera.Parameters parameters = capture.camera.getParameters();
        // The preview size is set to the frame dimensions passed below, 240 by 240, so the
        // camera's reported size matches every buffer handed in.
        parameters.setPreviewSize(240, 240);
        capture.camera.setParameters(parameters);

        // a frame without a code: the next one is asked for
        shadowOf(capture.camera).invokePreviewCallback(new byte[240 * 240 * 3 / 2]);
        // The pause and the looper drain give any decoding time to finish and post its outcome
        // before the check that the screen stayed open.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(false, capture.isFinishing());
        shadowOf(capture.camera).invokePreviewCallback(frame("860000000000001", 240, 240));
        waitFor(capture::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
        assertEquals("860000000000001", shadowOf(capture).getResultIntent().getStringExtra("result"));
    }
}
