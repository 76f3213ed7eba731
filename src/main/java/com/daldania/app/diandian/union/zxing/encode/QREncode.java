/*
 * The Builder collects the contents, pixel size, margin, content type and optional logo, and build
 * refuses any type other than TEXT or URI before it creates the immutable encoder. encodeAsBitmap
 * runs QRCodeWriter with those settings, copies the resulting module matrix into an ARGB bitmap,
 * and draws the logo last, centered over the modules.
 */
package com.daldania.app.diandian.union.zxing.encode;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.client.result.ParsedResultType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.EnumMap;
import java.util.Map;

/**
 * QR code picture of a text with zxing: black modules on white, size x size pixels, with an
 * optional logo drawn in the middle (the code then uses the highest error correction, so it still
 * reads). Text and link contents (ParsedResultType TEXT, URI) are encoded as given.
 */
public class QREncode {

    private final String contents;
    private final int size;
    private final int margin;
    private final Bitmap logo;
    /**
     * Edge length in pixels of the square the logo is scaled into; 0 draws no logo even when a
     * logo bitmap is set.
     */
    private final int logoSize;

    private QREncode(Builder builder) {
        this.contents = builder.contents;
        this.size = builder.size;
        this.margin = builder.margin;
        this.logo = builder.logo;
        this.logoSize = builder.logoSize;
    }

    /**
     * The code as a bitmap, or null when the contents cannot be encoded.
     */
    public Bitmap encodeAsBitmap() {
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        // UTF-8 lets non-ASCII text, such as Chinese, be encoded in byte mode.
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        // The margin is counted in modules, not pixels.
        hints.put(EncodeHintType.MARGIN, margin);
        // Level H can restore about 30% of damaged codewords, against about 15% at M, and the
        // centered logo uses up that extra room.
        hints.put(EncodeHintType.ERROR_CORRECTION, logo != null ? ErrorCorrectionLevel.H : ErrorCorrectionLevel.M);
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(contents, BarcodeFormat.QR_CODE, size, size, hints);
        } catch (WriterException | IllegalArgumentException e) {
            System.out.println("QREncode failed: " + e);
            return null;
        }
        // The matrix can be larger than size when the code needs more pixels than were requested,
        // so width and height come from the matrix rather than from size.
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Row-major index: pixel (x, y) goes to y * width + x, so (2, 1) in a 500-wide
                // image is index 502.
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        if (logo != null && logoSize > 0) {
            // Centers the logo: for a 500-pixel code and a logoSize of 100, left and top are both
            // 200, and the logo covers 200 to 300 on each axis.
            int left = (width - logoSize) / 2;
            int top = (height - logoSize) / 2;
            // A null source rect draws the whole logo, scaled to fit the destination rect.
            new Canvas(bitmap).drawBitmap(logo, null, new Rect(left, top, left + logoSize, top + logoSize), null);
        }
        return bitmap;
    }

    public static class Builder {
        private String contents;
        /**
         * The defaults give a 500 x 500 bitmap with a one-module margin and plain-text contents.
         */
        private int size = 500;
        private int margin = 1;
        /**
         * This is checked only in build; it does not change how the contents are encoded.
         */
        private ParsedResultType type = ParsedResultType.TEXT;
        private Bitmap logo;
        private int logoSize;

        public Builder(Context context) {
        }

        public Builder setContents(String contents) {
            this.contents = contents;
            return this;
        }

        public Builder setSize(int size) {
            this.size = size;
            return this;
        }

        public Builder setMargin(int margin) {
            this.margin = margin;
            return this;
        }

        public Builder setParsedResultType(ParsedResultType type) {
            this.type = type;
            return this;
        }

        public Builder setLogoBitmap(Bitmap logo, int logoSize) {
            this.logo = logo;
            this.logoSize = logoSize;
            return this;
        }

        public QREncode build() {
            if (type != ParsedResultType.TEXT && type != ParsedResultType.URI) {
                throw new IllegalArgumentException("unsupported QR content type " + type);
            }
            return new QREncode(this);
        }
    }
}
