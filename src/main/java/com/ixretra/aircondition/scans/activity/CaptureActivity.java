package com.ixretra.aircondition.scans.activity;

import android.content.Intent;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.ixretra.aircondition.R;
import com.ixretra.aircondition.activity.TitleActivity;
import com.ixretra.aircondition.common.BLCommonUtils;

import java.io.IOException;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * 扫描二维码
 * Scans a QR code with the camera: each preview frame (NV21, whose first width*height bytes are
 * the luminance) is read with zxing until one holds a code. The text goes back in INTENT_URL,
 * with the caller's INTENT_QRCODE, under RESULT_CANCELED, the code the device list reads a scan
 * under; leaving without a scan returns no data.
 */
public class CaptureActivity extends TitleActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    private SurfaceView previewSurfaceView;

    private Camera mCamera;
    private int previewWidth;
    private int previewHeight;
    private boolean hasSurface;
    /** Set once a code is read, so later frames do not return a second result. */
    private boolean scanned;

    private final MultiFormatReader multiFormatReader = new MultiFormatReader();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        setTitle(R.string.str_scan_qrcode, getResources().getColor(R.color.ixretra_blue));
        setTitleBackgroundColor(Color.WHITE);
        setBackIVisible(R.drawable.arrow_left);

        findView();
        initData();
    }

    private void findView() {
        previewSurfaceView = (SurfaceView) findViewById(R.id.preview_view);
    }

    private void initData() {
        // Only QR codes are tried, which keeps each frame's decode short; the text is read as
        // UTF-8.
        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        multiFormatReader.setHints(hints);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Without a camera the scanner has nothing to show, so it closes after the toast.
        if (!openCamera()) {
            BLCommonUtils.toastShow(this, R.string.str_camera_open_fail);
            back();
            return;
        }
        SurfaceHolder holder = previewSurfaceView.getHolder();
        // The surface may outlive a pause. If it exists, the preview starts now; otherwise
        // surfaceCreated starts it.
        if (hasSurface) {
            startPreview(holder);
        } else {
            holder.addCallback(this);
        }
    }

    @Override
    protected void onPause() {
        closeCamera();
        // While a surface exists, the callback stays registered so that surfaceDestroyed can clear
        // hasSurface.
        if (!hasSurface) {
            previewSurfaceView.getHolder().removeCallback(this);
        }
        super.onPause();
    }

    /** Opens the back camera and notes its preview size; false when there is none or it is busy. */
    private boolean openCamera() {
        if (mCamera != null) {
            return true;
        }
        try {
            // Camera.open gives the first back-facing camera, or null when there is none.
            mCamera = Camera.open();
            if (mCamera == null) {
                return false;
            }
            Camera.Parameters parameters = mCamera.getParameters();
            List<String> focusModes = parameters.getSupportedFocusModes();
            // Continuous focus is set only where it is supported; setting an unsupported mode
            // throws.
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                mCamera.setParameters(parameters);
            }
            // The size is read back after setParameters, because decode needs the size the frames
            // actually have.
            Camera.Size size = mCamera.getParameters().getPreviewSize();
            previewWidth = size.width;
            previewHeight = size.height;
            // Asks for the first frame; every later frame is asked for by onPreviewFrame.
            mCamera.setOneShotPreviewCallback(this);
            return true;
        } catch (RuntimeException e) {
            // No permission, or another app holds the camera.
            closeCamera();
            return false;
        }
    }

    private void startPreview(SurfaceHolder holder) {
        if (mCamera == null) {
            return;
        }
        try {
            mCamera.setPreviewDisplay(holder);
            mCamera.setDisplayOrientation(getDisplayOrientation());
            mCamera.startPreview();
            mCamera.setOneShotPreviewCallback(this);
        } catch (IOException e) {
            BLCommonUtils.toastShow(this, R.string.str_camera_open_fail);
        }
    }

    /** The screen is held in portrait, so the preview turns by the camera's own mounting angle. */
    private int getDisplayOrientation() {
        try {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(0, info);
            // CameraInfo.orientation is 0, 90, 180 or 270. The 90 fallback fits a back camera
            // mounted for portrait.
            return info.orientation % 360;
        } catch (RuntimeException e) {
            return 90;
        }
    }

    private void closeCamera() {
        if (mCamera != null) {
            // Clearing the callback also cancels a pending one-shot request, so no frame arrives
            // after release.
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (scanned) {
            return;
        }
        Result result = decode(data, previewWidth, previewHeight);
        if (result != null) {
            handleDecode(result.getText());
        } else if (mCamera != null) {
            // One frame at a time: the next is asked for once this one is read.
            mCamera.setOneShotPreviewCallback(this);
        }
    }

    /** Reads a QR code from an NV21 frame of width x height; null when the frame holds none. */
    public Result decode(byte[] data, int width, int height) {
        // An NV21 frame holds width*height luminance bytes before the color bytes; for 640x480
        // that is 307200.
        if (data == null || width <= 0 || height <= 0 || data.length < width * height) {
            return null;
        }
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
        try {
            return multiFormatReader.decodeWithState(bitmap);
        } catch (ReaderException e) {
            return null;
        } finally {
            // Resetting after every frame keeps one frame's state out of the next.
            multiFormatReader.reset();
        }
    }

    /** Returns the scanned text to the caller and closes the scanner. */
    private void handleDecode(String text) {
        scanned = true;
        Intent data = new Intent();
        data.putExtra("INTENT_URL", text);
        data.putExtra("INTENT_QRCODE", getIntent().getStringExtra("INTENT_QRCODE"));
        // The device list reads a scan under RESULT_CANCELED; leaving without a scan sets no data.
        setResult(RESULT_CANCELED, data);
        back();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // surfaceCreated can repeat after resume; the flag keeps the preview from starting twice.
        if (!hasSurface) {
            hasSurface = true;
            startPreview(holder);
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
