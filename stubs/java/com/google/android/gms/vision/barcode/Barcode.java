// Stand-in for com.google.android.gms.vision.barcode.Barcode of Google Play services Vision
// (play-services-vision, not served here): one decoded barcode, as BarcodeDetector returns it.
// Format flags can be or-ed for BarcodeDetector.Builder.setBarcodeFormats; 0 means all formats.
package com.google.android.gms.vision.barcode;

import android.graphics.Point;
import android.graphics.Rect;

public class Barcode {
    public static final int ALL_FORMATS = 0;
    public static final int CODE_128 = 1;
    public static final int CODE_39 = 2;
    public static final int CODE_93 = 4;
    public static final int CODABAR = 8;
    public static final int DATA_MATRIX = 16;
    public static final int EAN_13 = 32;
    public static final int EAN_8 = 64;
    public static final int ITF = 128;
    public static final int QR_CODE = 256;
    public static final int UPC_A = 512;
    public static final int UPC_E = 1024;
    public static final int PDF417 = 2048;
    public static final int AZTEC = 4096;

    /** One of the format flags above. */
    public int format;
    /** The encoded text, exactly as decoded. */
    public String rawValue;
    /** The text meant for display (here the same as rawValue). */
    public String displayValue;
    /** Points the decoder located on the image (finder patterns for a QR code), in image pixels. */
    public Point[] cornerPoints;

    public Barcode() {
    }

    public Barcode(int format, String rawValue, String displayValue, Point[] cornerPoints) {
        this.format = format;
        this.rawValue = rawValue;
        this.displayValue = displayValue;
        this.cornerPoints = cornerPoints;
    }

    /** The smallest rectangle holding all cornerPoints (empty when there are none). */
    public Rect getBoundingBox() {
        Rect box = new Rect();
        if (cornerPoints == null || cornerPoints.length == 0) {
            return box;
        }
        box.set(cornerPoints[0].x, cornerPoints[0].y, cornerPoints[0].x, cornerPoints[0].y);
        for (Point p : cornerPoints) {
            box.union(p.x, p.y);
        }
        return box;
    }
}
