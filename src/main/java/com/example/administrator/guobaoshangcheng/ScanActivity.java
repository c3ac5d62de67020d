/*
 * Shows the camera preview on the layout's SurfaceView and tries to decode a QR code from every
 * preview frame. The surface callbacks open and release the camera, and onPause also releases it.
 * The first frame that decodes ends the activity with the code's text as its result. Every exit
 * path goes through releaseCamera, which nulls the shared camera field, so calling it again does
 * nothing.
 */
package com.example.administrator.guobaoshangcheng;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.IOException;

/**
 * Shows the camera's preview and decodes QR codes in its frames; a decoded code goes back to
 * MainActivity as extra "url" with result 0x21.
 */
public class ScanActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    /**
     * Null until surfaceCreated opens the camera, and null again after releaseCamera. It has
     * package access, and ControlsTest reads it to drive the preview.
     */
    Camera camera;
    private final QRCodeReader reader = new QRCodeReader();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan);
        ((SurfaceView) findViewById(R.id.sv_preview)).getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            camera = Camera.open();
            camera.setPreviewDisplay(holder);
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (IOException | RuntimeException e) {
            // A failed open or preview setup is logged and the partly set up camera is released,
            // so the screen stays without a preview instead of crashing.
            Log.e("ScanActivity", "camera", e);
            releaseCamera();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        releaseCamera();
    }

    @Override
    protected void onPause() {
        super.onPause();
        releaseCamera();
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        Camera.Size size = camera.getParameters().getPreviewSize();
        // PlanarYUVLuminanceSource reads the first width×height bytes of the frame as luminance
        // over the full frame, with no crop; the false flag means no horizontal mirroring.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
                0, 0, size.width, size.height, false);
        try {
            String code = reader.decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
            // The camera is released before the result is set, so setPreviewCallback(null) stops
            // any further frame from reaching this method after the scan has ended.
            releaseCamera();
            setResult(0x21, new Intent().putExtra("url", code));
            finish();
        } catch (ReaderException e) {
            // no code in this frame: wait for the next one
        } finally {
            // The reader is reset after every frame, whether or not a code was found, so no decode
            // state carries over to the next frame.
            reader.reset();
        }
    }

    private void releaseCamera() {
        if (camera != null) {
            // The callback is cleared first so that onPreviewFrame cannot run on a camera that is
            // being stopped and released.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }
}
