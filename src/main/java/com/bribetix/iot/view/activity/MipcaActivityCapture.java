package com.bribetix.iot.view.activity;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.bribetix.iot.R;
import com.bribetix.iot.decoding.DecodeHandler;
import com.bribetix.iot.decoding.DecodeThread;
import com.bribetix.iot.view.activity.base.BaseActivity;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;

/**
 * The scan screen: shows the camera and decodes its frames on a DecodeThread, one frame at a time,
 * until a barcode or QR code is read. The text read goes back to the caller as the "result" extra
 * with RESULT_OK.
 */
public class MipcaActivityCapture extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    public SurfaceView surfaceView;
    public Camera camera;
    public DecodeThread decodeThread;
    public boolean hasSurface;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        surfaceView = findViewById(R.id.preview_view);
        decodeThread = new DecodeThread(this, null, "UTF-8", new ResultPointCallback() {
            @Override
            public void foundPossibleResultPoint(ResultPoint point) {
            }
        });
        decodeThread.start();
        surfaceView.getHolder().addCallback(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (hasSurface) {
            openCamera(surfaceView.getHolder());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void onDestroy() {
        Message.obtain(decodeThread.getHandler(), DecodeHandler.QUIT).sendToTarget();
        super.onDestroy();
    }

    private void openCamera(SurfaceHolder holder) {
        try {
            camera = Camera.open();
            camera.setPreviewDisplay(holder);
            camera.startPreview();
            requestFrame();
        } catch (Exception e) {
            showToast(R.string.toast_camera_unavailable);
            finish();
        }
    }

    /** Asks the camera for its next frame, which goes to the decode thread. */
    public void requestFrame() {
        if (camera != null) {
            camera.setOneShotPreviewCallback(this);
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        Camera.Size size = camera.getParameters().getPreviewSize();
        Message.obtain(decodeThread.getHandler(), DecodeHandler.DECODE, size.width, size.height, data).sendToTarget();
    }

    /** A code was read: its text goes back to the caller. */
    public void handleDecode(Result result) {
        Intent data = new Intent();
        data.putExtra("result", result.getText());
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (!hasSurface) {
            hasSurface = true;
            openCamera(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }
}
