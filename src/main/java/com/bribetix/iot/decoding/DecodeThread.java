/*
 * Runs barcode decoding on its own looper thread. The constructor builds a table of decode hints,
 * run() creates a DecodeHandler tied to this thread's Looper, and getHandler() lets other threads
 * wait for that handler before posting work to it. The latch is the only hand-off between the two
 * sides, so start() must have been called before getHandler() can return.
 */
package com.bribetix.iot.decoding;

import android.os.Handler;
import android.os.Looper;

import com.bribetix.iot.view.activity.MipcaActivityCapture;

import java.util.Hashtable;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;

import com.google.zxing.BarcodeFormat;
import unnamed.DecodeFormats;
import com.google.zxing.DecodeHintType;
import com.google.zxing.ResultPointCallback;

public final class DecodeThread extends Thread {

    public static final String BARCODE_BITMAP = "barcode_bitmap";
    public final MipcaActivityCapture activity;
    public final Hashtable<DecodeHintType, Object> hints;
    public Handler handler;
    /**
     * Counted down once in run(); the countDown/await pair also makes the handler assignment
     * visible to the waiting thread.
     */
    public final CountDownLatch handlerInitLatch;

    public DecodeThread(MipcaActivityCapture activity, Vector<BarcodeFormat> decodeFormats, String characterSet,
                 ResultPointCallback resultPointCallback) {

        this.activity = activity;
        handlerInitLatch = new CountDownLatch(1);

        // Sized for the three hint keys set below.
        hints = new Hashtable<DecodeHintType, Object>(3);

        // No formats given: fall back to 1D, QR code and Data Matrix.
        if (decodeFormats == null || decodeFormats.isEmpty()) {
            // A fresh vector is built here, so the fallback formats never land in a caller's list.
            decodeFormats = new Vector<BarcodeFormat>();
            decodeFormats.addAll(DecodeFormats.ONE_D_FORMATS);
            decodeFormats.addAll(DecodeFormats.QR_CODE_FORMATS);
            decodeFormats.addAll(DecodeFormats.DATA_MATRIX_FORMATS);
        }
        hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);

        // Hashtable rejects null values, so the charset key is left out when none is given; for
        // the same reason resultPointCallback must not be null.
        if (characterSet != null) {
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
        hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, resultPointCallback);
    }

    public Handler getHandler() {
        try {
            // Blocks until run() has assigned handler; if interrupted, it falls through and
            // returns the field as it stands.
            handlerInitLatch.await();
        } catch (InterruptedException ie) {
        }
        return handler;
    }

    @Override
    public void run() {
        // The Looper has to exist on this thread before the handler is built, since the handler
        // binds to it.
        Looper.prepare();
        handler = new DecodeHandler(activity, hints);
        // Released only after handler is set, so a waiter never sees the pre-run value.
        handlerInitLatch.countDown();
        Looper.loop();
    }

}
