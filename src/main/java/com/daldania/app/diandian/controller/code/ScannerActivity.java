/*
 * Reads QR codes and barcodes from the live camera preview or from a picture picked in the
 * gallery, and acts on the first code found. The camera opens in onResume and is released in
 * onPause. The preview starts only once both the camera and the SurfaceView's surface exist,
 * whichever comes second, and camera and hasSurface are the shared state for that. Both sources
 * feed decode, which tries a normal scan and then a pure-barcode pass; handleResult then either
 * opens a link or writes the text into scanResult.
 */
package com.daldania.app.diandian.controller.code;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.daldania.app.diandian.DdBaseActivity;
import com.daldania.app.diandian.R;
import com.daldania.app.diandian.union.zxing.result.ISBNResult;
import com.daldania.app.diandian.union.zxing.result.ProductResult;
import com.daldania.app.diandian.union.zxing.result.TextResult;
import com.daldania.app.diandian.union.zxing.result.URIResult;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.client.result.ISBNParsedResult;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ProductParsedResult;
import com.google.zxing.client.result.ResultParser;
import com.google.zxing.client.result.TextParsedResult;
import com.google.zxing.client.result.URIParsedResult;
import com.google.zxing.common.HybridBinarizer;

import java.io.InputStream;
import java.util.EnumMap;
import java.util.Map;

/**
 * 扫一扫：识别相机画面或相册图片中的二维码/条码。链接用系统打开，商品码、ISBN 和文字显示在页面上。
 */
public class ScannerActivity extends DdBaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    /**
     * Request code for the gallery pick, checked in onActivityResult.
     */
    private static final int REQUEST_ALBUM = 30010;

    private Camera camera;
    /**
     * Tracks whether the preview surface exists, since the camera can be opened before or after
     * the surface is created.
     */
    private boolean hasSurface;
    // Set once a code is read, so later frames of the same code are not handled again.
    private boolean isHandled;
    private TextView scanResult;

    public static void startActivity(Activity activity) {
        activity.startActivity(new Intent(activity, ScannerActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scanner);
        initAction();
    }

    private void initAction() {
        SurfaceView preview = findViewById(R.id.preview);
        preview.getHolder().addCallback(this);
        scanResult = findViewById(R.id.scan_result);
        findViewById(R.id.to_album).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, REQUEST_ALBUM);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        openCamera();
    }

    @Override
    protected void onPause() {
        closeCamera();
        super.onPause();
    }

    private void openCamera() {
        try {
            // Camera.open throws when the camera is in use or access is refused; that is turned
            // into a null camera and a toast.
            camera = Camera.open();
        } catch (RuntimeException e) {
            camera = null;
        }
        if (camera == null) {
            showToast("无法打开相机");
            return;
        }
        // The preview callback is set before the preview starts, so every frame goes to
        // onPreviewFrame.
        camera.setPreviewCallback(this);
        // If the surface is not ready yet, surfaceCreated starts the preview later.
        if (hasSurface) {
            startPreview();
        }
    }

    private void startPreview() {
        try {
            camera.setPreviewDisplay(((SurfaceView) findViewById(R.id.preview)).getHolder());
            camera.startPreview();
        } catch (Exception e) {
            showToast("无法打开相机");
        }
    }

    private void closeCamera() {
        if (camera != null) {
            // The callback is cleared before stopping and releasing, so no frame arrives for a
            // released camera.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            // Setting the field to null lets surfaceCreated skip starting a preview while the
            // activity is paused.
            camera = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Starts the preview here only if onResume has already opened the camera.
        hasSurface = true;
        if (camera != null) {
            startPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The camera itself is released in onPause, not here.
        hasSurface = false;
    }

    /**
     * A preview frame in the camera's default NV21 format: its first width x height bytes are the
     * luminance.
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (isHandled || data == null) {
            return;
        }
        // The preview size is read from the camera's parameters on every frame.
        Camera.Size size = camera.getParameters().getPreviewSize();
        // A frame shorter than one luminance plane is skipped; at 640 x 480 a frame needs at least
        // 307,200 bytes.
        if (data.length < size.width * size.height) {
            return;
        }
        // The crop covers the whole frame, with no horizontal flip.
        Result result = decode(new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0,
                size.width, size.height, false));
        // A frame without a code is skipped; the next frame is tried.
        if (result != null) {
            handleResult(result);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, a different request, or a result without a URI is ignored without a
        // message.
        if (requestCode != REQUEST_ALBUM || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        // Decoding runs on the main thread, on the full-size bitmap.
        Result result = decodeImage(data.getData());
        if (result != null) {
            handleResult(result);
        } else {
            showToast("未识别到二维码或条码");
        }
    }

    private Result decodeImage(Uri uri) {
        Bitmap bitmap;
        // An error while opening or decoding gives null, which the caller reports as no code
        // found.
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            return null;
        }
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // getPixels fills one ARGB int per pixel, row by row, which is the layout
        // RGBLuminanceSource takes; a 1000 x 800 picture needs 800,000 ints.
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        return decode(new RGBLuminanceSource(width, height, pixels));
    }

    private Result decode(LuminanceSource source) {
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        // Text in a code is read as UTF-8, and TRY_HARDER spends more time searching for a code.
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        try {
            return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source)), hints);
        } catch (NotFoundException e) {
            // a saved code picture (as the me code screen saves it) is read as a bare code
            hints.put(DecodeHintType.PURE_BARCODE, Boolean.TRUE);
            try {
                // The same hints map now also holds PURE_BARCODE, so the second pass keeps UTF-8
                // and TRY_HARDER.
                return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source)), hints);
            } catch (NotFoundException pure) {
                return null;
            }
        }
    }

    private void handleResult(Result rawResult) {
        // isHandled is never cleared in this class, so after one camera result all later frames
        // are ignored; an album pick still reaches handleResult, because only onPreviewFrame
        // checks the flag.
        isHandled = true;
        // ResultParser sorts the raw text into a type such as URI, ISBN, product or plain text.
        ParsedResult parsed = ResultParser.parseResult(rawResult);
        switch (parsed.getType()) {
            case URI:
                openUri(new URIResult((URIParsedResult) parsed));
                break;
            case ISBN:
                scanResult.setText("ISBN：" + new ISBNResult((ISBNParsedResult) parsed).getISBN());
                break;
            case PRODUCT:
                scanResult.setText("商品条码：" + new ProductResult((ProductParsedResult) parsed).getNormalizedProductID());
                break;
            case TEXT:
                scanResult.setText(new TextResult((TextParsedResult) parsed).getText());
                break;
            default:
                // Any other parsed type shows the parser's display text.
                scanResult.setText(parsed.getDisplayResult());
                break;
        }
    }

    /**
     * Links open in whatever app handles them (the browser, or this app for its own pages).
     */
    private void openUri(URIResult result) {
        try {
            // When a handler opens the link, the scanner closes, so going back does not return to
            // it.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(result.getUri())));
            finish();
        } catch (ActivityNotFoundException e) {
            // If no app can open the link, its text is shown instead.
            scanResult.setText(result.getUri());
        }
    }
}
