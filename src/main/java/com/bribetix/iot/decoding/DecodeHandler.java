package com.bribetix.iot.decoding;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.bribetix.iot.view.activity.MipcaActivityCapture;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.Hashtable;

/**
 * Decodes camera frames on the decode thread: a DECODE message carries one preview frame (obj the
 * YUV bytes, arg1 its width, arg2 its height). A code found is handed to the scan screen on the
 * main thread; a frame without one asks the screen for the next frame. QUIT ends the thread.
 */
public final class DecodeHandler extends Handler {

    public static final int DECODE = 1;
    public static final int QUIT = 2;

    public final MipcaActivityCapture activity;
    public final MultiFormatReader multiFormatReader = new MultiFormatReader();

    public DecodeHandler(MipcaActivityCapture activity, Hashtable<DecodeHintType, Object> hints) {
        this.activity = activity;
        multiFormatReader.setHints(hints);
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what == DECODE) {
            decode((byte[]) message.obj, message.arg1, message.arg2);
        } else if (message.what == QUIT) {
            Looper.myLooper().quit();
        }
    }

    private void decode(byte[] data, int width, int height) {
        Result result = null;
        try {
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
            result = multiFormatReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException | IllegalArgumentException e) {
            // no code in this frame
        } finally {
            multiFormatReader.reset();
        }
        final Result found = result;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (found != null) {
                    activity.handleDecode(found);
                } else {
                    activity.requestFrame();
                }
            }
        });
    }
}
