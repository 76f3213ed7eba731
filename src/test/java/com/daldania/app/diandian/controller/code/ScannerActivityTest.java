/*
 * Checks the scanner screen with codes drawn by ZXing: camera frames handed to the shadow camera's
 * preview callback, and PNG pictures returned as the result of the album pick. Native graphics
 * mode is set so that chosen pictures are decoded from real bitmaps. Outcomes are read from the
 * started intent, the scan_result text and the latest toast, and the private camera field is read
 * by reflection to drive and inspect it.
 */
package com.daldania.app.diandian.controller.code;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.daldania.app.diandian.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Collections;

import javax.imageio.ImageIO;

/** Scanning: a code seen by the camera or in a chosen picture is read and handled by its type. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScannerActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Going through ScannerActivity.startActivity tests the intent that method builds rather than
     * a hand-made one.
     */
    private static ScannerActivity open(Activity from) {
        ScannerActivity.startActivity(from);
        Intent started = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(ScannerActivity.class, started).setup().get();
    }

    private static String shown(ScannerActivity scanner) {
        return ((TextView) scanner.findViewById(R.id.scan_result)).getText().toString();
    }

    /** A camera preview frame (NV21) of the camera's preview size showing the code, or blank. */
    private static byte[] frame(Camera camera, String contents, BarcodeFormat format) throws Exception {
        Camera.Size size = camera.getParameters().getPreviewSize();
        // NV21 is a full-size luminance plane followed by interleaved chroma at quarter
        // resolution, so width*height*3/2 bytes; a 640x480 preview would need 460800.
        byte[] nv21 = new byte[size.width * size.height * 3 / 2];
        java.util.Arrays.fill(nv21, (byte) 0xFF);
        // Luminance is filled white and chroma set to the neutral 128, giving a plain white frame.
        java.util.Arrays.fill(nv21, size.width * size.height, nv21.length, (byte) 128);
        if (contents != null) {
            // The code is drawn in a square 40 pixels smaller than the shorter side and offset by
            // 20, leaving a white margin on each side; with 480 rows the side is 440, covering
            // rows 20 to 459.
            int side = Math.min(size.width, size.height) - 40;
            BitMatrix m = new MultiFormatWriter().encode(contents, format, side, side);
            for (int y = 0; y < side; y++) {
                for (int x = 0; x < side; x++) {
                    // Only luminance is darkened, at the shifted pixel's index in the row-major Y
                    // plane.
                    if (m.get(x, y)) nv21[(y + 20) * size.width + x + 20] = 0;
                }
            }
        }
        return nv21;
    }

    private Uri picture(String contents, BarcodeFormat format) throws Exception {
        BufferedImage image = new BufferedImage(400, 400, BufferedImage.TYPE_INT_RGB);
        // BufferedImage starts black, so the 400x400 canvas is painted white first.
        for (int y = 0; y < 400; y++) for (int x = 0; x < 400; x++) image.setRGB(x, y, 0xFFFFFF);
        if (contents != null) {
            // A 360x200 matrix placed at x+20 and y+100 ends at most at column 379 and row 299,
            // inside the canvas; the UTF-8 hint lets the QR carry Chinese text.
            BitMatrix m = new MultiFormatWriter().encode(contents, format, 360, 200,
                    Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
            for (int y = 0; y < m.getHeight(); y++) {
                for (int x = 0; x < m.getWidth(); x++) {
                    if (m.get(x, y)) image.setRGB(x + 20, y + 100, 0);
                }
            }
        }
        // Files made by the TemporaryFolder rule are removed after each test.
        File file = folder.newFile();
        ImageIO.write(image, "png", file);
        return Uri.fromFile(file);
    }

    private static void choose(ScannerActivity scanner, Uri picture) {
        scanner.findViewById(R.id.to_album).performClick();
        Intent pick = shadowOf(scanner).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // The picture comes back as the result of the GET_CONTENT pick; idling runs whatever
        // handling that posts to the main looper.
        shadowOf(scanner).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void cameraFrameWithLinkOpensIt() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ScannerActivity scanner = open(from);
        Camera camera = ReflectionHelpers.getField(scanner, "camera");

        // A frame without a code is passed over and scanning goes on.
        shadowOf(camera).invokePreviewCallback(frame(camera, null, null));
        // Nothing started means the blank frame led to no action.
        assertNull(shadowOf(scanner).getNextStartedActivity());

        String url = "https://sso.portal.example/main/ddpage?ddRemid=7";
        shadowOf(camera).invokePreviewCallback(frame(camera, url, BarcodeFormat.QR_CODE));
        Intent view = shadowOf(scanner).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(url, view.getDataString());
        // A link is handed to ACTION_VIEW and the scanner finishes, unlike the plain-text result
        // in chosenPicturesAreReadByType.
        assertTrue(scanner.isFinishing());
    }

    @Test
    public void chosenPicturesAreReadByType() throws Exception {
        ScannerActivity scanner = open(Robolectric.buildActivity(Activity.class).setup().get());

        // Both are EAN-13 codes; the first starts with 978, the ISBN book prefix, and must get the
        // ISBN label while the second gets the product-code label.
        choose(scanner, picture("9787111213826", BarcodeFormat.EAN_13));
        assertEquals("ISBN：9787111213826", shown(scanner));

        choose(scanner, picture("6901234567892", BarcodeFormat.EAN_13));
        assertEquals("商品条码：6901234567892", shown(scanner));

        choose(scanner, picture("点点 hello", BarcodeFormat.QR_CODE));
        assertEquals("点点 hello", shown(scanner));
        // Plain text is shown in place and the scanner stays open.
        assertFalse(scanner.isFinishing());
    }

    @Test
    public void pictureWithoutCodeIsReported() throws Exception {
        ScannerActivity scanner = open(Robolectric.buildActivity(Activity.class).setup().get());
        // A blank picture must yield the no-code toast rather than a result.
        choose(scanner, picture(null, null));
        assertEquals("未识别到二维码或条码", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cameraIsReleasedWhenLeft() {
        ActivityController<ScannerActivity> controller = Robolectric.buildActivity(ScannerActivity.class).setup();
        Camera camera = ReflectionHelpers.getField(controller.get(), "camera");
        // Pausing alone, without destroying the activity, must release the camera.
        controller.pause();
        assertTrue(shadowOf(camera).isReleased());
    }
}
